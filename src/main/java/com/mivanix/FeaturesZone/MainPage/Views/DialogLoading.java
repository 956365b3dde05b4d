/*
 * Non-cancellable dialog with no title and a transparent window background that shows the
 * dlg_loading layout until the caller dismisses it.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.mivanix.aftab8.R;

// modal spinner shown while a request runs
public class DialogLoading extends Dialog {
    public DialogLoading(Context c) {
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so it stays until dismiss is called.
        setCancelable(false);
    }
}
