/*
 * Shows category names as chips in two fixed colours given as colour strings; all styling is
 * applied when a row view is created, so binding only sets the name.
 */
package com.mivanix.FeaturesZone.Dokan.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.aftab8.R;

import java.util.ArrayList;

// the vendor's product categories as a row of chips (the host handles the taps)
public class Adp_listCatVendor_Horiz extends RecyclerView.Adapter<Adp_listCatVendor_Horiz.ViewHolder> {
    private final ArrayList<ObjProductCategory> lst;
    private final Context context;
    private final int bg, txt;

    public Adp_listCatVendor_Horiz(ArrayList<ObjProductCategory> lst, Context context, String bgColor, String txtColor) {
        this.lst = lst;
        this.context = context;
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so a bad
        // colour fails when the adapter is built.
        bg = Color.parseColor(bgColor);
        txt = Color.parseColor(txtColor);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, as the cast and the holder rely on it.
        TextView t = (TextView) LayoutInflater.from(context).inflate(R.layout.cell_vendor_cat, parent, false);
        t.setTypeface(Pref.GetFontApp(context));
        t.setTextColor(txt);
        t.setBackgroundDrawable(StyleShape.StrockShape(30, 1, bg, bg));
        return new ViewHolder(t);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        h.txt.setText(lst.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Static, since it needs nothing from the adapter; the row view itself is its only field.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt;

        ViewHolder(TextView v) {
            super(v);
            txt = v;
        }
    }
}
