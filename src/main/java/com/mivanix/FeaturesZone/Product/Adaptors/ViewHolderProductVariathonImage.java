/*
 * Holds the views of one variation cell that shows an image: the rounded frame, its layout, the
 * image view and a label. The constructor only styles the label, with the app font and a fixed
 * gray colour; it does not set the image.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

public class ViewHolderProductVariathonImage extends RecyclerView.ViewHolder {
    final RoundRectView rview;
    final LinearLayout ln;
    final ImageView img;
    final TextView txt;


    public ViewHolderProductVariathonImage(View v, Context context) {
        super(v);
        Typeface FontApp = Pref.GetFontApp(context);
        rview = v.findViewById(R.id.roundview_cell);
        ln = v.findViewById(R.id.cell_adp_variation_ln);
        img = v.findViewById(R.id.cell_adp_variation_img);
        txt = v.findViewById(R.id.cell_adp_variation_txt);
        txt.setTypeface(FontApp);
        txt.setTextColor(context.getResources().getColor(R.color.gray_active_icon));

    }

}
