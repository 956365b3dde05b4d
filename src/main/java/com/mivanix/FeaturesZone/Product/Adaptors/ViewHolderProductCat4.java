/*
 * Holds the single-line category cell: a name text styled with the app font, the locale's text and
 * layout direction and the configured category text colour. It also holds a chevron icon that is
 * tinted black once, at creation, and never rebound.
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
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

public class ViewHolderProductCat4 extends RecyclerView.ViewHolder {
    final TextView txt;
    final ImageView img;

    ViewHolderProductCat4(View vw, Context context) {
        super(vw);
        MyDirection dir = new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting app_setting = new App_Setting(context);
        txt = vw.findViewById(R.id.viewholder_pview_cats_txt);
        txt.setTypeface(FontApp);
        txt.setTextDirection(dir.GetTextDirection());
        txt.setLayoutDirection(dir.GetLayoutDirection());
        // The colour comes from the COLOR_CELL_CAT_TXT setting, with "000000" passed as the
        // default.
        txt.setTextColor(app_setting.GetColor("COLOR_CELL_CAT_TXT", "000000"));
        img = vw.findViewById(R.id.viewholder_pview_cats_img);
        img.setImageDrawable(DrawableHelper.withContext(context)
                .withDrawable(R.drawable.ic_baseline_chevron_left_20)
                .withColor("#000000")
                .tint()
                .get());
    }
}
