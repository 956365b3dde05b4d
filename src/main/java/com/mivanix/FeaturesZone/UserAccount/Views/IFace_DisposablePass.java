package com.mivanix.FeaturesZone.UserAccount.Views;

// Steps of the SMS login (Act_DisposablePass): Frg_Phone gives the phone, Frg_verify the checked SMS answer.
public interface IFace_DisposablePass {
    /**
     * Called by Frg_Phone with its step state and the entered phone.
     */
    void ondo_phone(int state, String phone);

    void ondo_verify(int state, String verifyResult, String phone);
}
