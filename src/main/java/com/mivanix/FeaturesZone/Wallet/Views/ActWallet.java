/*
 * Shows a wallet screen with two tabs, charge and transactions, and swaps the matching fragment
 * into frame_show_frg whenever a tab is tapped. onCreate sets the window direction and status bar,
 * inflates the layout, and looks up views before showing the charge tab first; then it wires the
 * tab clicks, the list adapter and the theme colours. Before each fragment is built, the activity
 * stores itself in that fragment class's static actCharg field. Two static helpers build a
 * one-item JSON order and wrap it as a single "in" form parameter.
 */
package com.mivanix.FeaturesZone.Wallet.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacingItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_PayMethod;
import com.mivanix.FeaturesZone.Order.Objects.ObjPayMethod_2Remove;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.Wallet.Adaptors.Adp_Wallet;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActWallet extends AppCompatActivity {


    int min_charg, max_charg;
    private Pref pref;
    private LinearLayout tab_charge, tab_transaction, ln_tab;
    private TextView txt_back, img_charge, img_title, img_trans;
    private TextView txt_title, tv_charge, ico_back, tv_trans;
    private View underLine_charg, underLine_trans;
    /**
     * Back stack name used by displayView; popping it inclusively removes the entry with this name
     * and every entry above it.
     */
    private static final String BACK_STACK_ROOT_TAG = "FrgCharge";
    private MyDirection dir;
    TextView val_stock;

    int pos_pay = 0;
    Adp_PayMethod adp_pay;

    List<ObjPayMethod_2Remove> lst_pay = new ArrayList<>();
    private RecyclerView Lstview_trans;
    private final List<ObjWalletTransaction> lst_trans = new ArrayList<>();

    ObjCustomer Objcustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        // The Context returned by Init is used only for the light-status-bar check below.
        Context context = dir.Init();
        pref = new Pref(getBaseContext());
        App_Setting app = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        app.Get_Wallet();

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colours are hex strings without '#', so one is prefixed here;
            // Color.parseColor throws IllegalArgumentException if the stored text is not a valid
            // colour.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag exists only from API 23, so it is set there and only
                // when the configured bar colour counts as light.
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }


        setContentView(R.layout.act_charg);
        // Sets the direction from MyDirection on the decor view, so child views that inherit their
        // direction follow it.
        this.getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        getIntent();


        // FindView must run before displayView, which recolours the underline and tab label views
        // it looks up.
        FindView();

        displayView(R.id.ln_tab_charge, "");

        Listener();
        PrePare();
        SetSetting();
    }

    /**
     * Paints the action bar and the tab strip with the stored bar background colour, and every bar
     * and tab label or icon with the stored bar text colour.
     */
    private void SetSetting() {
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ln_tab.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        tv_trans.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_trans.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        tv_charge.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_charge.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

    }

    /**
     * Binds an Adp_Wallet that draws each ObjWalletTransaction in lst_trans with the
     * cell_wallet_ta layout.
     */
    private void PrePare() {

        Adp_Wallet adp = new Adp_Wallet(this, R.layout.cell_wallet_ta, lst_trans);
        Lstview_trans.setAdapter(adp);

    }

    /**
     * Both tabs call displayView with their own container id, which is the value its switch cases
     * compare against.
     */
    private void Listener() {
        tab_charge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayView(tab_charge.getId(), "");
            }
        });

        tab_transaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayView(tab_transaction.getId(), "");
            }
        });

    }

    /**
     * Looks up views, gives text labels the app typeface and icon labels the icon typeface from
     * Pref, and sets the language text direction on the two tab labels.
     */
    private void FindView() {

        Typeface typeface = Pref.GetFontApp(
                this.getBaseContext());
        Typeface typeface_awsom = Pref.GetFontAwesome(
                this);

        underLine_charg = findViewById(R.id.lin_under_tab_charge);
        underLine_trans = findViewById(R.id.lin_under_tab_trans);

        tab_charge = findViewById(R.id.ln_tab_charge);
        tab_transaction = findViewById(R.id.ln_tab_transaction);

        ln_tab = findViewById(R.id.ln_tabs);


        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);
        txt_title = findViewById(R.id.bar_txt_title);
        txt_title.setTypeface(typeface);
        img_title = findViewById(R.id.bar_img_title);
        img_title.setTypeface(typeface_awsom);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(typeface_awsom);
        img_charge = findViewById(R.id.img_charge);
        img_charge.setTypeface(typeface_awsom);
        img_trans = findViewById(R.id.img_trans);
        img_trans.setTypeface(typeface_awsom);
        tv_charge = findViewById(R.id.tv_charge);
        tv_charge.setTypeface(typeface);
        tv_charge.setTextDirection(dir.GetTextDirection());
        tv_trans = findViewById(R.id.tv_transaction);
        tv_trans.setTypeface(typeface);


        tv_trans.setTextDirection(dir.GetTextDirection());

        findViewById(R.id.bar_rl_back).setOnClickListener(v -> onBackPressed());


        ProgressView pview_trans = findViewById(R.id.act_charg_pview_trans);
        Lstview_trans = findViewById(R.id.act_charg_lst_trans);
        // The list does not take part in nested scrolling, so it does not pass scroll events up to
        // a scrolling parent.
        Lstview_trans.setNestedScrollingEnabled(false);
        int spacing = 2;
        Lstview_trans.addItemDecoration(new SpacingItemDecoration(spacing));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical linear layout with two units of item spacing from SpacingItemDecoration.
        Lstview_trans.setLayoutManager(llm);


    }



    /**
     * Shows the fragment for a tab id and marks that tab: the chosen tab's underline gets the bar
     * text colour and the other gets the bar background, so only one underline stands out. An id
     * matching neither case leaves fragment null, so only an error is logged and nothing is
     * committed.
     */
    private void displayView(int view_id, String msg) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Clears the named back stack entry and everything above it before the new fragment goes
        // in.
        fragmentManager.popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragment = null;

        switch (view_id) {
            case R.id.ln_tab_charge:

                // Assigned before the fragment is created, so the fragment can reach this activity
                // through the static field.
                FrgChargeWallet.actCharg = this;


                fragment = FrgChargeWallet.newInstance("", "");
                underLine_charg.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                underLine_trans.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

                tv_trans.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                img_trans.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


                break;
            case R.id.ln_tab_transaction:

                FrgWalletTransaction.actCharg = this;


                fragment = FrgWalletTransaction.newInstance("", "");
                tv_charge.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                img_charge.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                underLine_charg.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
                underLine_trans.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


                break;

        }

        try {
            if (fragment != null) {
                // Replace removes whatever fragment is in the frame; the tag is the tab id as
                // decimal text.
                ft.replace(R.id.frame_show_frg, fragment, String.valueOf(view_id));
                // commit is not run at once; the fragment manager carries it out later on the main
                // thread.
                ft.commit();
            } else {
                // error in creating fragment
                Log.e("MainActivity", "Error in creating fragment");
            }
        } catch (Exception e) {

        }

    }


    /**
     * Builds a one-element array describing a single item. product_id and the title (stored as
     * name) are copied only when present and not null; quantity is always "1", variation_id is
     * empty, and price is the given int. Example: {"product_id":"42","product_title":"Top-up"}
     * with price 5000 gives one item holding product_id "42", quantity "1", variation_id "", price
     * 5000 and name "Top-up". If a read throws, the item keeps the keys added before it.
     */
    public static JSONArray GetItemWallet(JSONObject jsonObject, int price) {
        JSONObject item = new JSONObject();
        try {
            if (!jsonObject.isNull("product_id"))
                item.put("product_id", jsonObject.getString("product_id"));
            item.put("quantity", "1");
            item.put("variation_id", "");
            item.put("price", price);
            if (!jsonObject.isNull("product_title"))
                item.put("name", jsonObject.getString("product_title"));
        } catch (Exception ex) {

        }
        JSONArray jitems = new JSONArray();
        jitems.put(item);

        return jitems;

    }

    /**
     * Packs the item array, username, password and the "F-woo-affiliate" feature flag into one
     * JSON object and returns it as a single pair named "in" holding the JSON text. If a put
     * throws, the object is still sent with the keys added up to that point.
     */
    public static ArrayList<NameValuePair> GetParamPay(JSONObject jProduct, String username, String password, int price) {
        ArrayList<NameValuePair> dataToSend = new ArrayList<>();
        JSONObject in = new JSONObject();
        try {
            in.put("items", GetItemWallet(jProduct, price));
            in.put("username", username);
            in.put("password", password);
            in.put("discount_module", FeatureValidation.isValid("F-woo-affiliate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataToSend.add(new BasicNameValuePair("in", in.toString()));
        return dataToSend;
    }


    @Override
    protected void onResume() {
        super.onResume();



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
