/*
 * Shows the shopping basket as a fragment: it lists the current order's items, shows totals and
 * the discount, checks each item and the minimum order amount, and gates the checkout button.
 * onCreateView binds and styles the views in FindView, wires clicks in Listener, then Prepare
 * attaches the adapter and may first refresh the basket's product data through BasketManager. Each
 * path ends in refreshBasket, which rebuilds every visible value from a fresh BasketManager order.
 * A "basket-was-changed" broadcast runs refreshBasket again. refreshBasket stores sumPrice for
 * checkOrderErrors, and the checkout click reads the error text's visibility that checkOrderErrors
 * leaves behind.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.mivanix.FeaturesZone.Order.Views.Act_SubmitOrderStep1;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no basket data of its own; each refresh reads the order again from a new BasketManager, so
 * outside changes show up after the next broadcast or recreation.
 */
public class Frg_Main_Basket extends Fragment {
    /**
     * Set in onCreateView before FindView runs, because FindView loads the fonts through it.
     */
    private Activity context;
    private LinearLayout img_back;
    private TextView txt_sod_price_title;
    private TextView txtErrors;
    private TextView txt_sod_price;
    private CircularTextView txt_countbuy;
    private TextView txt_empty, txt_empty_ic;
    private SubmitButton btn_buyfinish;
    private LinearLayout rl_Total;
    private ShimmerRecyclerView LstView;
    private TextView txt_foter_sum_price;
    private RelativeLayout rl_foter;
    private TextView txt_sum_price;
    private TextView txt_before_off_price;
    private TextView txt_count_kala;
    /**
     * Starts empty so the adapter can be built before the basket is read; refreshBasket later
     * replaces it with the order's own item list.
     */
    private List<ObjOrderItem> lstFaktors = new ArrayList<>();
    /**
     * Written by refreshBasket and read by checkOrderErrors for the minimum-amount rule, so the
     * checks must run after it is set, as they do at the end of refreshBasket.
     */
    double sumPrice;
    Adp_BuyBasket adp;
    private View view;
    private Pref pref;
    private MyDirection dir;
    private App_Setting app_setting;

    public static Frg_Main_Basket newInstance() {
        return new Frg_Main_Basket();
    }

