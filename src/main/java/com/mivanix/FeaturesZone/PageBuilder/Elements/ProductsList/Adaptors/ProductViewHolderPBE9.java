/*
 * Holds the views of one product cell in the cell_product_list_pbe_9 layout and wires them once,
 * when the holder is created. It finds each child by its pbe_9 id. It hands the text views and the
 * context to ProductViewHolderPBE1.style. It then sets ProductViewHolderPBE1's listeners on the
 * cell and on the add and subtract views. Binding product data into these views is left to the
 * adapter.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

class ProductViewHolderPBE9 extends RecyclerView.ViewHolder {

    /**
     * Package-private so the adapter in this package can fill them on bind. imgPic and
     * discountView are found here but are neither styled nor given a listener.
     */
    TextView txtTitle, txtPrice, txtDiscount, txtSub, txtAdd, txtCount;
    ImageView imgPic;
    View discountView, clMain;

    ProductViewHolderPBE9(View itemView, Context context) {
        super(itemView);
        clMain = itemView.findViewById(R.id.cell_product_list_pbe_9_clmain);
        imgPic = itemView.findViewById(R.id.cell_product_list_pbe_9_img_product);
        txtTitle = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_name);
        txtPrice = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_price);
        discountView = itemView.findViewById(R.id.cell_product_list_pbe_9_cv_discount);
        txtDiscount = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_discount);
        txtAdd = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_add);
        txtCount = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_count);
        txtSub = itemView.findViewById(R.id.cell_product_list_pbe_9_txt_sub);
        // Runs once per created holder rather than per bind, so the styling carries over to every
        // product this recycled holder later shows.
        ProductViewHolderPBE1.style(context, txtTitle, txtAdd, txtSub, txtPrice, txtDiscount, txtCount);
        // The same static listener objects from ProductViewHolderPBE1 go on every holder, so they
        // carry nothing tied to this particular holder.
        clMain.setOnClickListener(ProductViewHolderPBE1.OPEN);
        txtAdd.setOnClickListener(ProductViewHolderPBE1.ADD);
        txtSub.setOnClickListener(ProductViewHolderPBE1.SUB);
    }
}
