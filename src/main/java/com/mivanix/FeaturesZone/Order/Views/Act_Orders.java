/*
 * Shows the customer's order history in a list and opens the detail screen for a tapped order.
 * onCreate applies the status bar colour, the layout direction, the fonts and the action bar
 * colours from Pref. onResume then reloads the list each time the screen becomes visible.
 * Logged-in users get their orders from the server through FetchData, and guests get orders kept
 * in preferences as a JSON array. Both paths replace lstorder and build a new Adp_Order from it,
 * and the item click handler reads lstorder by position, so the list and the adapter must always
 * come from the same load.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_Order;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Orders extends SuperActivity {

    private TextView
            ico_back,
            ico_title,
            txt_alarm,
            txt_back,
            txt_hisbuy;
    private ListView LstView;
    private Context context;
    private LinearLayout
            btn_Back,
            btn_History;
    /**
     * Replaced wholesale by PrePare or PrePare_Guest and read by position in the item click
     * handler; starts empty so the empty check in PrePare_Guest still works if the stored JSON
     * cannot be parsed on the first load.
     */
    private List<ObjOrder_2Remove> lstorder = new ArrayList<>();
    private Adp_Order Adp;
    private Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection myDirection = new MyDirection(Act_Orders.this);
        // The Context returned by Init is the one the rest of the activity uses for preferences,
        // fonts, strings and the adapter.
        context = myDirection.Init();
        pref = new Pref(context);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colours are hex digits without the leading '#', so it is prepended here;
            // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
            // colour.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag exists only from API 23, and it switches the status
                // bar icons to dark for light backgrounds.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_orders);
        // Runs after setContentView so the direction applies to the inflated content.
        getWindow().getDecorView().setLayoutDirection(myDirection.GetLayoutDirection());
        // Order matters: FindView fills the view fields that Listiner and SetSetting dereference,
        // so calling either one first throws NullPointerException.
        FindView();
        Listiner();
        SetSetting();
    }

    @Override
    protected void onResume() {

        // Loading in onResume rather than onCreate refreshes the list whenever the user returns to
        // this screen, for example after a login or after viewing an order's details.
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            PrePare();
        } else {
            PrePare_Guest();
        }
        super.onResume();
    }

    private void SetSetting() {
        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        RelativeLayout ParentPage = findViewById(R.id.act_orders);
        ParentPage.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_hisbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    /**
     * Requests the logged-in customer's orders and fills the list from the response held under
     * "out".
     */
    private void PrePare() {

        // The customer is rebuilt from the login JSON saved in preferences; only its id is sent
        // with the request.
        ObjCustomer customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        // Paired with hideLoading at the start of both callbacks, so the indicator clears on
        // success, on server error and on network failure.
        showLoading();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {

            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDone(String result) {
                hideLoading();
                Log.i("Place", "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject_out = jsonObject.getJSONObject("out");
                    // An "error" value of 1 is the success case, -2 means the server rejected the
                    // customer id, and any other value is reported as a server error.
                    if (jsonObject_out.getInt("error") == 1) {
                        lstorder = Parse.getOrder(jsonObject_out.getJSONArray("orders"));
                        if (lstorder.size() == 0) {
                            txt_alarm.setVisibility(View.VISIBLE);
                        } else {
                            txt_alarm.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every load instead of updating the old one, so
                        // it always wraps the list just assigned.
                        Adp = new Adp_Order(context, R.layout.cell_history_order, lstorder);
                        LstView.setAdapter(Adp);

                    } else if (jsonObject_out.getInt("error") == -2) {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.customer_id_invalid), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        });

        ArrayList<NameValuePair> data_Order = LinkMaker.ValuePair_GetOrder(String.valueOf(customer.GetId()), "");
        fetchData.excute(LinkMaker.Link_GET_order(getBaseContext()), data_Order);


    }

    /**
     * Guests have no server account, so their orders are read from the JSON array stored under
     * pref_orderguest.
     */
    private void PrePare_Guest() {

        try {
            // The "[]" default gives an empty list when nothing is stored; if parsing throws,
            // lstorder keeps whatever it held before.
            lstorder = Parse.getOrder(new JSONArray(pref.GetValue("pref_orderguest", "[]")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (lstorder.size() == 0) {
            txt_alarm.setVisibility(View.VISIBLE);
        } else {
            txt_alarm.setVisibility(View.GONE);
        }
        Adp = new Adp_Order(context, R.layout.cell_history_order, lstorder);
        LstView.setAdapter(Adp);
    }

    private void Listiner() {

        btn_History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, Act_Orderdetail.class);
                // The detail screen gets the order key without its prefix, e.g. "wc_order_abc12"
                // becomes "abc12"; position i indexes lstorder directly because the adapter was
                // built from that same list.
                intent.putExtra("ext_order", lstorder.get(i).order_key.replace("wc_order_", ""));
                startActivity(intent);
            }
        });


    }

    private void FindView() {
        // The app font is used for text labels and the FontAwesome font for the ico_ views, which
        // show glyphs rather than words.
        Typeface typeface_Font = Pref.GetFontApp(context);
        Typeface typeface_Awesome = Pref.GetFontAwesome(this);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(typeface_Awesome);
        ico_title = findViewById(R.id.bar_img_history);
        ico_title.setTypeface(typeface_Awesome);

        txt_alarm = findViewById(R.id.history_order_txt);
        txt_alarm.setTypeface(typeface_Font);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface_Font);
        txt_hisbuy = findViewById(R.id.bar_txt_history);
        txt_hisbuy.setTypeface(typeface_Font);

        btn_Back = findViewById(R.id.bar_rl_back);
        btn_History = findViewById(R.id.bar_rl_history);

        LstView = findViewById(R.id.history_order_lstview);

    }
}
