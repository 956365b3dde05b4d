/*
 * Holds the views of one category list row and styles them once when the holder is built. The app
 * font and the layout and text direction come from MyDirection, and the background and text colors
 * are read from the app settings, with white and black as the fallbacks.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

// category row: picture and name (CELL_LINEAR)
public class ViewHolderProductCat1 extends RecyclerView.ViewHolder {
    final TextView txt;
    final View lnmain;
    final ImageView img;
    final TextView txt_no_shop_time;

    ViewHolderProductCat1(View vw, Context context) {
        super(vw);
        MyDirection dir = new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting app_setting = new App_Setting(context);
        lnmain = vw.findViewById(R.id.cell_cat_lnmain);
        // Setting the direction on the row container mirrors the picture and name for
        // right-to-left languages.
        lnmain.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.setBackgroundColor(app_setting.GetColor("COLOR_CELL_CAT_BG", "ffffff"));
        img = vw.findViewById(R.id.cell_cat_img);
        txt = vw.findViewById(R.id.cell_cat_txt);
        txt.setTypeface(FontApp);
        txt.setTextDirection(dir.GetTextDirection());
        txt.setTextColor(app_setting.GetColor("COLOR_CELL_CAT_TXT", "000000"));
        // This label gets the app font but, unlike the name, no color from the settings.
        txt_no_shop_time = vw.findViewById(R.id.cell_cat_txt_no_shop_time);
        txt_no_shop_time.setTypeface(FontApp);
    }
}
