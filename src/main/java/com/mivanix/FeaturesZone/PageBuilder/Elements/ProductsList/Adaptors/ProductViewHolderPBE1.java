/*
 * Holds the first product cell layout and hosts the styling and click handlers that every product
 * holder in this package reuses. The constructor looks up the views, styles them through style,
 * and sets OPEN, ADD and SUB. Each handler reads the ObjProduct from the clicked view's tag, so
 * those tags have to be set on the clickable views before a click. OPEN picks between the quick
 * view dialog and the product page from a stored setting, and ADD and SUB change the basket by one
 * unit.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProduct;
import com.mivanix.aftab8.R;

/**
 * Fields are package-visible so the adapter can fill them on bind.
 */
class ProductViewHolderPBE1 extends RecyclerView.ViewHolder {

    TextView txtTitle, txtStore, txtPrice, txtDiscountLabel, txtSub, txtAdd, txtCount;
    ImageView imgPic;
    View cvDiscount, rlMain;

    ProductViewHolderPBE1(View itemView, Context context) {
        super(itemView);
        rlMain = itemView.findViewById(R.id.cell_product_list_pbe_1_rlmain);
        imgPic = itemView.findViewById(R.id.cell_product_list_pbe_1_img_product);
        txtTitle = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_name);
        txtStore = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_store);
        txtPrice = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_price);
        cvDiscount = itemView.findViewById(R.id.cell_product_list_pbe_1_cv_discount);
        txtDiscountLabel = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_discount);
        txtAdd = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_add);
        txtCount = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_count);
        txtSub = itemView.findViewById(R.id.cell_product_list_pbe_1_txt_sub);
        // Title, add and sub take fixed parameter places; the rest go to the varargs and get the
        // plain app font.
        style(context, txtTitle, txtAdd, txtSub, txtStore, txtPrice, txtDiscountLabel, txtCount);
        rlMain.setOnClickListener(OPEN);
        txtAdd.setOnClickListener(ADD);
        txtSub.setOnClickListener(SUB);
    }

    // the product cells' fonts (app font, FontAwesome on the +/- buttons) and title colour
    static void style(Context context, TextView title, TextView add, TextView sub, TextView... texts) {
        Typeface tf = Pref.GetFontApp(context);
        title.setTypeface(tf, Typeface.BOLD);
        // A new Pref is read on every call, so a colour change is picked up by later holders.
        title.setTextColor(Color.parseColor("#" + new Pref(context).GetValue("COLOR_PRODUCTCELL_TITLE_TEXT", "000000")));
        for (TextView t : texts)
            t.setTypeface(tf);
        add.setTypeface(Pref.GetFontAwesome(context));
        sub.setTypeface(Pref.GetFontAwesome(context));
    }

    // clicks of the product cells; the views are tagged with their ObjProduct.
    // main view: quick view dialog when "quick_display_product" is "1", else the product page
    static final View.OnClickListener OPEN = v -> {
        ObjProduct prd = (ObjProduct) v.getTag();
        Context c = v.getContext();
        // A missing setting defaults to "1", so the quick view dialog is the default.
        if (new App_Setting(c).GetValue("quick_display_product", "1").equals("1"))
            new DlgShowProduct(c, prd).show();
        else
            new ActionManager(c).goProductPageWithObject(prd);
    };
    /**
     * The 0 is passed through to BasketManager unchanged; the product comes from the tag on the
     * add button itself.
     */
    static final View.OnClickListener ADD = v -> new BasketManager(v.getContext()).addOneUnitBasket((ObjProduct) v.getTag(), 0);
    static final View.OnClickListener SUB = v -> new BasketManager(v.getContext()).subOneUnitBasket((ObjProduct) v.getTag(), 0);
}
