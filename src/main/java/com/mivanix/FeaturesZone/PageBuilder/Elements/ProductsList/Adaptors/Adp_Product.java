/*
 * Feeds a RecyclerView with product cells in one of nine layouts, optionally framed by a header
 * picture row and a trailing show-all row. The constructors store the list and layout choice and
 * then call prepare, which caches colors, labels and price display options from preferences and
 * app settings and registers a receiver so a basket-change broadcast rebinds every row.
 * getItemCount and getItemViewType put the header at position 0 and the footer last, and
 * onCreateViewHolder picks a holder from the view type and cellType. onBindViewHolder removes the
 * header offset before calling the bind method that matches the holder, which fills title, price,
 * image, discount badge and basket controls and tags views with the bound product. Owners must
 * call onDestroy to drop the receiver registration.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the context it was built with for its whole life, because prepare registers the basket
 * receiver on that context and onDestroy must unregister from the same one.
 */
public class Adp_Product extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chooses the single layout used for every product row of this adapter; onCreateViewHolder
     * maps TYPE1 to cell_product_list_pbe1 with ProductViewHolderPBE1, TYPE2 to the pbe2 pair, and
     * so on through TYPE9.
     */
    public enum CELL_TYPE {TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9}

    /**
     * View-type codes returned by getItemViewType; every product row reports TYPE_PRODUCT_CELL, so
     * the layout variant comes from cellType rather than from the view type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = -1;
    private static final int TYPE_PRODUCT_CELL = 1;

    /**
     * The list is stored as passed, not copied; getItemCount reads its size on every call, so a
     * caller that changes it must notify the adapter.
     */
    private final List<ObjProduct> lst;
    private final Context context;
    private final CELL_TYPE cellType;
    private Pref pref;
    private Typeface TF;
    private Typeface Iconfont;
    /**
     * Parsed app settings that supply the discount label switch, quick display flag, call-to-price
     * value, default image and the price_view object.
     */
    private App_Setting app_setting;
    private BasketManager bm;
    /**
     * Discount badge switch from the discount_label_list setting; a badge can appear only when it
     * equals "1", which is also the default.
     */
    private String show_txtDiscountLabel;

    private int titleColor;
    private int devColor;
    private Drawable cellBG;
    private MyDirection dir;
    /**
     * Color strings built as "#" plus the stored hex and handed to ObjProduct.setHTMLPriceLabel;
     * priceTextColor comes from the UNAVAILABLE_PRODUCT_COLOR preference.
     */
    private String priceTextColor;
    private String regularColor;
    private String onSaleColor;
    /**
     * call2Price is the localized call label; call2PriceValue, read from the calltoprice_price
     * setting, is passed to both setHTMLPriceLabel and getPurchaseState.
     */
    private String call2Price;
    private String call2PriceValue;
    private String outOfStock;
    private String unavailable;
    /**
     * An empty string means no header row; any other value adds row 0 and shifts every product
     * index by one. It must not be null, since getItemCount, getItemViewType and onBindViewHolder
     * call equals on it.
     */
    private String headerImage = "";
    private ProductFilter showAllFilter;
    /**
     * When true, one extra last row shows the show-all footer, whose layout carries showAllFilter
     * as its tag.
     */
    private boolean showAllFooter = false;
    private String IsShown_Q_Dlg;
    /**
     * Display mode for variable-price products passed to setHTMLPriceLabel; prepare starts it at 5
     * and the "variables" key of price_view replaces it when present.
     */
    private int variablePriceViewType;
    /**
     * Countdown length in milliseconds for TYPE3 cells: above zero shows the timer, zero or less
     * hides it. With the 10000 default, timers end ten seconds after the adapter is built.
     */
    private long remainExpCounterTime = 10000;
    /**
     * Shared by every TYPE3 timer so all cells count down to the same instant;
     * setRemainCounterTime recomputes it from the current time.
     */
    private long expEndTime = Calendar.getInstance().getTimeInMillis() + remainExpCounterTime; // the countdown's end, fixed once

    /**
     * Basket counts are read from BasketManager only at bind time, so this receiver rebinds every
     * row when the basket-was-changed broadcast arrives, refreshing count, minus or trash, and add
     * controls.
     */
    private final BroadcastReceiver brcBasketChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context1, Intent intent) {
            notifyDataSetChanged();
        }
    };

    /**
     * Builds an adapter with no header row and no footer; prepare runs last because it uses the
     * stored context to load settings and register the receiver.
     */
    public Adp_Product(Context context, CELL_TYPE cellType, List<ObjProduct> lst) {
        this.lst = lst;
        this.context = context;
        this.cellType = cellType;
        prepare();
    }

    /**
     * Builds an adapter with an optional header and footer; pass an empty headerImage for no
     * header. showAllFooter is a boxed Boolean, so passing null throws when it is unboxed into the
     * primitive field.
     */
    public Adp_Product(Context context, CELL_TYPE cellType, List<ObjProduct> lst, String headerImage, Boolean showAllFooter, ProductFilter filter) {
        this.lst = lst;
        this.context = context;
        this.cellType = cellType;
        this.headerImage = headerImage;
        this.showAllFooter = showAllFooter;
        this.showAllFilter = filter;
        prepare();
    }


    /**
     * Caches every display setting once so bind calls need no preference lookups beyond the basket
     * count. Values come from Pref and from App_Setting parsed from the pref_jsonsetting JSON,
     * with string resources as localized defaults. Color.parseColor throws
     * IllegalArgumentException on a malformed stored hex value, which would fail construction.
     * Each call registers the receiver again, and it is called only from the constructors.
     */
    private void prepare() {
        bm = new BasketManager(context);
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        Iconfont = Pref.GetFontAwesome(context);
        dir = new MyDirection(context);
        app_setting = new App_Setting(this.pref.GetValue("pref_jsonsetting", ""));
        // Both switches keep "1" when the setting is absent.
        show_txtDiscountLabel = app_setting.GetValue("discount_label_list", "1");
        IsShown_Q_Dlg = app_setting.GetValue("quick_display_product", "1");
        titleColor = Color.parseColor("#" + pref.GetValue("COLOR_PRODUCTCELL_TITLE_TEXT", "000000"));
        // The stroke color is the background's packed ARGB int minus 10: with the default ffffff
        // (0xFFFFFFFF) the stroke becomes 0xFFFFFFF5, lowering only the blue channel.
        cellBG = StyleShape.StrockShape(2, 1, Color.parseColor("#" + pref.GetValue("COLOR_PRODUCTCELL_BG", "ffffff"))
                - 10, Color.parseColor("#" + pref.GetValue("COLOR_PRODUCTCELL_BG", "ffffff")));
        // The "#80" prefix adds an alpha byte of 0x80 (128 of 255), so the divider color is about
        // half transparent.
        devColor = Color.parseColor("#80" + pref.GetValue("COLOR_LIST_PRICE_DEVIDER_BG", "cfcdcd"));
        regularColor = "#" + this.pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        onSaleColor = "#" + this.pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000");
        priceTextColor = "#" + this.pref.GetValue("UNAVAILABLE_PRODUCT_COLOR", "000000");
        call2PriceValue = this.app_setting.GetValue("calltoprice_price", "");
        // Localized defaults; price_view below can replace outOfStock and unavailable, while
        // call2Price always stays the resource string.
        outOfStock = context.getResources().getString(R.string.notexist);
        unavailable = context.getResources().getString(R.string.not_for_sale);
        call2Price = context.getResources().getString(R.string.call);
        variablePriceViewType = 5;
        // optString and optInt return the given fallback when a key is absent, so each value keeps
        // its default in that case, for example variablePriceViewType stays 5.
        JSONObject price_view = app_setting.price_view;
        outOfStock = price_view.optString("out_off_stock", outOfStock);
        unavailable = price_view.optString("unavailable", unavailable);
        variablePriceViewType = price_view.optInt("variables", variablePriceViewType);

        // The registration keeps the anonymous receiver, and through it this adapter, reachable
        // from the context until onDestroy unregisters it.
        this.context.registerReceiver(brcBasketChanged, new IntentFilter("basket-was-changed"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer layouts are picked by view type; any other view type gets the layout
        // and holder chosen by cellType, each holder receiving the context.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_header_picture, parent, false);
            return new HeaderImageViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_fotter_show_all, parent, false);
            return new FooterShowAllViewHolder(view);
        }
        switch (cellType) {
            case TYPE1: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe1, parent, false);
                return new ProductViewHolderPBE1(view, context);
            }
            case TYPE2: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe2, parent, false);
                return new ProductViewHolderPBE2(view, context);
            }
            case TYPE3: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe3, parent, false);
                return new ProductViewHolderPBE3(view, context);
            }
            case TYPE4: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe4, parent, false);
                return new ProductViewHolderPBE4(view, context);
            }
            case TYPE5: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe5, parent, false);
                return new ProductViewHolderPBE5(view, context);
            }
            case TYPE6: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe6, parent, false);
                return new ProductViewHolderPBE6(view, context);
            }
            case TYPE7: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe7, parent, false);
                return new ProductViewHolderPBE7(view, context);
            }
            case TYPE8: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe8, parent, false);
                return new ProductViewHolderPBE8(view, context);
            }
            case TYPE9: {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.cell_product_list_pbe9, parent, false);
                return new ProductViewHolderPBE9(view, context);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows return before any product list access; the header loads the
        // URL-encoded headerImage through Glide, and the footer stores the filter on its layout so
        // code holding that view can read it.
        if (holder instanceof HeaderImageViewHolder) {
            HeaderImageViewHolder bindHeaderImageViewHolder = (HeaderImageViewHolder) holder;
            Glide.with(context).load(HelperClass.Encode_Url(headerImage))
                    .into(bindHeaderImageViewHolder.img);
            return;
        } else if (holder instanceof FooterShowAllViewHolder) {
            FooterShowAllViewHolder footerHolder = (FooterShowAllViewHolder) holder;
            footerHolder.rl.setTag(showAllFilter);
            return;
        }

        // Only the header row shifts product positions; the footer comes after them
        if (!headerImage.equals("")) {
            // Example: with a header, adapter position 1 binds lst.get(0) and position 5 binds
            // lst.get(4).
            position--;
        }
        // Each check dispatches to the bind method written for that holder class, which casts the
        // holder and reads lst at the shifted position.
        if (holder instanceof ProductViewHolderPBE1) bindViewHolderPBE1(position, holder);
        if (holder instanceof ProductViewHolderPBE2) bindViewHolderPBE2(position, holder);
        if (holder instanceof ProductViewHolderPBE3) bindViewHolderPBE3(position, holder);
        if (holder instanceof ProductViewHolderPBE4) bindViewHolderPBE4(position, holder);
        if (holder instanceof ProductViewHolderPBE5) bindViewHolderPBE5(position, holder);
        if (holder instanceof ProductViewHolderPBE6) bindViewHolderPBE6(position, holder);
        if (holder instanceof ProductViewHolderPBE7) bindViewHolderPBE7(position, holder);
        if (holder instanceof ProductViewHolderPBE8) bindViewHolderPBE8(position, holder);
        if (holder instanceof ProductViewHolderPBE9) bindViewHolderPBE9(position, holder);
    }


    /**
     * Example: five products with a header and a footer give 5 + 1 + 1 = 7 rows; with neither, 5.
     */
    @Override
    public int getItemCount() {
        int size = lst.size();
        if (!headerImage.equals("")) {
            size++;
        }
        return showAllFooter ? size + 1 : size;
    }

    /**
     * The header check runs first, so position 0 is the header whenever headerImage is set. With
     * an empty list, a header and a footer, the count is 2: row 0 is the header and row 1 the
     * footer; with no header, the lone row 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (!headerImage.equals("") && position == 0) {
            return TYPE_HEADER;
        }
        // getItemCount already includes the footer row, so the last index is the footer only when
        // showAllFooter is true.
        if (showAllFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_PRODUCT_CELL;
    }

    /**
     * Fills a TYPE1 cell with title, store, price label, image, discount badge and basket
     * controls. Every visibility is set on each branch because a recycled holder may still show
     * another product's state.
     */
    private void bindViewHolderPBE1(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE1 h = (ProductViewHolderPBE1) holder;
        ObjProduct objPro = lst.get(position);
        h.txtTitle.setText(objPro.getTitle());
        h.txtStore.setText(objPro.getStore());

        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        h.imgPic.setVisibility(View.VISIBLE);
        // An empty encoded image URL falls back to the default_product_images setting; the chosen
        // URL then passes through Encode_Url again before Glide loads it.
        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        // The purchase state drives the badge and the add button: 0 shows the plus icon and allows
        // the badge, 2 shows the call icon, and -1 and 1 hide the add button.
        int price_state = objPro.getPurchaseState(call2PriceValue);
        // The badge needs all four conditions: state 0, product on sale, badge setting "1", and a
        // trimmed type other than "variable"; an on-sale variable product therefore never shows a
        // percent.
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscountLabel.setText(objPro.percent());
            h.cvDiscount.setVisibility(View.VISIBLE);
        } else {
            h.cvDiscount.setVisibility(View.GONE);
        }

        // The product is stored as a tag on the row and on each basket control so code holding
        // only one of these views can recover which product it belongs to.
        h.rlMain.setTag(objPro);
        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        // Read on every bind; the basket-change receiver forces a rebind, which keeps this count
        // current.
        long baksetcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(baksetcount));

        // The count selects the remove control: hidden together with the count at 0 or for
        // variable products, a trash icon at exactly 1, and a minus icon above 1.
        if (baksetcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (baksetcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }
    }

    /**
     * Same steps as bindViewHolderPBE1, applied to the TYPE2 holder and layout.
     */
    private void bindViewHolderPBE2(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE2 h = (ProductViewHolderPBE2) holder;
        ObjProduct objPro = lst.get(position);
        h.txtTitle.setText(objPro.getTitle());
        h.txtStore.setText(objPro.getStore());

        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        h.imgPic.setVisibility(View.VISIBLE);
        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);
        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscountLabel.setText(objPro.percent());
            h.cvDiscount.setVisibility(View.VISIBLE);
        } else {
            h.cvDiscount.setVisibility(View.GONE);
        }

        h.rlMain.setTag(objPro);
        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long baksetcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(baksetcount));

        if (baksetcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (baksetcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }
    }


    /**
     * Same steps as bindViewHolderPBE1 for the TYPE3 holder, plus a countdown timer shared by all
     * TYPE3 cells.
     */
    private void bindViewHolderPBE3(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE3 h = (ProductViewHolderPBE3) holder;
        ObjProduct objPro = lst.get(position);
        h.txtTitle.setText(objPro.getTitle());
        h.txtStore.setText(objPro.getStore());
        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        h.imgPic.setVisibility(View.VISIBLE);
        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscountLabel.setText(objPro.percent());
            h.cvDiscount.setVisibility(View.VISIBLE);
        } else {
            h.cvDiscount.setVisibility(View.GONE);
        }

        h.rlMain.setTag(objPro);

        // Every bound cell gets the same expEndTime, so timers bound at different moments still
        // show the same remaining time.
        if (remainExpCounterTime > 0) {
            h.timeCounter.setVisibility(View.VISIBLE);
            h.timeCounter.setEndTime(expEndTime);
        } else {
            h.timeCounter.setVisibility(View.GONE);
        }

        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long basketcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(basketcount));

        if (basketcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (basketcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }
    }


    /**
     * Same steps as bindViewHolderPBE1, applied to the TYPE4 holder and layout.
     */
    private void bindViewHolderPBE4(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE4 h = (ProductViewHolderPBE4) holder;
        ObjProduct objPro = lst.get(position);
        h.txtTitle.setText(objPro.getTitle());
        h.txtStore.setText(objPro.getStore());
        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        h.imgPic.setVisibility(View.VISIBLE);
        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);
        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscountLabel.setText(objPro.percent());
            h.cvDiscount.setVisibility(View.VISIBLE);
        } else {
            h.cvDiscount.setVisibility(View.GONE);
        }
        h.rlMain.setTag(objPro);

        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long basketCount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(basketCount));

        if (basketCount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (basketCount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }

    }


    /**
     * Image-only grid cell: no title, price or basket controls; besides the picture it only sets
     * the four border frames around it.
     */
    private void bindViewHolderPBE5(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE5 h = (ProductViewHolderPBE5) holder;
        ObjProduct objPro = lst.get(position);

        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);
        h.rlMain.setTag(objPro);

        // All four borders are reset to visible first, because a recycled holder may carry borders
        // hidden at an earlier position.
        h.flRight.setVisibility(View.VISIBLE);
        h.flLeft.setVisibility(View.VISIBLE);
        h.flTop.setVisibility(View.VISIBLE);
        h.flBottom.setVisibility(View.VISIBLE);
        // The edge rules assume three cells per row: a third-column cell hides flLeft, a
        // first-column cell hides flRight, the first three positions hide flTop, and positions
        // from lst.size() - 3 on hide flBottom. With nine products, position 0 hides flRight and
        // flTop, position 2 hides flLeft and flTop, position 4 hides nothing, and positions 6 to 8
        // hide flBottom.
        if ((position + 1) % 3 == 0) {
            h.flLeft.setVisibility(View.INVISIBLE);
        }
        if ((position + 1) % 3 == 1) {
            h.flRight.setVisibility(View.INVISIBLE);
        }
        if (position + 1 <= 3) {
            h.flTop.setVisibility(View.INVISIBLE);
        }
        if (position + 1 >= lst.size() - 2) {
            h.flBottom.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Numbered cell with title, image and a rank; it shows no price or basket controls.
     */
    private void bindViewHolderPBE6(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE6 h = (ProductViewHolderPBE6) holder;
        ObjProduct objPro = lst.get(position);

        h.txtTitle.setText(objPro.getTitle());

        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        h.llMain.setTag(objPro);

        // The rank is the list index plus one, not the adapter position, because onBindViewHolder
        // already removed the header offset; the first product reads 1 with or without a header.
        h.txtNumber.setText(Integer.toString(position + 1));
    }


    /**
     * Same steps as bindViewHolderPBE1 without store text, using txtDiscount and discountView for
     * the badge and llMain as the row tagged with the product.
     */
    private void bindViewHolderPBE7(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE7 h = (ProductViewHolderPBE7) holder;
        ObjProduct objPro = lst.get(position);

        h.txtTitle.setText(objPro.getTitle());

        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }

        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscount.setText(objPro.percent());
            h.discountView.setVisibility(View.VISIBLE);
        } else {
            h.discountView.setVisibility(View.GONE);
        }

        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long baksetcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(baksetcount));

        if (baksetcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (baksetcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }

        h.llMain.setTag(objPro);
    }


    /**
     * Same steps as bindViewHolderPBE7, with clMain as the row tagged with the product.
     */
    private void bindViewHolderPBE8(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE8 h = (ProductViewHolderPBE8) holder;
        ObjProduct objPro = lst.get(position);

        h.txtTitle.setText(objPro.getTitle());
        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor,
                priceTextColor, outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }
        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscount.setText(objPro.percent());
            h.discountView.setVisibility(View.VISIBLE);
        } else {
            h.discountView.setVisibility(View.GONE);
        }

        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long baksetcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(baksetcount));

        if (baksetcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (baksetcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }
        h.clMain.setTag(objPro);
    }

    /**
     * Same steps as bindViewHolderPBE8, applied to the TYPE9 holder and layout.
     */
    private void bindViewHolderPBE9(int position, RecyclerView.ViewHolder holder) {
        ProductViewHolderPBE9 h = (ProductViewHolderPBE9) holder;
        ObjProduct objPro = lst.get(position);

        h.txtTitle.setText(objPro.getTitle());
        objPro.setHTMLPriceLabel(context, h.txtPrice, regularColor, onSaleColor, priceTextColor,
                outOfStock, unavailable, call2Price, call2PriceValue, variablePriceViewType, ObjProduct.Show_Under_Price);

        String picUrl = HelperClass.Encode_Url(objPro.getIndexImg());
        if (picUrl.equals("")) {
            picUrl = app_setting.GetValue("default_product_images", "");
        }
        Glide.with(context).load(HelperClass.Encode_Url(picUrl)).into(h.imgPic);

        int price_state = objPro.getPurchaseState(call2PriceValue);
        if (price_state == 0 && objPro.get_OnSale() && show_txtDiscountLabel.equals("1") && !objPro.getType().trim().equals("variable")) {
            h.txtDiscount.setText(objPro.percent());
            h.discountView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE in the other cell
            // types, so TYPE9 cells with and without a discount keep the same arrangement.
            h.discountView.setVisibility(View.INVISIBLE);
        }

        h.txtSub.setTag(objPro);
        h.txtAdd.setTag(objPro);
        h.txtCount.setTag(objPro);
        long baksetcount = bm.getBasketCount(objPro.getProductId());
        h.txtCount.setText(Long.toString(baksetcount));

        if (baksetcount == 0 || objPro.getType().equals("variable")) {
            h.txtSub.setVisibility(View.GONE);
            h.txtCount.setVisibility(View.GONE);
        } else if (baksetcount == 1) {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_trash));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        } else {
            h.txtSub.setText(context.getResources().getString(R.string.font_awesome_minus));
            h.txtSub.setVisibility(View.VISIBLE);
            h.txtCount.setVisibility(View.VISIBLE);
        }

        switch (price_state) {
            case -1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 0:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_pluse));
                break;
            case 1:
                h.txtAdd.setVisibility(View.GONE);
                break;
            case 2:
                h.txtAdd.setVisibility(View.VISIBLE);
                h.txtAdd.setText(context.getResources().getString(R.string.font_awesome_call));
                break;
        }
        h.clMain.setTag(objPro);
    }

    /**
     * Restarts the TYPE3 countdown from the moment of the call: 60000 ends all timers one minute
     * from now, while 0 or a negative value hides them. notifyDataSetChanged rebinds every row so
     * visible timers pick up the new end time.
     */
    public void setRemainCounterTime(long remainCounterTime) {
        this.remainExpCounterTime = remainCounterTime;
        this.expEndTime = Calendar.getInstance().getTimeInMillis() + remainCounterTime;
        notifyDataSetChanged();
    }

    /**
     * Unregisters the basket receiver so the context no longer holds this adapter.
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, as
     * on a second call; that exception is swallowed, so repeated calls do nothing further.
     */
    public void onDestroy() {
        try {
            context.unregisterReceiver(brcBasketChanged);
        } catch (Exception ignore) {
        }
    }
}
