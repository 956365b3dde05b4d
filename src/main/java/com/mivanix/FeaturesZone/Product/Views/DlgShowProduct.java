/*
 * A pop-up quick view of one product: title, image, a shortened short description, the price
 * label, and basket add/remove controls with a quantity count. onCreate inflates the layout, then
 * runs FindView, SetSetting, Listener and init in that order, since init needs the views and the
 * colours. Basket changes go through BasketManager, and after each one refreshBasketCount redraws
 * the count and the subtract icon. Tapping the card or the description opens the full product page
 * and dismisses the dialog.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.InputDialogs.GetNumberDialog;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DlgShowProduct extends Dialog {
    /**
     * Removes one unit of this product from the basket (the 0 argument is passed unchanged to
     * BasketManager), then redraws the count.
     */
    private final View.OnClickListener clickSub = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new BasketManager(context).subOneUnitBasket(objProduct, 0);
            refreshBasketCount();
        }
    };
    /**
     * Adds one unit of this product to the basket, then redraws the count.
     */
    private final View.OnClickListener clickAdd = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new BasketManager(context).addOneUnitBasket(objProduct, 0);
            refreshBasketCount();
        }
    };
    private App_Setting app_setting;
    private Pref pref;
    private CardView crd_main;
    /**
     * These three colours hold '#'-prefixed hex strings filled by SetSetting and passed to
     * setHTMLPriceLabel.
     */
    private String regularColor;
    private String onSaleColor;
    private String priceTextColor;
    private ImageView pro_img;
    private TextView pro_name;
    private TextView price;
    private WebView txt_short;
    private final MyDirection mydir;
    private final Typeface TF;
    private final ObjProduct objProduct;
    private TextView txtAdd;
    private TextView txtSub, txtCount;
    private final Context context;

    /**
     * Direction and font are resolved here so FindView can apply them as soon as the views exist.
     */
    public DlgShowProduct(Context context, final ObjProduct objProduct) {
        super(context);
        this.objProduct = objProduct;
        this.context = context;
        mydir = new MyDirection(context);
        TF = Pref.GetFontApp(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_show_pro);
        // A transparent window background lets the card's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        app_setting = new App_Setting(context);
        FindView();
        // Must run before init, which passes these colours to the price label.
        SetSetting();
        Listener();
        init();

    }

    private void SetSetting() {
        pref = new Pref(context);
        regularColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        onSaleColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000");
        priceTextColor = "#" + pref.GetValue("UNAVAILABLE_PRODUCT_COLOR", "000000");
    }

    /**
     * Looks up every view and applies direction and fonts; the WebView is set up with JavaScript
     * and DOM storage and has no scrollbars.
     */
    private void FindView() {
        pro_name = findViewById(R.id.dlg_show_product_txt_title);
        pro_name.setTextDirection(mydir.GetTextDirection());
        pro_name.setTypeface(TF);
        txt_short = findViewById(R.id.dlg_show_product_webview_short);
        WebSettings webSettings = txt_short.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        txt_short.setHorizontalScrollBarEnabled(false);
        txt_short.setVerticalScrollBarEnabled(false);

        pro_img = findViewById(R.id.dlg_show_product_img_product);
        price = findViewById(R.id.dlg_show_product_txt_price);
        price.setTextDirection(mydir.GetTextDirection());
        price.setTypeface(TF);
        crd_main = findViewById(R.id.dlg_show_product_cv_main);
        crd_main.setTextDirection(mydir.GetTextDirection());
        txtAdd = findViewById(R.id.dlg_show_product_img_arrow_point_add);
        txtSub = findViewById(R.id.dlg_show_product_img_arrow_point_sub);
        txtCount = findViewById(R.id.dlg_show_product_txt_count);
        txtCount.setTypeface(TF);
        // FontAwesome makes the add and subtract texts render the font_awesome strings as icons.
        Typeface fontAwesome = Pref.GetFontAwesome(context);
        txtAdd.setTypeface(fontAwesome);
        txtSub.setTypeface(fontAwesome);

    }

    private void init() {

        pro_name.setText(objProduct.getTitle());
        String IndexImg = objProduct.getIndexImg();
        IndexImg = HelperClass.Encode_Url(IndexImg);
        // An empty image URL hides the image view instead of asking Glide to load it.
        if (IndexImg.equals("")) {
            pro_img.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(HelperClass.Encode_Url(IndexImg)).into(pro_img);
        }
        String temp = objProduct.getShort_Description();
        if (!temp.equals("")) {
            // A 450-character short description becomes its first 300 characters followed by "
            // ...", while one of exactly 300 characters is shown whole.
            if (temp.length() > 300) {
                temp = temp.substring(0, 300) + "  ...";
            }
            txt_short.setVisibility(View.VISIBLE);
            txt_short.loadDataWithBaseURL("", HTMLBuilder.SetFontHtml(mydir.GetLayoutDirection(), Pref.GetNameFontApp(getContext()),
                    temp, "14"), "text/html", "utf-8", "");
        } else {
            txt_short.setVisibility(View.GONE);
        }

        // Defaults for the case where price_view lacks the keys: the getters run in order, so if
        // "unavailable" is missing, the out-of-stock label is already read but the unavailable
        // label and variables keep their defaults.
        String priceNotice = "ناموجود";
        String priceUnavailableProduct = "غیر قابل فروش";
        int variables = 5;
        JSONObject price_view = app_setting.price_view;
        try {
            priceNotice = price_view.getString("out_off_stock");
            priceUnavailableProduct = price_view.getString("unavailable");
            variables = price_view.getInt("variables");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The call-to-price value defaults to an empty string and feeds both the price label and
        // the purchase state below.
        String callToPrice = app_setting.GetValue("calltoprice_price", "");
        objProduct.setHTMLPriceLabel(context, price, regularColor, onSaleColor, priceTextColor, priceNotice, priceUnavailableProduct, "تماس بگیرید", callToPrice, variables, ObjProduct.Show_Under_Price);
        refreshBasketCount();
        long temp_int = new BasketManager(context).getBasketCount(objProduct.getProductId());
        txtCount.setText(Long.toString(temp_int));
        // The count and subtract controls are hidden when nothing is in the basket or the product
        // type is "variable"; a count of 1 shows a trash icon, and 2 or more shows a minus.
        if (temp_int == 0 || objProduct.getType().equals("variable")) {
            txtSub.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);
        } else {
            if (temp_int == 1) {
                txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
                txtSub.setVisibility(View.VISIBLE);
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
                txtSub.setVisibility(View.VISIBLE);
                txtCount.setVisibility(View.VISIBLE);
            }
        }

        // The add button shows a plus for purchasable products and a call icon for call-for-price
        // ones, and is hidden when the product is unavailable or out of stock; any other state
        // leaves it as the layout set it.
        switch (objProduct.getPurchaseState(callToPrice)) {
            case ObjProduct.PURCHASE_STATE_UNAVILABLE: {
                txtAdd.setVisibility(View.GONE);
                break;
            }
            case ObjProduct.PURCHASE_STATE_AVILABLE: {
                txtAdd.setVisibility(View.VISIBLE);
                txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            }
            case ObjProduct.PURCHASE_STATE_OUTOFSTOCK: {
                txtAdd.setVisibility(View.GONE);


                break;
            }
            case ObjProduct.PURCHASE_STATE_CALL2PRICE: {
                txtAdd.setVisibility(View.VISIBLE);
                txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
            }
        }
    }

    private void Listener() {
        // Opens the full product page for this product and closes the quick view.
        crd_main.setOnClickListener(v -> {
            ActionManager a = new ActionManager(context);
            a.goProductPageWithObject(objProduct);
            dismiss();
        });
        // Fires on any touch event, not just a tap; returning false still passes the event on to
        // the WebView.
        txt_short.setOnTouchListener((v, event) -> {
            ActionManager a = new ActionManager(context);
            a.goProductPageWithObject(objProduct);
            dismiss();
            return false;
        });
        txtAdd.setOnClickListener(clickAdd);
        txtSub.setOnClickListener(clickSub);
        txtCount.setOnClickListener(clickNumber);
        txtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Variable products ignore the tap; otherwise a number dialog bounded by the product's minimum
     * and maximum basket quantity is shown, with the product passed along as the extra data.
     */
    View.OnClickListener clickNumber = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("variable".equals(objProduct.getType())) {
                return;
            }
            GetNumberDialog getNumberDialog = new GetNumberDialog(getContext(), objProduct, objProduct.getMinBasketQuantity(), objProduct.getMaxBasketQuantity(), numberDialogCallback, getContext().getString(R.string.enter_quantity));
            getNumberDialog.show();
        }
    };
    /**
     * Reads the product back from the extra data, sets its basket quantity to exactly the chosen
     * number, and redraws the count.
     */
    GetNumberDialog.Callback numberDialogCallback = new GetNumberDialog.Callback() {
        @Override
        public void onSelect(int number, Object additionalDate) {
            ObjProduct objProduct = (ObjProduct) additionalDate;
            BasketManager b = new BasketManager(getContext());
            b.forceChangeQuantity(objProduct, 0, number);
            refreshBasketCount();
        }
    };

    /**
     * Reads the basket count for this product id and applies the same visibility and icon rules as
     * init: hidden for 0 or variable products, trash for 1, minus for more.
     */
    private void refreshBasketCount() {
        long temp = new BasketManager(context).getBasketCount(objProduct.getProductId());
        txtCount.setText(Long.toString(temp));
        if (temp == 0 || objProduct.getType().equals("variable")) {
            txtSub.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);
        } else {
            if (temp == 1) {
                txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
                txtSub.setVisibility(View.VISIBLE);
                txtCount.setVisibility(View.VISIBLE);
            } else {
                txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
                txtSub.setVisibility(View.VISIBLE);
                txtCount.setVisibility(View.VISIBLE);
            }
        }
    }


}
