/*
 * Builds a Toast from the app's toast layout and font. The caller still has to call show().
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// Toast with the app's own layout and font
public class ToastAlert {
    public static Toast makeText(Context c, CharSequence text, int duration) {
        // A toast view has no parent, so null is passed here.
        View v = LayoutInflater.from(c).inflate(R.layout.toast_alert, null);
        TextView txt = v.findViewById(R.id.toast_alert_txt);
        txt.setTypeface(Pref.GetFontApp(c));
        txt.setText(text);
        // The application context keeps the toast from holding on to an activity.
        Toast t = new Toast(c.getApplicationContext());
        t.setDuration(duration);
        t.setView(v);
        return t;
    }
}
