/*
 * ViewHolder for a cell_ad row that keeps a reference to its single banner ImageView, so binding
 * does not repeat the lookup.
 */
package com.mivanix.FeaturesZone.Product.AD;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

public class ViewHolderProductAD1 extends RecyclerView.ViewHolder {
    final ImageView img;



    ViewHolderProductAD1(View view, Context ctx) {
        super(view);

        img = view.findViewById(R.id.cell_ad_img);


    }


}
