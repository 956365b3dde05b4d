/*
 * Holds a picture-only product grid cell. It has no text or basket buttons, and only its main view
 * responds to clicks.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

// picture-only grid cell; fl* are its border lines, hidden by the adapter at the grid's edges
class ProductViewHolderPBE5 extends RecyclerView.ViewHolder {

    ImageView imgPic;
    /**
     * The four border views are only looked up here; nothing in this holder shows or hides them.
     */
    View rlMain, flRight, flLeft, flTop, flBottom;

    ProductViewHolderPBE5(View itemView, Context context) {
        super(itemView);
        rlMain = itemView.findViewById(R.id.cell_product_list_pbe_5_rlmain);
        imgPic = itemView.findViewById(R.id.cell_product_list_pbe_5_img_product);
        flRight = itemView.findViewById(R.id.cell_product_list_pbe_5_fl_right);
        flLeft = itemView.findViewById(R.id.cell_product_list_pbe_5_fl_left);
        flTop = itemView.findViewById(R.id.cell_product_list_pbe_5_fl_top);
        flBottom = itemView.findViewById(R.id.cell_product_list_pbe_5_fl_bottom);
        // It uses the shared OPEN handler, so rlMain needs its ObjProduct tag; no styling is
        // applied because there is no text.
        rlMain.setOnClickListener(ProductViewHolderPBE1.OPEN);
    }
}
