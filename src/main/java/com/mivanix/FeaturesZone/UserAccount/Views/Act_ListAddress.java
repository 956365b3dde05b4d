/*
 * Lists the saved addresses stored in the local database under category "user-address" and shows
 * them in a RecyclerView. Tapping the title or the add icon clears the static
 * ObjAddress.Is_Editable flag and opens Act_UserAddress. setRV builds a new adapter each time it
 * runs, and it is called from both onCreate and onResume. As a result the list is loaded twice on
 * first launch and reloaded whenever the screen returns to the front, so addresses added elsewhere
 * appear.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_Address;
import com.mivanix.aftab8.R;

import java.util.ArrayList;

public class Act_ListAddress extends AppCompatActivity {
    public static final String intent_value = "jsonvalue";
    private TextView img_add;
    /**
     * Category key passed to the database query, so only rows under "user-address" are listed.
     */
    private static final String cat = "user-address";
    private TextView title;
    private RelativeLayout Rl_Bar;
    private TextView txt_back,bar_img_back;
    private Pref pref;
    public static final String key = "key";
    public static final String id = "id";
    private LinearLayout img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_address);
        MyDirection dir = new MyDirection(this);
        Context context = dir.Init();
        pref = new Pref(context);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour preference is hex without "#"; parseColor throws if the stored value is
            // not valid.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // FindView must run before Listener and SetSetting, which use the views it assigns; setRV
        // finds its own RecyclerView.
        window.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        FindView();
        Listener();
        SetSetting();
        setRV();
    }


    private void SetSetting() {
        Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_img_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }


    private void FindView() {

        // The app font is used for labels and the icon font for the add and back glyphs.
        Typeface typeface = Pref.GetFontApp(this.getBaseContext());
        Typeface typeface_fontawsome = Pref.GetFontAwesome(this);

        title = findViewById(R.id.title);
        title.setTypeface(typeface);

        img_add = findViewById(R.id.img_add);
        img_add.setTypeface(typeface_fontawsome);

        Rl_Bar = findViewById(R.id.bar);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);


        TextView txtLabel = findViewById(R.id.label);
        txtLabel.setTypeface(typeface);

        img_back = findViewById(R.id.bar_rl_back);
        bar_img_back = findViewById(R.id.bar_img_back);
        bar_img_back.setTypeface(typeface_fontawsome);

    }

    private void Listener() {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is cleared before the address screen starts; both add paths do
                // the same.
                ObjAddress.Is_Editable = false;
                // With FLAG_ACTIVITY_SINGLE_TOP, an Act_UserAddress already at the top of the task
                // is reused rather than stacked again.
                Intent newAct = new Intent(getApplicationContext(), Act_UserAddress.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(newAct);
            }
        });

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjAddress.Is_Editable = false;
                Intent newAct = new Intent(getApplicationContext(), Act_UserAddress.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(newAct);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Returns the rows for category cat, or null if opening, querying or closing the database
     * throws, since the exception is swallowed.
     */
    public ArrayList<ObjSB> get_all_address() {
        ArrayList<ObjSB> arrayList = null;
        try {
            DataBase db = new DataBase(Act_ListAddress.this);
            db.open();
            arrayList = db.sbHandler().get_all_address(cat);
            db.close();
        } catch (Exception ex) {
        }
        return arrayList;
    }

    private void setRV() {
        RecyclerView list = findViewById(R.id.list_address);
        list.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ObjSB> rows = get_all_address();
        // A null result is replaced with an empty list, so the adapter always receives a list.
        list.setAdapter(new Adp_Address(this, rows == null ? new ArrayList<ObjSB>() : rows));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every resume so that it matches the database after returning from
        // Act_UserAddress.
        setRV();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
