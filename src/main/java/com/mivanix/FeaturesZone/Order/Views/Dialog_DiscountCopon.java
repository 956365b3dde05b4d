/*
 * A dialog that takes a discount code from the user, sends it with the current basket items to the
 * coupon endpoint, and applies the server's answer. The submit button calls checkCoupon, which
 * shows a loading dialog and starts a FetchData request. Its callback hides the loading view and
 * passes the response text to parseResult. On success, the coupon is written onto the stored order
 * through BasketManager, the onDone listener is told, and the dialog closes. On failure a toast
 * shows the server's error text, a no-internet message, or a server-error message.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.MainPage.Views.DialogLoading;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderCoupon;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_DiscountCopon extends Dialog {
    private final Context myContext;
    private EditText edt_copon;
    private DialogLoading loading;
    /**
     * Called with the parsed coupon after it has been saved to the order. It is invoked without a
     * null check, so the caller must assign it before a successful reply can arrive.
     */
    public Dialog_DiscountCopon.OnDone onDone;

    public Dialog_DiscountCopon(Context context) {
        super(context);
        myContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_discount_copon);
        edt_copon = findViewById(R.id.dlg_discount_edt_code);
        Button btn = findViewById(R.id.dlg_discount_btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCoupon(edt_copon.getText().toString());
            }
        });
        Typeface TF = Pref.GetFontApp(myContext);
        edt_copon.setTypeface(TF);
        btn.setTypeface(TF);
        // The loading dialog is created here, so checkCoupon can only run after onCreate.
        loading=new DialogLoading(myContext);
    }

    private void checkCoupon(String code) {
        loading.show();
        FetchData fd = new FetchData(myContext);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String Result) {
                loading.hide();
                parseResult(Result);
            }

            @Override
            public void onError(Exception ex) {
                loading.hide();
                ToastAlert.makeText(myContext, myContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        String url = LinkMaker.getApplyCouponURL(myContext);
        // The basket is read at submit time, so the request carries whatever items are in the
        // basket at that moment.
        fd.excute(url, LinkMaker.getApplyCouponParms(myContext, code, "", "", new BasketManager(myContext).getOrder().items));
    }

    private void parseResult(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // When "success" is false, "data" is an object with an "error" message. When it is
            // true, "data" is a string that ObjOrderCoupon parses. A missing key or a different
            // type throws JSONException, which the catch below handles.
            if (!jo.getBoolean("success")) {
                JSONObject data = jo.getJSONObject("data");
                String err = data.getString("error");
                ToastAlert.makeText(myContext, err, Toast.LENGTH_SHORT).show();
            } else {
                String codestring = jo.getString("data");
                ObjOrderCoupon coupon = ObjOrderCoupon.initFromJson(codestring);
                // The order is read, changed and written back, so the new coupon replaces any
                // coupon already on the stored order.
                BasketManager basketManager = new BasketManager(myContext);
                ObjOrder order = basketManager.getOrder();
                order.coupon = coupon;
                basketManager.updateOrder(order);
                onDone.onDone(coupon);
                dismiss();
            }
        } catch (JSONException e) {
            // A malformed response ends here and the dialog stays open, so the user can try again.
            e.printStackTrace();
            ToastAlert.makeText(myContext, myContext.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnDone {
        void onDone(ObjOrderCoupon coupon);
    }
}
