/*
 * Holds the fourth product cell layout. It looks up its views once and takes styling and click
 * handling from ProductViewHolderPBE1, so only the layout ids differ from the other product cells.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

/**
 * Fields are package-visible for the adapter to fill on bind.
 */
class ProductViewHolderPBE4 extends RecyclerView.ViewHolder {

    TextView txtTitle, txtStore, txtPrice, txtDiscountLabel, txtSub, txtAdd, txtCount;
    ImageView imgPic;
    View cvDiscount, rlMain;

    ProductViewHolderPBE4(View itemView, Context context) {
        super(itemView);
        rlMain = itemView.findViewById(R.id.cell_product_list_pbe_4_rlmain);
        imgPic = itemView.findViewById(R.id.cell_product_list_pbe_4_img_product);
        txtTitle = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_name);
        txtStore = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_store);
        txtPrice = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_price);
        cvDiscount = itemView.findViewById(R.id.cell_product_list_pbe_4_cv_discount);
        txtDiscountLabel = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_discount);
        txtAdd = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_add);
        txtCount = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_count);
        txtSub = itemView.findViewById(R.id.cell_product_list_pbe_4_txt_sub);
        // The title is made bold and coloured, add and sub get the icon font, and the other four
        // get the plain font.
        ProductViewHolderPBE1.style(context, txtTitle, txtAdd, txtSub, txtStore, txtPrice, txtDiscountLabel, txtCount);
        // These listeners take their product from the clicked view's tag, so the tags on rlMain,
        // txtAdd and txtSub have to be set before a click.
        rlMain.setOnClickListener(ProductViewHolderPBE1.OPEN);
        txtAdd.setOnClickListener(ProductViewHolderPBE1.ADD);
        txtSub.setOnClickListener(ProductViewHolderPBE1.SUB);
    }
}
