/*
 * Shows a dialog with a title, a number field and OK/Cancel buttons, all in the app font. OK
 * checks the typed number against min and max and passes it, with the caller's payload, to the
 * callback only when it is in range.
 */
package com.mivanix.CustomViewes.InputDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// asks for a whole number between min and max (max -1 = no upper limit)
public class GetNumberDialog extends Dialog {
    public interface Callback {
        void onSelect(int number, Object payload);
    }

    public GetNumberDialog(Context c, Object payload, int min, int max, Callback cb, String title) {
        super(c);
        // This must run before setContentView, because Android refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_get_number);
        Typeface tf = Pref.GetFontApp(c);
        TextView txt = findViewById(R.id.dlg_get_number_title);
        txt.setTypeface(tf);
        txt.setText(title);
        EditText edt = findViewById(R.id.dlg_get_number_edt);
        edt.setTypeface(tf);
        // For example, min 1 and max 10 give the hint "1 - 10", and max -1 gives "1 +".
        edt.setHint(max < 0 ? min + " +" : min + " - " + max);
        Button ok = findViewById(R.id.dlg_get_number_ok), cancel = findViewById(R.id.dlg_get_number_cancel);
        ok.setTypeface(tf);
        cancel.setTypeface(tf);
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            int n;
            try {
                n = Integer.parseInt(edt.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Empty or non-numeric text, or a number beyond int range, leaves the dialog open
                // with no message.
                return;
            }
            if (n < min) edt.setError(c.getString(R.string.min_count_to_order) + " (" + min + ")");
            else if (max >= 0 && n > max) edt.setError(c.getString(R.string.max_count_to_order) + " (" + max + ")");
            else {
                // The dialog closes before the callback runs, so the callback may open another
                // dialog.
                dismiss();
                cb.onSelect(n, payload);
            }
        });
    }
}
