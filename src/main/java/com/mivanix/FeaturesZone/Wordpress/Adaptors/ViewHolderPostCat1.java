/*
 * Looks up a category row's title, indicator and container views once per holder and styles them
 * with the app font, the language direction and stored colors. Only the title gets text and layout
 * direction and a text color; the indicator gets just the typeface.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

public class ViewHolderPostCat1 extends RecyclerView.ViewHolder {
    final TextView txt;
    final TextView indicator;
    final RelativeLayout lnmain;

    ViewHolderPostCat1(View v, Context context) {
        super(v);

        final MyDirection direction = new MyDirection(context);
        Typeface typeface = Pref.GetFontApp(context);

        App_Setting appSetting = new App_Setting(context);

        txt = v.findViewById(R.id.textView_cat_title);
        txt.setTypeface(typeface);
        txt.setTextDirection(direction.GetTextDirection());
        txt.setLayoutDirection(direction.GetLayoutDirection());

        indicator = v.findViewById(R.id.textView_indicator);
        indicator.setTypeface(typeface);

        lnmain = v.findViewById(R.id.cell_cat_main);
        // Stored colors fall back to the given hex defaults, white background and black text, when
        // no setting exists.
        lnmain.setBackgroundColor(appSetting.GetColor("COLOR_CELL_CAT_BG", "ffffff"));
        txt.setTextColor(appSetting.GetColor("COLOR_CELL_CAT_TXT", "000000"));


    }
}
