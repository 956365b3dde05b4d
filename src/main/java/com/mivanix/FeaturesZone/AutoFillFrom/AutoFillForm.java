package com.mivanix.FeaturesZone.AutoFillFrom;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;

// Remembers what the user typed in the checkout form, per field name
public class AutoFillForm {
    private final Context context; // may be an Activity not yet created: used only later

    public AutoFillForm(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when nothing was saved. The autofill_ prefix keeps these keys apart from other
     * prefs.
     */
    public String findValueByKey(String key) {
        return new Pref(context).GetValue("autofill_" + key, "");
    }

    public void saveValueByKey(String key, String value) {
        new Pref(context).SetValue("autofill_" + key, value);
    }
}
