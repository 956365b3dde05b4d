/*
 * Binds one product cell: the constructor finds the cell's views, sets the app font on the name
 * and a bold font on the number, and attaches a click handler to the root layout. A click reads
 * the ObjProduct stored in the clicked view's tag and, depending on the stored
 * quick_display_product setting, opens it either in a popup dialog or on the full product page.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProduct;
import com.mivanix.aftab8.R;

class ProductViewHolderPBE6 extends RecyclerView.ViewHolder {

    ImageView imgPic;
    TextView txtTitle;
    TextView txtNumber;
    LinearLayout llMain;
    Context myContext;

    ProductViewHolderPBE6(View itemView, Context context) {
        super(itemView);
        this.myContext = context;
        Typeface tf = Pref.GetFontApp(context);
        llMain = itemView.findViewById(R.id.cell_product_list_pbe_6_rlmain);
        imgPic = itemView.findViewById(R.id.cell_product_list_pbe_6_img_product);
        txtTitle = itemView.findViewById(R.id.cell_product_list_pbe_6_txt_name);
        txtTitle.setTypeface(tf, Typeface.NORMAL);

        txtNumber = itemView.findViewById(R.id.cell_product_list_pbe_6_txt_number);
        txtNumber.setTypeface(Pref.FontIransansBold(myContext), Typeface.BOLD);

        // onItemClickListener is a field initializer, which Java runs before the constructor body,
        // so it is already non-null here.
        llMain.setOnClickListener(onItemClickListener);

    }

    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The root layout's tag must already hold an ObjProduct; any other object makes this
            // cast throw ClassCastException.
            ObjProduct prd = (ObjProduct) v.getTag();

            App_Setting as = new App_Setting(myContext);
            // The setting is read on every click with default "1", so when it was never stored the
            // quick dialog is shown; any other value goes to the product page.
            String dataQuickDisplayProduct = as.GetValue("quick_display_product", "1");
            if (dataQuickDisplayProduct.equals("1")) {
                DlgShowProduct dlgShowProduct = new DlgShowProduct(myContext, prd);
                dlgShowProduct.show();
            } else {
                ActionManager am = new ActionManager(myContext);
                am.goProductPageWithObject(prd);
            }
        }
    };
}
