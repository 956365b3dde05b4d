/*
 * A dialog where the user types an order token to look up an order. The constructor prepares a
 * direction-adjusted context, the preferences and the app font. onCreate builds the layout and
 * styles the submit button from stored colors. On click it opens the order detail screen for the
 * token through ActionManager, then closes. Empty input is ignored, and tapping outside does not
 * close the dialog.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

public class Dialog_FollowOrder extends Dialog {
    private final Context context;
    private final Pref pref;
    private final Typeface TF;
    private EditText edt;
    private SubmitButton btn;
    public Dialog_FollowOrder(Context myContext) {
        super(myContext);
        // ActionManager and the icon font use this wrapped context, while the preferences and the
        // main font are read from the context passed in.
        context = new MyDirection(myContext).Init();
        pref = new Pref(myContext);
        TF = Pref.GetFontApp(myContext);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_track_order);
        edt = findViewById(R.id.dlg_track_order_edt_token);
        btn = findViewById(R.id.dlg_track_order_submit);
        TextView txtIcon = findViewById(R.id.dlg_track_order_txt_token);
        txtIcon.setTypeface(Pref.GetFontAwesome(context));
        edt.setTypeface(TF);
        //Set Submit Button Color
        String foregroundColor = pref.GetValue("COLOR_FORGETBUTTON_TEXT", "ffffff");
        String backgroundColor = pref.GetValue("COLOR_FORGETBUTTON_BG", "1aac1a");
        btn.setFontColors(TF, Color.parseColor("#" + foregroundColor), Color.parseColor("#" + backgroundColor),
                Color.parseColor("#" + backgroundColor), Color.YELLOW, Paint.Style.FILL);
        btn.setOnClickListener(view -> {
            // An empty token returns without navigating or dismissing. A token of only spaces is
            // not empty and goes through.
            if (edt.getText().toString().equals("")) return;
            ActionManager actionManager = new ActionManager(context);
            actionManager.goOrderDetailWithToken(edt.getText().toString());
            this.dismiss();
        });
        setCanceledOnTouchOutside(false);
    }

}
