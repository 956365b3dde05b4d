/*
 * Holds a picture-over-text button cell for AdpButtonsList, styling the title once when the holder
 * is created.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// picture with the text under it
class VHButtonsList4 extends RecyclerView.ViewHolder {

    TextView title;
    ImageView img;
    LinearLayout ll;

    VHButtonsList4(View itemView, int bgColor, int textColor) {
        super(itemView);
        title = itemView.findViewById(R.id.vh_buttons_list_4_title);
        img = itemView.findViewById(R.id.vh_buttons_list_4_img);
        ll = itemView.findViewById(R.id.vh_buttons_list_4_ll);
        title.setTypeface(Pref.GetFontApp(itemView.getContext()));
        title.setTextColor(textColor);
        // The background and the click sit on the wrapping LinearLayout, so the whole
        // picture-and-text area responds, not just the title.
        ll.setBackgroundColor(bgColor);
        ll.setOnClickListener(AdpButtonsList.onItemClick);
    }
}