    /**
     * The steps here run in a fixed order: Pref and settings come first, the receiver is
     * registered, then the views are found before Listener and Prepare touch them.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.act_basket, container, false);
        dir = new MyDirection(getActivity());
        // Pref is built on the Context that dir.Init returns, not on the activity directly.
        Context c = dir.Init();
        pref = new Pref(c);
        context = getActivity();
        // Settings are parsed from the JSON stored under pref_jsonsetting; with nothing stored,
        // the empty string is passed in.
        app_setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        // The matching unregisterReceiver call is in onDestroy; until then any broadcast with this
        // action re-runs refreshBasket.
        getActivity().registerReceiver(brcRefreshBasket, new IntentFilter("basket-was-changed"));
        getActivity().getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        FindView();
        Listener();
        Prepare();


        return view;
    }

    private void Prepare() {
        // The adapter gets the still-empty lstFaktors; refreshBasket swaps in the real list
        // through adp.lst.
        adp = new Adp_BuyBasket(context, R.layout.cell_buy_basket, lstFaktors);
        LstView.setAdapter(adp);
        BasketManager bsm = new BasketManager(getActivity());
        // An empty basket has nothing to refresh, so the empty state is shown at once without the
        // product refresh call.
        if (bsm.getOrder().items.size() == 0) {
            refreshBasket();
        } else {
            // Product data is refreshed first so the stock and price checks use current values; on
            // failure the local data is still shown, along with a no-internet toast.
            bsm.refreshBasketProducts(new BasketManager.CallBack() {
                @Override
                public void onDone(String x) {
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
        img_back.setOnClickListener(view -> getActivity().onBackPressed());
        btn_buyfinish.setOnClickListener(view -> {
            // The button state is reset before any early return, so a blocked click does not leave
            // the button stuck.
            btn_buyfinish.reset();
            // A visible error text means checkOrderErrors found at least one problem, so checkout
            // is refused.
            if (txtErrors.getVisibility() == View.VISIBLE) {
                return;
            }


            Boolean is_login = pref.GetValue("pref_islogin2", false);
            Boolean Buy_With_Login = app_setting.GetValue("BUY_WITH_LOGIN", App_Setting.BUY_WITH_LOGIN_DEFULT);
            // Login is forced only when the BUY_WITH_LOGIN setting is on and pref_islogin2 is
            // false; otherwise the first order step opens directly.
            if (Buy_With_Login && !is_login) {
                new ActionManager(getActivity()).goCustomerLogin();
            } else {
                startActivity(new Intent(context, Act_SubmitOrderStep1.class));
            }
        });
    }

    private void FindView() {
        Typeface font = Pref.GetFontApp(context);
        Typeface fontawsome = Pref.GetFontAwesome(context);

        txt_sod_price = view.findViewById(R.id.act_basket_sod_price);
        txt_sod_price.setTextDirection(dir.GetTextDirection());
        txt_sod_price.setTypeface(font);

        txtErrors = view.findViewById(R.id.buy_basket_txt_errors);
        txtErrors.setTextDirection(dir.GetTextDirection());
        txtErrors.setTypeface(font, Typeface.BOLD_ITALIC);

        txt_sod_price_title = view.findViewById(R.id.act_basket_sod_price_title);
        txt_sod_price_title.setTextDirection(dir.GetTextDirection());
        txt_sod_price_title.setTypeface(font);


        txt_countbuy = view.findViewById(R.id.bar_txt_countbuy);
        txt_countbuy.setTypeface(font);
        txt_countbuy.setStrokeWidth(2);

        img_back = view.findViewById(R.id.bar_rl_back);
        // The back control is hidden, so its click listener has no effect unless something shows
        // it again.
        img_back.setVisibility(View.GONE);

        txt_empty = view.findViewById(R.id.buy_basket_txt_empty);
        txt_empty.setTypeface(font);
        txt_empty_ic = view.findViewById(R.id.buy_basket_txt_empty_ic);
        txt_empty_ic.setTypeface(fontawsome);
        TextView txtBack = view.findViewById(R.id.bar_txt_back);
        txtBack.setTypeface(font);

        TextView txtBuy = view.findViewById(R.id.bar_txt_buy);
        txtBuy.setTypeface(font);

        btn_buyfinish = view.findViewById(R.id.buy_basket_btnfinish);
        // Colour prefs hold hex without the leading '#', so it is prepended; a malformed stored
        // value makes Color.parseColor throw IllegalArgumentException here.
        btn_buyfinish.setFontColors(
                font,
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")),
                Color.RED,
                Paint.Style.FILL
        );
        TextView txt_summery_title = view.findViewById(R.id.act_basket_summery_title);
        txt_summery_title.setTypeface(font, Typeface.BOLD);

        txt_count_kala = view.findViewById(R.id.act_basket_kala_count);
        txt_count_kala.setTypeface(font);


        LstView = view.findViewById(R.id.buy_basket_lstview);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        LstView.setLayoutManager(llm);

        txt_sum_price = view.findViewById(R.id.act_basket_sum_price);
        txt_sum_price.setTypeface(font);
        TextView txt_sum_price_title = view.findViewById(R.id.act_basket_sum_price_title);
        txt_sum_price_title.setTypeface(font);

        txt_before_off_price = view.findViewById(R.id.act_basket_before_off_price);
        txt_before_off_price.setTypeface(font);

        TextView txt_before_off_price_title = view.findViewById(R.id.act_basket_before_off_price_title);
        txt_before_off_price_title.setTypeface(font);


        TextView bar_txt_back = view.findViewById(R.id.bar_img_back);
        bar_txt_back.setTypeface(fontawsome);

        TextView txt_shop_bag = view.findViewById(R.id.bar_img_buy);
        txt_shop_bag.setTypeface(fontawsome);

        // rl_Total is the totals bar, which refreshBasket hides when the basket is empty.
        rl_Total = view.findViewById(R.id.bar2);
        rl_Total.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_BG", "ffffff")));
        txt_foter_sum_price = view.findViewById(R.id.buy_basket_txt_sum_price);
        txt_foter_sum_price.setTypeface(font);
        txt_foter_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        TextView txt_foter_sum_price_title = view.findViewById(R.id.buy_basket_txt_sum_price_title);
        txt_foter_sum_price_title.setTypeface(font);
        txt_foter_sum_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        rl_foter = view.findViewById(R.id.buy_basket_rl_foter);
        rl_foter.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_LIST_BG", "ffffff")));

        RelativeLayout rl_bar = view.findViewById(R.id.bar);
        rl_bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));


        // The count badge uses the action bar colours the other way round: its text takes the bar
        // background colour, and its fill takes the bar text colour.
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));

        txt_before_off_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_before_off_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        txt_sum_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        txt_sod_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sod_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));


        RelativeLayout rl_main_cat = view.findViewById(R.id.main_basket);
        rl_main_cat.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        // setPadding takes pixels, so this 80 px bottom gap is not scaled by screen density.
        rl_main_cat.setPadding(0, 0, 0, 80);
        txtBack.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtBuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_shop_bag.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


    }


    /**
     * Created along with the fragment and registered in onCreateView; onReceive runs on the main
     * thread, so it may update views directly.
     */
    BroadcastReceiver brcRefreshBasket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBasket();
        }
    };

    /**
     * Rebuilds the whole screen state: empty versus filled layout, badge, totals, discount line,
     * item count, adapter data and error text.
     */
    private void refreshBasket() {
        BasketManager bsm = new BasketManager(getActivity());
        lstFaktors = bsm.getOrder().items;
        if (lstFaktors.size() == 0) {
            /* Empty */
            txt_empty.setVisibility(View.VISIBLE);
            txt_empty_ic.setVisibility(View.VISIBLE);
            rl_Total.setVisibility(View.GONE);

            LstView.setVisibility(View.GONE);
            rl_foter.setVisibility(View.GONE);

            // An empty badge string stands in for a count of zero.
            txt_countbuy.setText("");
        } else {

            /*Not Empty*/
            rl_foter.setVisibility(View.VISIBLE);

            LstView.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
            txt_empty_ic.setVisibility(View.GONE);
            rl_Total.setVisibility(View.VISIBLE);
            // The badge counts line items, not the sum of quantities: two items with quantity 3
            // each show 2.
            txt_countbuy.setText(String.format("%d", lstFaktors.size()));
        }

        sumPrice = bsm.getSumProductPrice();
        double SumProductsDiscountPrice = bsm.getSumProductsDiscountPrice();


        txt_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        txt_foter_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        // The pre-discount total is the paid sum plus the discount, e.g. sumPrice 90 and discount
        // 10 give 100.
        double sum = sumPrice + SumProductsDiscountPrice;
        txt_before_off_price.setText(ObjProduct.getFormatedAmount(sum, context));
        // The discount line appears only for a positive discount; zero or a negative value hides
        // both its title and its value.
        if (SumProductsDiscountPrice > 0) {
            txt_sod_price.setText(ObjProduct.getFormatedAmount(SumProductsDiscountPrice, context));
            txt_sod_price.setVisibility(View.VISIBLE);
            txt_sod_price_title.setVisibility(View.VISIBLE);
        } else {
            txt_sod_price.setVisibility(View.GONE);
            txt_sod_price_title.setVisibility(View.GONE);
        }

        txt_count_kala.setText(String.format("%s %d", getString(R.string.product), lstFaktors.size()));

        // The adapter's list is replaced by reference and then redrawn, so the adapter and this
        // fragment share the same list object.
        adp.lst = lstFaktors;
        adp.notifyDataSetChanged();

        // Checks run only when the basket has items; an empty basket skips them.
        if (lstFaktors.size() > 0) {
            checkOrderErrors();
        }
    }

    /**
     * Joins every item's error lines with the minimum-amount message; the combined text decides
     * whether checkout is blocked.
     */
    private void checkOrderErrors() {
        String errors = "";
        BasketManager bsm = new BasketManager(getActivity());
        List<ObjOrderItem> lstOrderItems = bsm.getOrder().items;
        for (ObjOrderItem objOrderItem : lstOrderItems) {
            String productError = checkProductError(objOrderItem);
            if (!productError.equals("")) {
                errors += productError;
            }
        }
        // A missing, empty or non-numeric minimum_purchase_amount makes parseDouble throw, and the
        // empty catch then skips the minimum rule. With a minimum of 50000 and sumPrice 40000, the
        // message is appended.
        App_Setting ap = new App_Setting(getActivity());
        try {
            String min_price_order = ap.GetValue("minimum_purchase_amount", "");
            Double _min_price_order = Double.parseDouble(min_price_order);
            if (sumPrice < _min_price_order) {
                errors += getString(R.string.min_basket_to_order) + " : " + ObjProduct.getFormatedAmount(_min_price_order, getActivity());
            }
        } catch (Exception exception) {
        }
        txtErrors.setText(errors);
        // The visibility set here is what the checkout click tests.
        if (errors.equals("")) {
            txtErrors.setVisibility(View.GONE);
        } else {
            txtErrors.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "" when the item passes every check, or else one line per failed rule, each ending
     * in a newline and prefixed with the product title.
     */
    private String checkProductError(ObjOrderItem objOrderItem) {
        ObjProduct product = objOrderItem.getProduct();
        int vid = objOrderItem.variation_id;
        Boolean isVariable = product.getType().equals("variable");
        Boolean purchaseable;
        Boolean instock;
        Boolean managingStock;
        long stockcount;

        String txt = "";
        // -1 means no limit; only non-variable products set these limits, so a variation is never
        // checked against basket quantity limits.
        long max_basket_quantity = -1;
        long min_basket_quantity = -1;
        if (isVariable) {
            ObjVProduct vProduct = product.findVProduct(vid);
            // A variation id not found on the product ends the checks at once with a single
            // message.
            if (vProduct == null)
                return product.title + " : " + getString(R.string.notexist_variable) + "\n";
            purchaseable = vProduct.getPurchaseable();
            instock = vProduct.getinstock();
            managingStock = vProduct.getManageStock();
            // A blank or "null" stock count is taken as 0; any other text goes to Long.parseLong,
            // which throws NumberFormatException on non-numeric text.
            String stockcount_temp = vProduct.getStockcount().trim();
            if (!stockcount_temp.equals(null) && !stockcount_temp.equals("") && !stockcount_temp.equals("null")) {
                stockcount = Long.parseLong(vProduct.getStockcount());
            } else {
                stockcount = 0;
            }
        } else {
            purchaseable = product.getPurchaseable();
            instock = product.getinstock();
            managingStock = product.getManaging_stock();
            String stockcount_temp = product.getStockcount().trim();
            if (!stockcount_temp.equals(null) && !stockcount_temp.equals("") && !stockcount_temp.equals("null")) {
                stockcount = Long.parseLong(product.getStockcount());
            } else {
                stockcount = 0;
            }
            max_basket_quantity = product.getMaxBasketQuantity();
            min_basket_quantity = product.getMinBasketQuantity();
        }
        if (!purchaseable) {
            txt += product.title + " : " + getString(R.string.is_not_for_sale) + "\n";
        }

        // The schedule check runs only when the F-order-scheduling feature is enabled.
        if (FeatureValidation.isValid("F-order-scheduling")) {
            OrderTimeSchulding timeSchulding = new OrderTimeSchulding(context);
            Boolean res = timeSchulding.checkTimebyProduct(product);
            if (!res) {
                txt += product.title + " : " + getString(R.string.not_product_time_order) + "\n";
            }
        }

        // Out-of-stock and too-little-stock add the same message, so one item can report it twice.
        if (!instock) {
            txt += product.title + " : " + getString(R.string.product_quantity_not_enough) + "\n";
        }
        // The count is compared only when stock is managed: with stock 2 and quantity 3 the
        // message is added, and with stock 0 any positive quantity fails.
        if (managingStock && stockcount < objOrderItem.quantity) {
            txt += product.title + " : " + getString(R.string.product_quantity_not_enough) + "\n";
        }
        // The upper bound is exclusive of the limit: with a maximum of 5, a quantity of 6 fails
        // and 5 passes.
        if (max_basket_quantity > 0 && objOrderItem.quantity > max_basket_quantity) {
            txt += product.title + " : " + getString(R.string.max_count_to_order) + "\n";
        }
        // With a minimum of 2, a quantity of 1 fails; limits of 0 or less disable the check.
        if (min_basket_quantity > 0 && objOrderItem.quantity < min_basket_quantity) {
            txt += product.title + " : " + getString(R.string.min_count_to_order) + "\n";
        }

        return txt;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(brcRefreshBasket);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
