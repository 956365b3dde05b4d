/*
 * Forwards to Pref.SetFontView, setting the app font on every TextView under root.
 */
package com.mivanix.AppSetting;

import android.content.Context;
import android.view.View;

import com.mivanix.AppSetting.pref.Pref;

public class TFace {
    public static void overrideFonts(Context c, View root) {
        Pref.SetFontView(c, root);
    }
}
