/*
 * Holds a picture-only button cell for AdpButtonsList; the image carries both the background
 * colour and the click.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.aftab8.R;

// picture-only button
class VHButtonsList3 extends RecyclerView.ViewHolder {

    ImageView img;

    VHButtonsList3(View itemView, int bgColor) {
        super(itemView);
        img = itemView.findViewById(R.id.vh_buttons_list_3_img);
        img.setBackgroundColor(bgColor);
        // The image is the only view here, so it takes the shared listener directly.
        img.setOnClickListener(AdpButtonsList.onItemClick);
    }
}
