/*
 * Runs the second checkout step: it shows the basket's price breakdown, lets the user pick
 * shipping and payment methods and a coupon, then submits the order. The order lives in
 * BasketManager, and each selection is written back there before the next server request, because
 * every request builds its parameters from that stored order. Loading is chained: the
 * shipping-method response fills the shipping list and the prices, choosing a shipping method
 * triggers a price refresh and the payment-method fetch, and when there are no shipping methods
 * the payment methods are fetched directly. Submitting checks the selections, sends the order,
 * stores the returned token and opens the order detail screen once the submit button reports
 * success.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_PayMethod;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_ShipingLine;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderCoupon;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.HelperClass;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is held in fields shared by the network callbacks, so each callback updates the
 * views and the stored order in place rather than passing results along.
 */
public class Act_SubmitOrderStep2 extends SuperActivity {

    //---------------Price Conteiner
    private TextView price_kol_kala, price_tax, price_copon, price_sod, price_roye_kala, price_total, price_shipping, price_wallet, price_kol, price_kol_foter;
    /**
     * Each price row is hidden by parsePriceDetail when its amount is zero or less, so a row only
     * shows when the server or basket reports a positive value.
     */
    private RelativeLayout rl_price_kol_kala, rl_price_tax, rl_price_copon, rl_price_wallet, rl_price_shipping, rl_price_sod, rl_price_roye_kala, rl_price_total, rl_price_kol;
    private TextView txtPaymentMethodsDesc;
    private TextView txt_stockwallet;
    private Button btn_chargwallet;
    /**
     * Submit button whose result state drives navigation: submitOrder sets a listener that reads
     * isSucceed() when the result display ends.
     */
    private SubmitButton btn_submit;
    /**
     * Payment and shipping lists are laid out vertically and follow the direction reported by
     * MyDirection.
     */
    private ShimmerRecyclerView rvPaymentMethods;
    private ShimmerRecyclerView rvShippingMethods;
    private CardView cvPaymentMethods;
    private CardView cvShippingMethods;
    private CardView cv_wallet;
    private TextView coupon_1;
    private TextView coupon_1_remove;
    private TextView coupon_title;
    private NestedScrollView scroll;
    //local
    private Context context;
    private Pref pref;
    private BasketManager bm;
    private MyDirection dir;
    private Adp_PayMethod adp_payment;
    private Adp_ShipingLine adp_shipping;
    private LinearLayout ll_back;
    /**
     * Null until the first payment-method response is parsed; setPaymentMethod and
     * fillPaymentMethods index into it, so they run only after that response.
     */
    private List<ObjOrderPaymentMethod> lstPaymentMethods;
    /**
     * Filled from the shipping response, emptied by fillShippingMethods when the basket needs no
     * shipping, and set to an empty list when the request fails.
     */
    private List<ObjOrderShippingMethod> lstShippingMethods;
    /**
     * Carries the token from the submit callback to the result-end listener, which opens the order
     * detail screen with it.
     */
    private String resultOrderToken = "";
    private int selectedPaymentMethod = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init() returns the context that is used afterwards for fonts, preferences and string
        // resources.
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(context);
        Window window = getWindow();
        // Status bar colouring needs API 21; the stored colour is parsed as a hex string, so a
        // stored value that is not valid hex would make parseColor throw.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            // Dark status bar icons need API 23, and are only requested when the app setting says
            // the bar colour is light.
            if (Build.VERSION.SDK_INT >= 23 && App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_submit_order_step2);
        FindViewSetSettings();
        Listiner();
        // Any coupon left on the stored order is replaced with an empty one on entry, so prices
        // start without a discount.
        bm = new BasketManager(this);
        ObjOrder order = bm.getOrder();
        order.coupon = new ObjOrderCoupon();
        bm.updateOrder(order);

        // Starts the loading chain; shipping methods must come first because the payment-method
        // fetch is started from their result.
        updateShippingMethods();

