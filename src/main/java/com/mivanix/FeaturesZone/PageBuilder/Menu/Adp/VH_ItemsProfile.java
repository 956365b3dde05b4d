/*
 * Holds the views of the profile menu cell and styles the title once at creation, with the menu
 * text colour from preferences and the app font in bold, so binding only sets content.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

class VH_ItemsProfile extends RecyclerView.ViewHolder {
    final ImageView img_menu;
    final TextView txt_menu;
    final LinearLayout ll_sep;
    final LinearLayout rl_contianer;


    VH_ItemsProfile(View item) {
        super(item);
        Pref pref = new Pref(item.getContext());
        img_menu = item.findViewById(R.id.cell_item_img);
        txt_menu = item.findViewById(R.id.cell_item_txt);
        ll_sep = item.findViewById(R.id.menu_ll_seprator);
        rl_contianer = item.findViewById(R.id.menu_rl_container);
        // The pref stores the colour as hex without '#', defaulting to black "000000";
        // Color.parseColor throws IllegalArgumentException on a malformed value.
        txt_menu.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MENU_TEXT", "000000")));
        txt_menu.setTypeface(Pref.GetFontApp(item.getContext()), Typeface.BOLD);

    }
}
