/*
 * Shows one order fetched by its key. onCreate themes the bar from the color prefs, wires the
 * views and the pay button, then calls load. load posts a filter on order_key to the order
 * endpoint. show fills in the number, date, status, payment, line items and totals from the first
 * returned order, or shows the alarm text when none comes back; for a user who is not logged in it
 * also stores that order on the device. The pay button opens the order's pay page in a WebView,
 * and back closes it and reloads so the status after paying is shown.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.aftab8.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// one order (extra "ext_order" = order key without "wc_order_"): items and totals, and the pay page of a pending order
public class Act_Orderdetail extends SuperActivity {
    private String key;
    private Pref pref;
    private Typeface font;
    private TextView txtNumber;
    private TextView txtDate;
    private TextView txtStatus;
    private TextView txtPayment;
    private TextView txtShipping;
    private TextView txtDiscount;
    private TextView txtTotal;
    private TextView txtAlarm;
    private LinearLayout lnItems;
    private LinearLayout lnDetail;
    private Button btnPay;
    private WebView web;
    private ObjOrder_2Remove order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        pref = new Pref(dir.Init());
        setContentView(R.layout.act_orderdetail);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // The extra must be present, since replace on a null string throws. The key is kept
        // without its "wc_order_" prefix, and the prefix is added back for the request and the pay
        // link, so an extra given either way gives the same key.
        key = getIntent().getStringExtra("ext_order").replace("wc_order_", "");
        font = Pref.GetFontApp(this);
        // Colors are stored as hex without '#'; "ffffff" becomes "#ffffff". A value parseColor
        // cannot read throws IllegalArgumentException.
        int barTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_orderdetail).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        TextView icBack = findViewById(R.id.bar_img_back);
        TextView txtBack = findViewById(R.id.bar_txt_back);
        TextView txtTitle = findViewById(R.id.bar_txt_title);
        icBack.setTypeface(Pref.GetFontAwesome(this));
        icBack.setTextColor(barTxt);
        txtBack.setTextColor(barTxt);
        txtTitle.setTextColor(barTxt);
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> onBackPressed());
        txtNumber = findViewById(R.id.act_orderdetail_txt_number);
        txtDate = findViewById(R.id.act_orderdetail_txt_date);
        txtStatus = findViewById(R.id.act_orderdetail_txt_status);
        txtPayment = findViewById(R.id.act_orderdetail_txt_payment);
        txtShipping = findViewById(R.id.act_orderdetail_txt_shipping);
        txtDiscount = findViewById(R.id.act_orderdetail_txt_discount);
        txtTotal = findViewById(R.id.act_orderdetail_txt_total);
        txtAlarm = findViewById(R.id.act_orderdetail_txt_alarm);
        lnItems = findViewById(R.id.act_orderdetail_ln_items);
        lnDetail = findViewById(R.id.act_orderdetail_ln_detail);
        btnPay = findViewById(R.id.act_orderdetail_btn_pay);
        txtBack.setTypeface(font);
        txtTitle.setTypeface(font);
        txtNumber.setTypeface(font);
        txtDate.setTypeface(font);
        txtStatus.setTypeface(font);
        txtPayment.setTypeface(font);
        txtShipping.setTypeface(font);
        txtDiscount.setTypeface(font);
        txtTotal.setTypeface(font);
        txtAlarm.setTypeface(font);
        btnPay.setTypeface(font);
        web = findViewById(R.id.act_orderdetail_webview);
        // JavaScript is on for the pay page. A plain WebViewClient keeps navigation inside this
        // WebView instead of handing links to a browser.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        btnPay.setOnClickListener(v -> {
            web.setVisibility(View.VISIBLE);
            // The pay link uses the numeric id from the loaded order together with the full order
            // key.
            web.loadUrl(LinkMaker.Link_GET_Orderpay(this, String.valueOf(order.id), "wc_order_" + key, LinkMaker.Ver_Pelagin1_3));
        });
        load();
    }

    private void load() {
        showLoading();
        FetchData f = new FetchData(this);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // The loading indicator is hidden on both outcomes before anything else runs.
                hideLoading();
                show(result);
            }

            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastAlert.makeText(Act_Orderdetail.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        ArrayList<NameValuePair> p = new ArrayList<>();
        try {
            // The body is one pair with an empty name whose value is the JSON filter, for example
            // {"filter":{"order_key":"wc_order_abc"}}.
            p.add(new BasicNameValuePair("", new JSONObject().put("filter", new JSONObject().put("order_key", "wc_order_" + key)).toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        f.excute(LinkMaker.Link_GET_order(this), p);
    }

    private void show(String result) {
        JSONObject o;
        try {
            JSONObject out = new JSONObject(result).getJSONObject("out");
            JSONArray orders = out.getJSONArray("orders");
            // The order is shown only when error equals 1 and at least one order came back.
            // Otherwise the details are hidden and the alarm text shows.
            if (out.getInt("error") != 1 || orders.length() == 0) {
                lnDetail.setVisibility(View.GONE);
                txtAlarm.setVisibility(View.VISIBLE);
                return;
            }
            // Only the first order is used, even if the filter matched several.
            o = orders.getJSONObject(0);
            order = ObjOrder_2Remove.fromJson(o);
        } catch (JSONException e) {
            // A malformed reply, or an order missing id or order_key, leaves the screen as it was.
            ToastAlert.makeText(this, getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            return;
        }
        // For a user who is not logged in, the fetched order is stored again on every load, which
        // refreshes its saved status.
        if (!pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) saveGuestOrder(o);
        txtAlarm.setVisibility(View.GONE);
        lnDetail.setVisibility(View.VISIBLE);
        txtNumber.setText(getString(R.string.order_number, order.number));
        // Dates follow the calendar pref. Any value other than "solar" uses the Gregorian
        // formatter.
        txtDate.setText(pref.GetValue("calendar", "solar").equals("solar") ? ObjOrder_2Remove.getShortDate(order.date_created) : ObjOrder_2Remove.getDate_Gregorain(order.date_created));
        txtStatus.setText(getString(R.string.order_status, order.status));
        txtPayment.setText(getString(R.string.order_payment, order.payment_method_title));
        // Rows are cleared first, because load runs again after the pay page closes.
        lnItems.removeAllViews();
        JSONArray items = o.optJSONArray("line_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            View row = getLayoutInflater().inflate(R.layout.cell_order_item, lnItems, false);
            TextView name = row.findViewById(R.id.cell_order_item_txt_name);
            TextView qty = row.findViewById(R.id.cell_order_item_txt_quantity);
            TextView total = row.findViewById(R.id.cell_order_item_txt_total);
            name.setTypeface(font);
            qty.setTypeface(font);
            total.setTypeface(font);
            name.setText(it.optString("name"));
            qty.setText("× " + it.optInt("quantity"));
            total.setText(ObjProduct.getFormatedAmount(it.optString("total"), this));
            lnItems.addView(row);
        }
        txtShipping.setText(getString(R.string.order_shipping, ObjProduct.getFormatedAmount(o.optString("shipping_total", "0"), this)));
        txtDiscount.setText(getString(R.string.order_discount, ObjProduct.getFormatedAmount(o.optString("discount_total", "0"), this)));
        // The discount shows only when positive. A missing or non-numeric discount_total reads as
        // 0 and hides it.
        txtDiscount.setVisibility(o.optDouble("discount_total", 0) > 0 ? View.VISIBLE : View.GONE);
        txtTotal.setText(getString(R.string.order_total, ObjProduct.getFormatedAmount(order.total, this)));
        btnPay.setVisibility(order.status.equals("pending") ? View.VISIBLE : View.GONE);
    }

    // a guest's orders live only on the device: pref "pref_orderguest" = JSON array of orders as GET_order gives them
    private void saveGuestOrder(JSONObject o) {
        // The fresh order goes first, followed by older entries with a different order_key, so
        // there is one entry per key with the newest fetch in front. Stored [A, B] and a refreshed
        // B give [B, A].
        JSONArray list = new JSONArray().put(o);
        try {
            JSONArray old = new JSONArray(pref.GetValue("pref_orderguest", "[]"));
            for (int i = 0; i < old.length(); i++)
                if (!old.getJSONObject(i).optString("order_key").equals(o.optString("order_key"))) list.put(old.get(i));
        } catch (JSONException e) {
            // If the stored list cannot be read, only the entries copied before the failure are
            // saved beside the new order.
            e.printStackTrace();
        }
        pref.SetValue("pref_orderguest", list.toString());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open pay page and reloads the order, so the status and the pay
        // button reflect any payment. Only a second back leaves the screen.
        if (web.getVisibility() == View.VISIBLE) {
            web.setVisibility(View.GONE);
            load();
        } else super.onBackPressed();
    }
}
