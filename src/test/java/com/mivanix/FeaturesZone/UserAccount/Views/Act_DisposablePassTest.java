/*
 * Tests of the one-time-password screen on STORE2. setUp reaches Act_DisposablePass through the
 * login screen's SMS link and keeps both controllers, so smsLogin can bring the login screen back
 * and see it close. sendCode types a phone, asks for a code, waits for the code step and the
 * sms_sent toast, and reads the code from the shop's outbox. Tests then enter wrong or right
 * codes, go back, or turn the screen, and check the preferences and dialogs that follow.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.outbox;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Act_DisposablePassTest {
    private Pref pref;
    private Activity act;
    private ActivityController<Act_DisposablePass> screen;
    /**
     * The login screen is kept stopped behind this screen so smsLogin can restart it later.
     */
    private ActivityController<Act_Login> login;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE2);
        pref = new Pref(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(Act_Login.class).setup();
        View sms = login.get().findViewById(R.id.act_login_txt_sms);
        // The SMS link becomes visible only after some later work, so the test waits for it before
        // clicking.
        TestShop.waitFor(() -> sms.getVisibility() == View.VISIBLE);
        sms.performClick();
        // Pausing and stopping the login screen matches what happens when the next activity covers
        // it.
        login.pause().stop();
        screen = Robolectric.buildActivity(Act_DisposablePass.class, shadowOf(login.get()).getNextStartedActivity()).setup();
        act = screen.get();
        // The phone step's views appear later than setup(), so the test waits for edt_phone.
        TestShop.waitFor(() -> act.findViewById(R.id.edt_phone) != null);
    }

    private String sendCode(String phone) throws Exception {
        type(act, R.id.edt_phone, phone);
        act.findViewById(R.id.frg_phone_cv_btn).performClick();
        // Both conditions are waited for: the code step is shown, and the shop has answered with
        // sms_sent.
        TestShop.waitFor(() -> act.findViewById(R.id.edt_verify) != null && act.getString(R.string.sms_sent).equals(toast()));
        String sms = outbox(TestShop.STORE2);
        // The message has the form "<phone>: Your code: <code>", so the code is the text after the
        // last space.
        assertTrue(sms, sms.startsWith(phone + ": Your code: "));
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    // a known phone: short number and wrong code refused, the SMS code logs the user in (and the login screen closes)
    @Test
    public void smsLogin() throws Exception {
        // This number is one digit shorter than the one accepted below, and it is refused at once,
        // before any request.
        type(act, R.id.edt_phone, "0912123456");
        act.findViewById(R.id.frg_phone_cv_btn).performClick();
        assertEquals(act.getString(R.string.mobile_number_is_not_correct), toast());
        String code = sendCode("09121234567");
        // A "1" in front of the code makes it wrong.
        type(act, R.id.edt_verify, "1" + code);
        act.findViewById(R.id.frg_verify_cv_btn).performClick();
        assertEquals(act.getString(R.string.entered_code_not_correct), toast());
        type(act, R.id.edt_verify, code);
        act.findViewById(R.id.frg_verify_cv_btn).performClick();
        TestShop.waitFor(act::isFinishing);
        assertTrue(pref.GetValue("pref_islogin2", false));
        assertEquals("09121234567", pref.GetValue("pref_userlogin", ""));
        // The SMS code itself is kept as the saved password.
        assertEquals(code, pref.GetValue("pref_passlogin", ""));
        // Once it is back on screen with a logged-in user, the login screen must close itself.
        login.restart().start().resume();
        assertTrue(login.get().isFinishing());
    }

    // a new phone is registered with the code, logged in and asked for an inviter code
    @Test
    public void newPhoneRegisters() throws Exception {
        // This phone is not known to the store, so the right code registers it.
        String code = sendCode("09351112233");
        type(act, R.id.edt_verify, code);
        act.findViewById(R.id.frg_verify_cv_btn).performClick();
        TestShop.waitFor(() -> pref.GetValue("pref_islogin2", false));
        assertEquals("09351112233", pref.GetValue("pref_userlogin", ""));
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof Dialog_CodeReagent);
        // The screen stays open while the inviter dialog shows; only skipping closes it.
        assertFalse(act.isFinishing());
        dlg.findViewById(R.id.dlg_code_reagent_skip).performClick();
        TestShop.waitFor(act::isFinishing);
    }

    // the user goes back to the phone step before the code request is answered: the answer still comes, without a crash
    @Test
    public void backBeforeCodeAnswer() {
        type(act, R.id.edt_phone, "09121234567");
        act.findViewById(R.id.frg_phone_cv_btn).performClick();
        // Running the pending fragment change shows the code step at once, before the shop has
        // answered.
        act.getFragmentManager().executePendingTransactions();
        assertTrue(act.findViewById(R.id.edt_verify) != null);
        // The user goes back while the code request is still open; its answer must still arrive
        // and show its toast on the phone step.
        act.onBackPressed();
        act.getFragmentManager().executePendingTransactions();
        TestShop.waitFor(() -> act.getString(R.string.sms_sent).equals(toast()));
        assertTrue(act.findViewById(R.id.edt_phone) != null);
    }

    // the screen turns at the code step: it comes back at the phone step
    @Test
    public void turnAtCodeStep() throws Exception {
        sendCode("09121234567");
        // recreate() returns a new instance, and act must point to it because the old one is
        // destroyed.
        act = screen.recreate().get();
        TestShop.waitFor(() -> act.findViewById(R.id.edt_phone) != null);
        // A second full sendCode proves the phone step works again after the turn.
        sendCode("09121234567");
    }
}
