/*
 * Shows the shopping basket: it reads the current order from BasketManager, lists its items
 * through Adp_BuyBasket, shows the item count, totals and discount, and checks every item before
 * checkout. onCreate loads the localized preferences and app settings, colors the status bar and
 * registers a receiver for basket-change broadcasts. It then calls FindView, Listener and Prepare
 * in that order. refreshBasket re-reads the basket and repaints the list, totals and badge. It
 * runs after a server refresh of the products, after a failed refresh and on each change
 * broadcast. checkOrderErrors collects per-item problems and the minimum-purchase rule into
 * txtErrors, and while that text is visible the finish button does nothing.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_BuyBasket;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Helper.OrderTimeSchulding;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class ActBasket extends AppCompatActivity {
    /**
     * Adapter for the list; refreshBasket swaps its lst before notifying it of changes.
     */
    Adp_BuyBasket adp;
    private ShimmerRecyclerView LstView;
    /**
     * Starts as an empty list so the adapter has data at creation; refreshBasket later points it
     * at the items list returned by the basket manager.
     */
    private List<ObjOrderItem> lstFaktors = new ArrayList<>();
    private Activity context;
    private MyDirection dir;
    private TextView txt_sum_price, txt_before_off_price, txt_sod_price, txt_sod_price_title, txt_count_kala, txt_empty, txt_empty_ic, txt_foter_sum_price;
    private SubmitButton btn_buyfinish;
    private TextView txtErrors;
    private LinearLayout img_back, rl_Total;
    private RelativeLayout rl_foter;
    private CircularTextView txt_countbuy;
    /**
     * Total after discount, set in refreshBasket and read by checkOrderErrors for the
     * minimum-purchase test, so errors must be checked after the totals are computed.
     */
    double sumPrice;
    private Pref pref;
    private App_Setting app_setting;
    /**
     * Repaints the screen whenever BasketManager.CHANGE_BASKET_ACTION is broadcast; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver brcRefreshBasket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBasket();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        // Preferences are read through the localized context that dir.Init returns rather than
        // through the activity itself.
        Context localizedContext = dir.Init();
        pref = new Pref(localizedContext);
        //--------------------------------------
        context = this;
        // App settings are parsed from the JSON stored under pref_jsonsetting, with an empty
        // default when the key is absent.
        app_setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        //--------------------------------------
        setContentView(R.layout.act_basket);

        //-----------Set  Color Statusbar-----------
        Window window = this.getWindow();
        // Setting the status bar color needs API 21 and the light status bar flag needs API 23,
        // hence the nested version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With a light status bar color, the light flag makes the system draw dark status
                // icons so they stay readable.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        //----------------------------------------------
        registerReceiver(brcRefreshBasket, new IntentFilter(BasketManager.CHANGE_BASKET_ACTION));
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // FindView must run first because Listener and Prepare use the views it binds.
        FindView();
        Listener();
        Prepare();
    }

    private void Prepare() {
        // The adapter is attached before any data arrives so the list has an adapter even while
        // the basket is being refreshed.
        adp = new Adp_BuyBasket(context, R.layout.cell_buy_basket, lstFaktors);
        LstView.setAdapter(adp);
        BasketManager basketManager = new BasketManager(this);
        // An empty basket has no products to refresh from the server, so the empty state is
        // painted at once. Otherwise the products are refreshed first, and the screen is repainted
        // on success or failure, with a no-internet toast on failure.
        if (basketManager.getOrder().items.size() == 0) {
            refreshBasket();
        } else {
            basketManager.refreshBasketProducts(new BasketManager.CallBack() {
                @Override
                public void onDone(String bodyResponse) {
                    // The adapter is set again after the refresh, then refreshBasket repaints with
                    // the updated order.
                    LstView.setAdapter(adp);
                    refreshBasket();
                }

                @Override
                public void onError() {
                    refreshBasket();
                    ToastAlert.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void Listener() {
        img_back.setOnClickListener(v -> ActBasket.this.onBackPressed());
        btn_buyfinish.setOnClickListener(v -> {
            btn_buyfinish.reset();
            // A visible error text means checkOrderErrors found problems, so the tap is ignored
            // and checkout stays blocked until the basket is valid.
            if (txtErrors.getVisibility() == View.VISIBLE) return;
            //--------------------
            if (app_setting.GetValue("BUY_WITH_LOGIN", App_Setting.BUY_WITH_LOGIN_DEFULT) && !pref.GetValue("pref_islogin2", false)) {
                ActionManager actionManager = new ActionManager(ActBasket.this);
                actionManager.goCustomerLogin();
            } else {
                context.startActivity(new Intent(context, Act_SubmitOrderStep1.class));
            }
        });
    }

    /**
     * Inside a tab host (the call-from-tabhost extra is true), back is forwarded to the parent
     * activity; a missing or false extra uses the normal back behavior.
     */
    public void onBackPressed() {
        if (getIntent().hasExtra("call-from-tabhost")) {
            if (getIntent().getBooleanExtra("call-from-tabhost", false)) {
                getParent().onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void FindView() {
        TextView txtTitleMain;
        // tf is the app font for text views; tfIcon is the FontAwesome font used for the icon
        // glyph views.
        Typeface tf = Pref.GetFontApp(context);
        Typeface tfIcon = Pref.GetFontAwesome(this);
        //-----------------------------------------------
        txt_sod_price = findViewById(R.id.act_basket_sod_price);
        txt_sod_price.setTextDirection(dir.GetTextDirection());
        txt_sod_price.setTypeface(tf);
        //----
        txtErrors = findViewById(R.id.buy_basket_txt_errors);
        txtErrors.setTextDirection(dir.GetTextDirection());
        txtErrors.setTypeface(tf, Typeface.BOLD_ITALIC);
        //----
        txt_sod_price_title = findViewById(R.id.act_basket_sod_price_title);
        txt_sod_price_title.setTextDirection(dir.GetTextDirection());
        txt_sod_price_title.setTypeface(tf);
        //---------------------------------------------
        txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        txt_countbuy.setTypeface(tf);
        txt_countbuy.setStrokeWidth(2);
        //----------------------------
        img_back = findViewById(R.id.bar_rl_back);
        // The back control is hidden when the activity runs inside a parent activity and shown
        // when it runs standalone.
        if (getParent() != null) {
            img_back.setVisibility(View.GONE);
        } else {
            img_back.setVisibility(View.VISIBLE);
        }
        //---
        txt_empty = findViewById(R.id.buy_basket_txt_empty);
        txt_empty.setTypeface(tf);
        txt_empty_ic = findViewById(R.id.buy_basket_txt_empty_ic);
        txt_empty_ic.setTypeface(tfIcon);
        TextView txtBack = findViewById(R.id.bar_txt_back);
        txtBack.setTypeface(tf);
        txtTitleMain = findViewById(R.id.bar_txt_buy);
        txtTitleMain.setTypeface(tf);
        btn_buyfinish = findViewById(R.id.buy_basket_btnfinish);
        // The button's text color comes from COLOR_COMPLETEORDER_TEXT, and COLOR_COMPLETEORDER_BG
        // is passed for both background color arguments.
        btn_buyfinish.setFontColors(tf, Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_TEXT", "ffffff")), Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")), Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")), Color.RED, Paint.Style.FILL);
        TextView txtSummeryTitle = findViewById(R.id.act_basket_summery_title);
        txtSummeryTitle.setTypeface(tf, Typeface.BOLD);
        // -----------------
        txt_count_kala = findViewById(R.id.act_basket_kala_count);
        txt_count_kala.setTypeface(tf);
        //---------------------------------------
        LstView = findViewById(R.id.buy_basket_lstview);
        // Basket rows scroll vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        LstView.setLayoutManager(linearLayoutManager);
        //----------------------------
        txt_sum_price = findViewById(R.id.act_basket_sum_price);
        txt_sum_price.setTypeface(tf);
        TextView txtSumPriceTtile = findViewById(R.id.act_basket_sum_price_title);
        txtSumPriceTtile.setTypeface(tf);
        txt_before_off_price = findViewById(R.id.act_basket_before_off_price);
        txt_before_off_price.setTypeface(tf);
        TextView txtBeforeOffPriceTitle = findViewById(R.id.act_basket_before_off_price_title);
        txtBeforeOffPriceTitle.setTypeface(tf);
        //-----------------------------------------
        TextView txtFi_back = findViewById(R.id.bar_img_back);
        txtFi_back.setTypeface(tfIcon);
        TextView txtFi_buy = findViewById(R.id.bar_img_buy);
        txtFi_buy.setTypeface(tfIcon);
        rl_Total = findViewById(R.id.bar2);
        rl_Total.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_BG", "ffffff")));
        txt_foter_sum_price = findViewById(R.id.buy_basket_txt_sum_price);
        txt_foter_sum_price.setTypeface(tf);
        txt_foter_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        TextView txtFooterSumPriceTitle = findViewById(R.id.buy_basket_txt_sum_price_title);
        txtFooterSumPriceTitle.setTypeface(tf);
        txtFooterSumPriceTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        rl_foter = findViewById(R.id.buy_basket_rl_foter);
        rl_foter.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_LIST_BG", "ffffff")));
        ///------------

        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        //basket.total section -----------

        txtBeforeOffPriceTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_before_off_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        txtSumPriceTtile.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        txt_sod_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sod_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        findViewById(R.id.main_basket).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        txtBack.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtFi_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtTitleMain.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtFi_buy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    /**
     * Re-reads the order through a fresh BasketManager, toggles the empty and filled layouts,
     * writes the totals and count, feeds the adapter, and then checks for errors.
     */
    private void refreshBasket() {
        BasketManager basketManager = new BasketManager(context);
        lstFaktors = basketManager.getOrder().items;
        // An empty basket shows only the empty message and icon, clears the badge and hides the
        // list, totals and footer.
        if (lstFaktors.size() == 0) {
            txt_empty.setVisibility(View.VISIBLE);
            txt_empty_ic.setVisibility(View.VISIBLE);
            txt_countbuy.setText("");
            rl_Total.setVisibility(View.GONE);
            LstView.setVisibility(View.GONE);
            rl_foter.setVisibility(View.GONE);
        } else {
            rl_foter.setVisibility(View.VISIBLE);
            LstView.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
            txt_empty_ic.setVisibility(View.GONE);
            rl_Total.setVisibility(View.VISIBLE);
            // The badge counts order lines, not the sum of quantities; two lines with quantities 3
            // and 1 show 2.
            txt_countbuy.setText(String.format("%d", lstFaktors.size()));
        }
        //------
        sumPrice = basketManager.getSumProductPrice();
        double sodPrice = basketManager.getSumProductsDiscountPrice();
        txt_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        txt_foter_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        txt_before_off_price.setText(ObjProduct.getFormatedAmount(sumPrice + sodPrice, context));
        //---
        if (sodPrice > 0) {
            txt_sod_price.setText(ObjProduct.getFormatedAmount(sodPrice, context));
            txt_sod_price.setVisibility(View.VISIBLE);
            txt_sod_price_title.setVisibility(View.VISIBLE);
        } else {
            txt_sod_price.setVisibility(View.GONE);
            txt_sod_price_title.setVisibility(View.GONE);
        }
        txt_count_kala.setText(String.format("%s %d", getString(R.string.product), lstFaktors.size()));
        //----------------- paint--------------
        adp.lst = lstFaktors;
        adp.notifyDataSetChanged();
        // Errors are checked only for a non-empty basket.
        if (lstFaktors.size() > 0) {
            checkOrderErrors();
        }
    }

    /**
     * Reads the order again, appends each item's error lines, adds a minimum-purchase line if
     * needed, and then shows txtErrors or hides it when the text is empty.
     */
    private void checkOrderErrors() {
        String errorText = "";
        BasketManager basketManager = new BasketManager(this);
        List<ObjOrderItem> order = basketManager.getOrder().items;
//        Generate error
        for (ObjOrderItem item :
                order) {
            String error = checkProductError(item);
            if (!error.equals("")) {
                errorText += error;
            }
        }
//        Checking order min price
        App_Setting app_setting = new App_Setting(this);
        try {
            Double minPurchase = Double.parseDouble(app_setting.GetValue("minimum_purchase_amount", ""));
            if (sumPrice < minPurchase) {
                errorText += getString(R.string.min_basket_to_order) + " : " + ObjProduct.getFormatedAmount(minPurchase, this);
            }
        } catch (Exception ignored) {
        }
        txtErrors.setText(errorText);
        // Hiding the error view on an empty error text is what lets the finish button proceed.
        if (errorText.equals("")) {
            txtErrors.setVisibility(View.GONE);
        } else {
            txtErrors.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns an empty string when the item is fine; otherwise it returns one line per problem,
     * each starting with the product title and ending in a newline.
     */
    private String checkProductError(ObjOrderItem objOrderItem) {
        //--------------------------------------
        Boolean az_purchaseable = null, az_instock = null, az_managestock = null;
        String az_stockcount = null;
        // A value of -1 means no limit, and only non-variable products fill these, so variation
        // items skip the min and max quantity checks.
        long az_max_basket_quantity = -1, az_min_basket_quantity = -1;
        //------generate errors
        ObjProduct product = objOrderItem.getProduct();
        int variationId = objOrderItem.variation_id;
        String type = product.getType();
        // For variable products the flags come from the variation matching variation_id. An
        // unknown variation returns a single error at once and skips all other checks.
        if (type.equals("variable")) {
            ObjVProduct objVProduct = product.findVProduct(variationId);
            if (objVProduct == null)
                return product.title + " : " + getString(R.string.notexist_variable) + "\n";
            az_purchaseable = objVProduct.getPurchaseable();
            az_instock = objVProduct.getinstock();
            az_managestock = objVProduct.getManageStock();
            az_stockcount = objVProduct.getStockcount();

        } else {
            az_purchaseable = product.getPurchaseable();
            az_instock = product.getinstock();
            az_managestock = product.getManaging_stock();
            az_stockcount = product.getStockcount();
            az_max_basket_quantity = product.getMaxBasketQuantity();
            az_min_basket_quantity = product.getMinBasketQuantity();
        }
        // A null, blank or literal "null" stock count becomes 0; otherwise the text is parsed as a
        // long, so "3" gives 3.
        String stockcount = "0";
        long nStockcount = 0;
        if (az_stockcount != null
                && !az_stockcount.trim().equals(null)
                && !az_stockcount.trim().equals("")
                && !az_stockcount.trim().equals("null")) {
            stockcount = az_stockcount;
            nStockcount = Long.parseLong(stockcount);
        }
        String errors = "";
        if (!az_purchaseable) {
            errors = errors + product.title + " : " + getString(R.string.is_not_for_sale) + "\n";
        }
//-------------------------
        if (FeatureValidation.isValid("F-order-scheduling")) {
            OrderTimeSchulding orderTimeSchulding = new OrderTimeSchulding(context);
            if (!orderTimeSchulding.checkTimebyProduct(product)) {
                errors = errors + product.title + " : " + getString(R.string.not_product_time_order) + "\n";
            }
        }
//-------------------------
        if (!az_instock) {
            errors = errors + product.title + " : " + getString(R.string.product_quantity_not_enough) + "\n";
        }
        // The count is compared only when stock is managed; with a stock of 2 and a quantity of 3,
        // 2 < 3 adds the error.
        if (az_managestock) {
            if (nStockcount < objOrderItem.quantity) {
                errors = errors + product.title + " : " + getString(R.string.product_quantity_not_enough) + "\n";
            }
        }
        // Limits of 0 or less are ignored. With a max of 5, a quantity of 6 fails here; with a min
        // of 2, a quantity of 1 fails the next check.
        if (az_max_basket_quantity > 0 && objOrderItem.quantity > az_max_basket_quantity) {
            errors = errors + product.title + " : " + getString(R.string.max_count_to_order) + "\n";
        }
        if (az_min_basket_quantity > 0 && objOrderItem.quantity < az_min_basket_quantity) {
            errors = errors + product.title + " : " + getString(R.string.min_count_to_order) + "\n";
        }

        return errors;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so any exception is ignored
        // and super.onDestroy still runs.
        try {
            unregisterReceiver(brcRefreshBasket);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }


}