        btn_submit.doResult(false);

    }

    //---show data
    private void FindViewSetSettings() {

        // The app font is used for text and the icon font for the bar icons.
        Typeface font = Pref.GetFontApp(context);
        Typeface fontIc = Pref.GetFontAwesome(context);
        // Preferences are read here through the activity rather than the direction context created
        // in onCreate.
        pref = new Pref(this);
        TextView bar_back_ic = findViewById(R.id.bar_back_ic);
        TextView bar_back_txt = findViewById(R.id.bar_back_txt);
        TextView bar_title_ic = findViewById(R.id.bar_title_ic);
        TextView bar_title_txt = findViewById(R.id.bar_title_txt);
        ll_back = findViewById(R.id.bar_ll_back);
        bar_back_txt.setTypeface(font);
        bar_back_ic.setTypeface(fontIc);
        bar_title_txt.setTypeface(font);
        bar_title_ic.setTypeface(fontIc);
        //-----price  kole kala
        price_kol_kala = findViewById(R.id.frg_pay_txt_kole_kala);
        rl_price_kol_kala = findViewById(R.id.frg_pay_rl_kole_kala);
        TextView descprice_kol_kala = findViewById(R.id.frg_pay_txt_kole_kala_title);
        price_kol_kala.setTypeface(font);
        descprice_kol_kala.setTypeface(font);
        //----price_roye_kala
        price_roye_kala = findViewById(R.id.frg_pay_txt_price_roye_kala);
        rl_price_roye_kala = findViewById(R.id.frg_pay_rl_price_roye_kala);
        TextView descprice_roye_kala = findViewById(R.id.frg_pay_txt_price_roye_kala_title);
        price_roye_kala.setTypeface(font);
        descprice_roye_kala.setTypeface(font);
        //----price_copone
        price_copon = findViewById(R.id.frg_pay_txt_dis_copon);
        rl_price_copon = findViewById(R.id.frg_pay_rl_dis_copon);
        TextView descprice_copone = findViewById(R.id.frg_pay_txt_dis_copon_title);
        price_copon.setTypeface(font);
        descprice_copone.setTypeface(font);
        //-----price  sod
        price_sod = findViewById(R.id.frg_pay_txt_sod);
        rl_price_sod = findViewById(R.id.frg_pay_rl_sod);
        TextView descprice_sod = findViewById(R.id.frg_pay_txt_sod_title);
        price_sod.setTypeface(font, Typeface.BOLD);
        descprice_sod.setTypeface(font, Typeface.BOLD);
        //-----price  kole shipping
        price_shipping = findViewById(R.id.frg_pay_txt_shipping);
        rl_price_shipping = findViewById(R.id.frg_pay_rl_shipping);
        TextView descprice_kole_shipping = findViewById(R.id.frg_pay_txt_shipping_title);
        price_shipping.setTypeface(font);
        descprice_kole_shipping.setTypeface(font);
        //-----price  tax
        price_tax = findViewById(R.id.frg_pay_txt_tax);
        rl_price_tax = findViewById(R.id.frg_pay_rl_tax);
        TextView descprice_tax = findViewById(R.id.frg_pay_txt_tax_title);
        price_tax.setTypeface(font);
        descprice_tax.setTypeface(font);
        //-----price  total
        price_total = findViewById(R.id.frg_pay_txt_total);
        rl_price_total = findViewById(R.id.frg_pay_rl_total);
        TextView descprice_total = findViewById(R.id.frg_pay_txt_total_title);
        price_total.setTypeface(font, Typeface.BOLD);
        descprice_total.setTypeface(font, Typeface.BOLD);
        //-----price  wallet
        price_wallet = findViewById(R.id.frg_pay_wallet);
        rl_price_wallet = findViewById(R.id.frg_pay_rl_wallet);
        TextView descprice_wallet = findViewById(R.id.frg_pay_txt_wallet_title);
        price_wallet.setTypeface(font);
        descprice_wallet.setTypeface(font);
        //-----price  kole
        price_kol = findViewById(R.id.frg_pay_txt_kol);
        rl_price_kol = findViewById(R.id.frg_pay_rl_kol);
        TextView descprice_kol = findViewById(R.id.frg_pay_txt_kol_title);
        price_kol.setTypeface(font, Typeface.BOLD);
        descprice_kol.setTypeface(font, Typeface.BOLD);
        price_kol_foter = findViewById(R.id.frg_pay_txt_foter_sum_price);
        TextView descfoter_kol_price = findViewById(R.id.frg_pay_txt_foter_sum_price_title);
        price_kol_foter.setTypeface(font);
        descfoter_kol_price.setTypeface(font);
        scroll = findViewById(com.rey.material.R.id.scroll);
        txtPaymentMethodsDesc = findViewById(R.id.frg_pay_txt_despeyment);
        txtPaymentMethodsDesc.setTypeface(font);
        txtPaymentMethodsDesc.setTextDirection(dir.GetTextDirection());
        //------wallet
        TextView frg_pay_txt_wallet = findViewById(R.id.frg_pay_txt_wallet);
        frg_pay_txt_wallet.setTypeface(font);

        txt_stockwallet = findViewById(R.id.frg_pay_txt_stockwallet);
        txt_stockwallet.setTypeface(font);

        btn_chargwallet = findViewById(R.id.frg_pay_btn_chargwallet);
        btn_chargwallet.setTypeface(font);
        // Fill and stroke both use the action bar colour, so the wallet button matches the bar.
        btn_chargwallet.setBackgroundDrawable(StyleShape.StrockShape(4, 1,
                Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")),
                Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"))));
        btn_chargwallet.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        btn_submit = findViewById(R.id.frg_pay_btn);
        // Text and background colours come from preferences with hex defaults; red is passed as a
        // further colour of the submit button.
        btn_submit.setFontColors(font,
                Color.parseColor("#" + pref.GetValue("COLOR_SUBMITORDER_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_SUBTMIORDER_BG", "1aac1a")),
                Color.RED,
                Paint.Style.FILL);
        TextView peyment = findViewById(R.id.frg_pay_txt_peyment);
        peyment.setTypeface(font, Typeface.BOLD);

        TextView shline = findViewById(R.id.frg_pay_txt_shline);
        shline.setTypeface(font, Typeface.BOLD);

        cv_wallet = findViewById(R.id.frg_pay_cv_wallet);

        cvPaymentMethods = findViewById(R.id.frg_pay_cv_pay);
        cvShippingMethods = findViewById(R.id.frg_pay_cv_shipping);
        rvPaymentMethods = findViewById(R.id.frg_pay_lst_peyment);
        // Nested scrolling is turned off so the lists scroll with the surrounding scroll view
        // instead of by themselves.
        rvPaymentMethods.setNestedScrollingEnabled(false);
        rvPaymentMethods.setLayoutDirection(dir.GetLayoutDirection());
        rvPaymentMethods.setTextDirection(dir.GetTextDirection());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvPaymentMethods.setLayoutManager(manager);

        rvShippingMethods = findViewById(R.id.frg_pay_lst_shline);
        rvShippingMethods.setNestedScrollingEnabled(false);
        rvShippingMethods.setLayoutDirection(dir.GetLayoutDirection());
        rvShippingMethods.setTextDirection(dir.GetTextDirection());
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(RecyclerView.VERTICAL);
        rvShippingMethods.setLayoutManager(manager2);

        coupon_title = findViewById(R.id.frg_pay_txt_copon);
        coupon_title.setTypeface(font, Typeface.BOLD);

        coupon_1 = findViewById(R.id.frg_pay_txt_copon_1);
        coupon_1.setTypeface(font);

        coupon_1_remove = findViewById(R.id.frg_pay_txt_copon_1_remove);
        coupon_1_remove.setTypeface(font);
        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        bar_back_txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_back_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_title_txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_title_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

    }

    private void Listiner() {

        // Charging the wallet leaves this screen through ActionManager; prices are not refreshed
        // here when the user returns.
        btn_chargwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager aciMan = new ActionManager(context);
                aciMan.goWallet();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        // A tap on a payment row selects that method and stores it on the order.
        rvPaymentMethods.addOnItemTouchListener(
                new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        setPaymentMethod(position);

                    }

                    // The product-list variant of the callback is not used by these lists and is
                    // left empty.
                    @Override
                    public void onItemClick(View view, int position, List<ObjProduct> lst) {

                    }
                }));

        rvShippingMethods.addOnItemTouchListener(
                new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        setShippingMethod(position);

                    }

                    @Override
                    public void onItemClick(View view, int position, List<ObjProduct> lst) {

                    }
                }));

        // The coupon dialog reports the chosen coupon through onDone, which shows its code and
        // re-prices the order.
        coupon_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_DiscountCopon copon = new Dialog_DiscountCopon(Act_SubmitOrderStep2.this);
                copon.onDone = new Dialog_DiscountCopon.OnDone() {
                    @Override
                    public void onDone(ObjOrderCoupon coupon) {
                        addCoupon(coupon);
                    }
                };
                copon.show();
            }
        });

        // Tapping the shown coupon code or its remove label both clear the coupon and re-price.
        coupon_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCouponList();
            }
        });

        coupon_1_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCouponList();
            }
        });


        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    /**
     * Asks the payment-methods endpoint for the methods available to the stored order, sending the
     * same parameters that getShippingMethodsParms builds for the shipping request.
     */
    private void updatePaymentMethods() {
        ObjOrder order = new BasketManager(this).getOrder();
        String url = LinkMaker.getPaymentMethodsURL(this);
        FetchData task = new FetchData(this);
        task.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String rst) {
                hideLoading();

                // Replaces the whole list; fillPaymentMethods then builds a new adapter, so any
                // earlier selection in the adapter is dropped.
                lstPaymentMethods = LinkMaker.getPaymentMethodsParse(rst);

                fillPaymentMethods();
            }

            @Override
            public void onError(Exception ex) {
                hideLoading();
                ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // If building the parameters throws JSONException, no request is sent and no loading
        // indicator is shown.
        try {
            task.excute(url, LinkMaker.getShippingMethodsParms(this.context, order));
            showLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new payment adapter for the current list each time a payment response arrives.
     */
    private void fillPaymentMethods() {
        adp_payment = new Adp_PayMethod(this, R.layout.cell_adp_paymethod, this.lstPaymentMethods);
        rvPaymentMethods.setAdapter(adp_payment);
        // With exactly one method it is selected at once, so the user does not have to tap it;
        // with zero or several nothing is selected.
        if (lstPaymentMethods.size() == 1)
            setPaymentMethod(0);
    }

    /**
     * Shows the method's description, stores the method on the order and highlights it by id in
     * the adapter.
     */
    private void setPaymentMethod(int index) {

        String desc = lstPaymentMethods.get(index).description;
        txtPaymentMethodsDesc.setVisibility(View.VISIBLE);
        txtPaymentMethodsDesc.setText(desc);

        ObjOrder order = bm.getOrder();
        order.payment_method = lstPaymentMethods.get(index);
        bm.updateOrder(order);

        // The adapter tracks the selection by trimmed id string; submitOrder treats the value "-1"
        // as nothing selected.
        adp_payment.selected = lstPaymentMethods.get(index).id.trim();
        adp_payment.notifyDataSetChanged();
    }

    /**
     * Fetches the shipping methods for the stored order; the same response also carries the price
     * breakdown.
     */
    private void updateShippingMethods() {
        ObjOrder order = new BasketManager(this).getOrder();
        String url = LinkMaker.getShippingMethodsURL(this);
        // If building the parameters fails, the request is still sent with null parameters.
        ArrayList<NameValuePair> parms = null;
        try {
            parms = LinkMaker.getShippingMethodsParms(this, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData task = new FetchData(this);
        task.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String rst) {
                hideLoading();

                lstShippingMethods = LinkMaker.getShippingMethodsParse(rst);
                fillShippingMethods();
                // Prices are filled from this first response even before a shipping method is
                // chosen.
                parsePriceDetail(rst);
                // Runs after fillShippingMethods, so it sees the list as that method left it: a
                // list cleared because shipping is not required also counts as empty here. A
                // non-empty list instead reaches updatePaymentMethods through
                // setShippingMethod(0).
                if(lstShippingMethods.size() == 0)
                    updatePaymentMethods();
            }

            // On failure the screen continues without shipping: the card is hidden and payment
            // methods are still loaded.
            @Override
            public void onError(Exception ex) {
                hideLoading();
                lstShippingMethods = new ArrayList<>();
                fillShippingMethods();
                updatePaymentMethods();
            }
        });
        task.excute(url, parms);
        showLoading();
    }

    /**
     * Applies the shipping list to the screen and to the stored order, and selects the first
     * method when there is one.
     */
    private void fillShippingMethods() {
        BasketManager bm = new BasketManager(this);
        // When the basket does not need shipping, any methods the server returned are discarded.
        if (!bm.shippingRequired())
            lstShippingMethods.clear();

        adp_shipping = new Adp_ShipingLine(this, R.layout.cell_adp_paymethod, this.lstShippingMethods);
        rvShippingMethods.setAdapter(adp_shipping);
        // With no methods the card is hidden and the order gets an empty shipping method, so no
        // earlier choice stays on the stored order.
        if (lstShippingMethods.size() == 0) {
            rvShippingMethods.hideShimmerAdapter();
            cvShippingMethods.setVisibility(View.GONE);
            ObjOrder order = bm.getOrder();
            order.shipping_method = new ObjOrderShippingMethod();
            bm.updateOrder(order);
        }
        // The first method is selected automatically, which also triggers a price refresh and the
        // payment-method fetch.
        if (lstShippingMethods.size() > 0)
            setShippingMethod(0);
    }

    /**
     * The chosen method must be saved on the order before updatePrice, because updatePrice builds
     * its request from the stored order.
     */
    private void setShippingMethod(int index) {
        BasketManager bm = new BasketManager(this);
        ObjOrder order = bm.getOrder();
        order.shipping_method = lstShippingMethods.get(index);
        bm.updateOrder(order);

        // Starts a price request; updatePaymentMethods below starts a second request without
        // waiting for it.
        updatePrice();

        adp_shipping.selected = index;
        adp_shipping.notifyDataSetChanged();

        // Payment methods are reloaded for each shipping choice, and the new adapter starts
        // without a selection unless only one method comes back.
        updatePaymentMethods();
    }

    /**
     * Re-prices the stored order by calling the shipping-methods endpoint again and using only the
     * price part of the reply.
     */
    private void updatePrice() {
        // The loading indicator is shown before the parameters are built; both callbacks hide it
        // again.
        showLoading();
        ObjOrder order = new BasketManager(this).getOrder();
        String url = LinkMaker.getShippingMethodsURL(this);
        ArrayList<NameValuePair> parms = null;
        try {
            parms = LinkMaker.getShippingMethodsParms(this, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FetchData task = new FetchData(this);
        task.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String rst) {
                hideLoading();
                parsePriceDetail(rst);

            }

            @Override
            public void onError(Exception ex) {
                hideLoading();
                ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        task.excute(url, parms);

    }

    /**
     * Reads the price breakdown from the response and sets the price rows, the payable amount and
     * whether the payment card is shown.
     */
    private void parsePriceDetail(String rst) {

        double discount = 0;
        double shipping_price = 0;
        double tax = 0;
        double kol = 0;
        double payment = 0;
        double walletAmount = 0;
        double total = 0;
        try {

            // All price values sit in a "v2" object; a missing object or key throws JSONException
            // and leaves the display as it was.
            JSONObject jobj = new JSONObject(rst).getJSONObject("v2");

            discount = jobj.getDouble("discount");
            shipping_price = jobj.getDouble("shipping_price");
            tax = jobj.getDouble("tax");
            kol = jobj.getDouble("kol");
            payment = jobj.getDouble("payment");
            walletAmount = jobj.getDouble("current_wallet_amount");

            // Computed locally rather than read from the server, e.g. kol 100, shipping 20, tax
            // 10, discount 15 gives 100 + 20 + 10 - 15 = 115.
            total = shipping_price + tax + kol - discount;

        } catch (JSONException e) {
            e.printStackTrace();
            ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            // Returns before any view is changed, so the previous prices stay visible after a bad
            // response.
            return;
        }

        //------------price_kol_kala
        price_kol_kala.setText(HelperClass.getFormatedAmount(kol, this));
        // Shipping, tax, discount and wallet rows follow one rule: shown with the formatted amount
        // when positive, hidden otherwise.
        if (shipping_price > 0) {
            price_shipping.setText(HelperClass.getFormatedAmount(shipping_price, this));
            rl_price_shipping.setVisibility(View.VISIBLE);
        } else {
            rl_price_shipping.setVisibility(View.GONE);
        }
        if (tax > 0) {
            price_tax.setText(HelperClass.getFormatedAmount(tax, this));
            rl_price_tax.setVisibility(View.VISIBLE);
        } else {
            rl_price_tax.setVisibility(View.GONE);
        }
        if (discount > 0) {
            price_copon.setText(HelperClass.getFormatedAmount(discount, this));
            rl_price_copon.setVisibility(View.VISIBLE);
        } else {
            rl_price_copon.setVisibility(View.GONE);
        }

        price_total.setText(HelperClass.getFormatedAmount(total, this));

        if (walletAmount > 0) {
            price_wallet.setText(HelperClass.getFormatedAmount(walletAmount, this));
            rl_price_wallet.setVisibility(View.VISIBLE);
        } else {
            rl_price_wallet.setVisibility(View.GONE);
        }

        // The payable amount shown in the summary and in the footer is the server's payment value,
        // which can differ from the computed total, for example when wallet funds are applied.
        price_kol.setText(HelperClass.getFormatedAmount(payment, this));
        price_kol_foter.setText(HelperClass.getFormatedAmount(payment, this));


        //-------------price_roy_kala
        double price_roy_p = new BasketManager(this).getSumProductsDiscountPrice();

        if (price_roy_p > 0) {
            price_roye_kala.setText(HelperClass.getFormatedAmount(price_roy_p, this));
            rl_price_roye_kala.setVisibility(View.VISIBLE);
        } else {
            rl_price_roye_kala.setVisibility(View.GONE);
        }

        // Total savings combine the product discount and the coupon discount, e.g. 30 from
        // products plus 15 from the coupon shows 45; the row hides when the sum is zero or less.
        double kol_sod = price_roy_p + discount;
        if (kol_sod > 0) {
            price_sod.setText(HelperClass.getFormatedAmount(kol_sod, this));
            rl_price_sod.setVisibility(View.VISIBLE);
        } else {
            rl_price_sod.setVisibility(View.GONE);
        }


        // nothing left to pay: hide the payment methods card
        if (payment == 0)
            cvPaymentMethods.setVisibility(View.GONE);
        else cvPaymentMethods.setVisibility(View.VISIBLE);

    }


    //---------------Coupon code---------------------------------------------------------
    private void addCoupon(ObjOrderCoupon c) {

        // Only the code is shown here; the coupon is not written to the order in this method, and
        // updatePrice builds its request from the order stored in BasketManager.
        coupon_1.setText(c.code);
        coupon_1.setVisibility(View.VISIBLE);
        coupon_1_remove.setVisibility(View.VISIBLE);

        updatePrice();

    }

    /**
     * Hides the coupon views, replaces the order's coupon with an empty one and re-prices, so the
     * discount disappears from the totals.
     */
    private void clearCouponList() {

        coupon_1.setText("");
        coupon_1.setVisibility(View.GONE);

        coupon_1_remove.setVisibility(View.GONE);
        ObjOrder order = bm.getOrder();
        // The empty coupon must be stored before updatePrice reads the order for its request.
        order.coupon = new ObjOrderCoupon();
        bm.updateOrder(order);

        updatePrice();
    }

    //---------------------------PaymentCard FinalOrder
    private void submitOrder() {
        // A hidden payment card means nothing is left to pay, so the default method is stored
        // instead of asking the user to choose.
        if (cvPaymentMethods.getVisibility() == View.GONE) {
            ObjOrder order = bm.getOrder();
            order.payment_method = ObjOrderPaymentMethod.getDefaultCodeWoocommerceMethod();
            bm.updateOrder(order);
        } else {
            // With the card shown, submission stops until payment methods have loaded and one is
            // selected.
            if (adp_payment == null || adp_payment.selected.equals("-1")) {
                ToastAlert.makeText(this.context, this.context.getResources().getString(R.string.select_payment_method), Toast.LENGTH_SHORT).show();
                btn_submit.reset();
                return;
            }
        }

        // A shipping choice is only required when methods are listed; setShippingMethod(0)
        // normally fills it already.
        if (lstShippingMethods.size() > 0 && adp_shipping.selected == -1) {
            ToastAlert.makeText(this.context, this.context.getResources().getString(R.string.select_shipping_method), Toast.LENGTH_SHORT).show();
            btn_submit.reset();
            return;
        }

        // BasketManager sends the stored order; the callback only records the outcome, and
        // navigation waits for the button's result-end listener.
        bm.submitOrder(new BasketManager.CallBack() {
            @Override
            public void onDone(String orderToken) {
                // The token is kept in a field because the result-end listener runs later and
                // reads it from there.
                resultOrderToken = orderToken;
                btn_submit.doResult(true);

                Pref pref = new Pref(Act_SubmitOrderStep2.this);
                // The token is also saved under "LastOrderToken" so it remains available after
                // this screen closes.
                pref.SetValue("LastOrderToken", resultOrderToken);
            }

            @Override
            public void onError() {
                btn_submit.doResult(false);
                ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_submit_order), Toast.LENGTH_SHORT).show();
            }
        });

        // Set on each submit attempt; on success it opens the order detail with the saved token,
        // closes this screen and empties the basket, otherwise it resets the button.
        btn_submit.setOnResultEndListener(() -> {
            if (btn_submit.isSucceed()) {
                new ActionManager(this).goOrderDetailWithToken(resultOrderToken);
                finish();
                // The basket is emptied only after a successful submission, so a failed attempt
                // keeps the order for another try.
                bm.emptyBasket();
            } else {
                btn_submit.reset();
            }
        });
    }

}
