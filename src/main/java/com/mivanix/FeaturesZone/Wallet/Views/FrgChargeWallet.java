/*
 * Reads the wallet settings from App_Setting, copies min and max onto the static actCharg, shows
 * the allowed range and loads the balance. charge parses the amount, rejects anything outside
 * min..max, and posts a wallet-product order with the saved credentials. When the reply's error
 * field is 1, the order's pay page opens in the embedded WebView. Every finished page load fetches
 * the balance again, so it updates after payment.
 */
package com.mivanix.FeaturesZone.Wallet.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

// wallet top-up: the balance, an amount within the wallet's min/max, a wallet-product order and its pay page
public class FrgChargeWallet extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Must point to the host before onCreateView runs, which writes min_charg and max_charg into
     * it and reads them back for the range text and checks.
     */
    public static ActWallet actCharg;
    private Context context;
    private Pref pref;
    private JSONObject wallet;
    private TextView txtStock;
    private EditText edtAmount;
    private Button btnCharge;
    private WebView web;

    public FrgChargeWallet() {
        // Required empty public constructor
    }

    public static FrgChargeWallet newInstance(String param1, String param2) {
        FrgChargeWallet fragment = new FrgChargeWallet();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_charge_wallet, container, false);
        context = getContext();
        pref = new Pref(context);
        wallet = new App_Setting(context).Get_Wallet();
        // optInt gives 0 for a missing key. For example, with both min and max missing, only an
        // amount of 0 passes charge's range check.
        actCharg.min_charg = wallet.optInt("min");
        actCharg.max_charg = wallet.optInt("max");
        Typeface tf = Pref.GetFontApp(context);
        TextView txtBalance = view.findViewById(R.id.frg_charge_wallet_txt_balance);
        TextView txtRange = view.findViewById(R.id.frg_charge_wallet_txt_range);
        txtStock = view.findViewById(R.id.frg_charge_wallet_txt_stock);
        edtAmount = view.findViewById(R.id.frg_charge_wallet_edt_amount);
        btnCharge = view.findViewById(R.id.frg_charge_wallet_btn);
        txtBalance.setTypeface(tf);
        txtRange.setTypeface(tf);
        txtStock.setTypeface(tf);
        edtAmount.setTypeface(tf);
        btnCharge.setTypeface(tf);
        txtRange.setText(context.getString(R.string.wallet_charge_range, ObjProduct.getFormatedAmount((long) actCharg.min_charg, context),
                ObjProduct.getFormatedAmount((long) actCharg.max_charg, context)));
        web = view.findViewById(R.id.frg_charge_wallet_web);
        // JavaScript is enabled for the shop's pay page loaded by pay.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                // Runs after every page that finishes loading, including each redirect, and each
                // one refreshes the balance.
                getBalance();
            }
        });
        btnCharge.setOnClickListener(v -> charge());
        getBalance();
        return view;
    }

    private void getBalance() {
        FetchData f = new FetchData(context);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // The balance reply may arrive as a quoted JSON string, so it is trimmed and
                    // its quotes removed before parsing. For example, "\"1500.5\"" becomes 1500.5
                    // and rounds to 1501. A reply that is not a number is shown as it came.
                    txtStock.setText(ObjProduct.getFormatedAmount(Math.round(Double.parseDouble(result.trim().replace("\"", ""))), context));
                } catch (NumberFormatException e) {
                    txtStock.setText(result);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        // The customer id comes from the JSON saved under pref_infologin2, parsed by ObjCustomer.
        f.excute(LinkMaker.Get_Stock_Wallet(context, String.valueOf(ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).GetId())));
    }

    private void charge() {
        int price;
        try {
            // Empty or decimal input such as "12.5" fails parseInt and becomes -1, which the range
            // check then rejects whenever min is 0 or more.
            price = Integer.parseInt(edtAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            price = -1;
        }
        if (price < actCharg.min_charg || price > actCharg.max_charg) {
            ToastAlert.makeText(context, context.getString(R.string.wallet_charge_range, ObjProduct.getFormatedAmount((long) actCharg.min_charg, context),
                    ObjProduct.getFormatedAmount((long) actCharg.max_charg, context)), Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled while the order request is pending, and each callback
        // re-enables it.
        btnCharge.setEnabled(false);
        FetchData f = new FetchData(context);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                btnCharge.setEnabled(true);
                try {
                    JSONObject r = new JSONObject(result);
                    // An error value of 1 passes order_id and order_key to pay. Any other value
                    // toasts msg, or error_on_submit_order when msg is missing. A missing error,
                    // order_id or order_key throws and shows error_on_server.
                    if (r.getInt("error") == 1)
                        pay(r.getString("order_id"), r.getString("order_key"));
                    else
                        ToastAlert.makeText(context, r.optString("msg", context.getString(R.string.error_on_submit_order)), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    ToastAlert.makeText(context, context.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                btnCharge.setEnabled(true);
                ToastAlert.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // GetParamPay builds the order parameters from the wallet settings, the saved user name
        // and password, and the checked price.
        f.excute(LinkMaker.getSubmitOrderURL(context),
                ActWallet.GetParamPay(wallet, pref.GetValue("pref_userlogin", ""), pref.GetValue("pref_passlogin", ""), price));
    }

    // the shop's pay page of the charge order; the balance is read again when it has loaded
    private void pay(String orderId, String orderKey) {
        // Clears the amount so the same order is not submitted again by mistake, then shows the
        // WebView that the layout keeps for the pay page.
        edtAmount.setText("");
        web.setVisibility(View.VISIBLE);
        web.loadUrl(LinkMaker.Link_GET_Orderpay(context, orderId, orderKey, LinkMaker.Ver_Pelagin1_3));
    }
}
