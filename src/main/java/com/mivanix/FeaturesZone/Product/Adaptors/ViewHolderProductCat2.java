/*
 * Holds the views of one category grid card and styles them when the holder is built. The title
 * gets the app font and text direction, and the background and title colors come from the app
 * settings, falling back to white and black when unset.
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

// category grid card: picture over the name (CELL_GRID)
public class ViewHolderProductCat2 extends RecyclerView.ViewHolder {
    final TextView ProductTitle;
    final ImageView Img_content;
    final View Rl_Main;
    final TextView txt_no_shop_time;

    ViewHolderProductCat2(View vw, Context context) {
        super(vw);
        MyDirection dir = new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting app_setting = new App_Setting(context);
        // The container gets a background color but, unlike the row holders, no layout direction;
        // only the title text follows the language direction.
        Rl_Main = vw.findViewById(R.id.cell_cat_lnmain);
        Rl_Main.setBackgroundColor(app_setting.GetColor("COLOR_CELL_CAT_BG", "ffffff"));
        Img_content = vw.findViewById(R.id.cell_cat_img);
        ProductTitle = vw.findViewById(R.id.cell_cat_txt);
        ProductTitle.setTypeface(FontApp);
        ProductTitle.setTextDirection(dir.GetTextDirection());
        ProductTitle.setTextColor(app_setting.GetColor("COLOR_CELL_CAT_TXT", "000000"));
        txt_no_shop_time = vw.findViewById(R.id.cell_cat_txt_no_shop_time);
        txt_no_shop_time.setTypeface(FontApp);
    }
}
