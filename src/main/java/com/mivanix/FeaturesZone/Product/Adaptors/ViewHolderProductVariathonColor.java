/*
 * Holds the views of one variation cell shown as a colour swatch: the rounded frame, its layout, a
 * label and a check icon drawn with the icon font. The constructor styles them from stored colour
 * preferences, so the icon background and the frame border share one colour.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

public class ViewHolderProductVariathonColor extends RecyclerView.ViewHolder{
    final RoundRectView roundcell;
    final LinearLayout ln;
    final TextView txt;
    final TextView txtIcon;
    public ViewHolderProductVariathonColor(View v, Context context) {
        super(v);
        Typeface FontApp = Pref.GetFontApp(context);
        Typeface FontAwe = Pref.GetFontAwesome(context);

        roundcell= v.findViewById(R.id.roundview_cell);
        ln= v.findViewById(R.id.cell_adp_variation_ln);
        txt= v.findViewById(R.id.cell_adp_variation_txt);
        txtIcon= v.findViewById(R.id.cell_adp_variation_check_icon);

        txt.setTypeface(FontApp);
        txtIcon.setTypeface(FontAwe);

        Pref pref=new Pref(context);
        // Stored values are hex digits without the leading hash, which is added before parsing;
        // the defaults apply when nothing is stored, and a stored value that is not valid hex
        // makes Color.parseColor throw.
        String color_bg= pref.GetValue("COLOR_ADDCARD_BG","1aac1a");
        String color_tx= pref.GetValue("COLOR_ADDCARD_TEXT","ffffff");
        int colorBg= Color.parseColor("#"+color_bg);
        int colorTxt= Color.parseColor("#"+color_tx);
        txtIcon.setTextColor(colorTxt);
        txtIcon.setBackgroundColor(colorBg);
        roundcell.setBorderColor(colorBg);



    }


}
