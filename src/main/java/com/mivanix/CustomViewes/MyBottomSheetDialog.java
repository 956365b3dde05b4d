package com.mivanix.CustomViewes;

import android.content.Context;
import android.view.WindowManager;

import com.rey.material.app.BottomSheetDialog;

// rey BottomSheetDialog that paints the status bar in the app colour while it is shown
public class MyBottomSheetDialog extends BottomSheetDialog {
    public MyBottomSheetDialog(Context c, int style, int statusBarColor) {
        super(c, style);
        // Without this flag, setStatusBarColor has no effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(statusBarColor);
    }
}
