/*
 * Holds an icon-and-text button cell for AdpButtonsList, styling the title and card once when the
 * holder is created, with colours fixed per holder.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// icon and text button
class VHButtonsList2 extends RecyclerView.ViewHolder {

    TextView title;
    ImageView img;
    CardView cv;

    VHButtonsList2(View itemView, int bgColor, int textColor) {
        super(itemView);
        title = itemView.findViewById(R.id.vh_buttons_list_2_title);
        // img is only looked up here; nothing is loaded into it in this holder.
        img = itemView.findViewById(R.id.vh_buttons_list_2_img);
        cv = itemView.findViewById(R.id.vh_buttons_list_2_cv);
        title.setTypeface(Pref.GetFontApp(itemView.getContext()));
        title.setTextColor(textColor);
        cv.setCardBackgroundColor(bgColor);
        // The click is on the card, so both the icon and the text trigger the shared
        // AdpButtonsList listener.
        cv.setOnClickListener(AdpButtonsList.onItemClick);
    }
}
