/*
 * Holds a text-only button cell for AdpButtonsList, applying the app font, the text colour and the
 * card colour once when the holder is created.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

// text button
class VHButtonsList1 extends RecyclerView.ViewHolder {

    TextView title;
    CardView cv;

    VHButtonsList1(View itemView, int bgColor, int textColor) {
        super(itemView);
        title = itemView.findViewById(R.id.vh_buttons_list_1_title);
        cv = itemView.findViewById(R.id.vh_buttons_list_1_cv);
        title.setTypeface(Pref.GetFontApp(itemView.getContext()));
        title.setTextColor(textColor);
        cv.setCardBackgroundColor(bgColor);
        // One listener is shared by all cells and only receives the clicked card, so anything it
        // needs about the item has to be found from that view.
        cv.setOnClickListener(AdpButtonsList.onItemClick);
    }
}
