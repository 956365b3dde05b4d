/*
 * Shows the stored push messages in a themed list screen. onCreate applies the language direction,
 * the colours and fonts saved in Pref, and wires the back button. onResume then reads every
 * message from the database and rebuilds the list, so the list always reflects the current table.
 */
package com.mivanix.FeaturesZone.PushNotification.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PushNotification.Adaptors.Adp_MsgInbox;
import com.mivanix.FeaturesZone.PushNotification.Objects.ObjMessage;
import com.mivanix.aftab8.R;

import java.util.List;

// the push message inbox, newest first
public class ActMsgInbox extends AppCompatActivity {
    /**
     * Kept as fields because onCreate finds the views once and each onResume fills them again.
     */
    private RecyclerView list;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pref is built on what dir.Init() returns, so the saved colours below are read through
        // the language-aware setup.
        MyDirection dir = new MyDirection(getBaseContext());
        Pref pref = new Pref(dir.Init());
        setContentView(R.layout.act_msg_inbox);
        // Applies the saved language's layout direction to the whole window, so the bar and list
        // mirror for right-to-left languages.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // Pref stores colours as bare hex without '#', so the prefix is added before parsing; the
        // default "ffffff" becomes "#ffffff" (white bar text).
        int barTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_msg_inbox).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        TextView icBack = findViewById(R.id.bar_img_back);
        TextView icTitle = findViewById(R.id.bar_img_title);
        TextView txtTitle = findViewById(R.id.bar_txt_title);
        txtEmpty = findViewById(R.id.act_msg_inbox_txt_empty);
        icBack.setTextColor(barTxt);
        icTitle.setTextColor(barTxt);
        txtTitle.setTextColor(barTxt);
        icBack.setTypeface(Pref.GetFontAwesome(this));
        icTitle.setTypeface(Pref.GetFontAwesome(this));
        txtTitle.setTypeface(Pref.GetFontApp(this));
        txtEmpty.setTypeface(Pref.GetFontApp(this));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> onBackPressed());
        list = findViewById(R.id.act_msg_inbox_list);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means that changes made while another screen was on
        // top, such as a newly received message, appear when the user returns.
        super.onResume();
        // The database is opened only for this single read and closed before the list is built.
        DataBase db = new DataBase(this);
        db.open();
        List<ObjMessage> messages = db.getMessage_Dao().getAll();
        db.close();
        // A fresh adapter replaces the previous one on every resume instead of updating it.
        list.setAdapter(new Adp_MsgInbox(messages, this));
        // The empty-state text is visible only when the query returned no rows, and it is hidden
        // again as soon as a row exists.
        txtEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
