package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

// first cell of a list with a header picture
class HeaderImageViewHolder extends RecyclerView.ViewHolder {

    ImageView img;

    HeaderImageViewHolder(View itemView) {
        super(itemView);
        // The holder only looks up the view; nothing here sets the picture.
        img = itemView.findViewById(R.id.cell_header_picture_img);
    }
}
