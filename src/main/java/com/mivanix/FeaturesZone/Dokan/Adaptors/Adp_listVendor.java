/*
 * Binds vendors to rows inflated from a caller-given layout that must contain the cell_vendor ids.
 * The app font is read once and applied when each holder is created, and every bind sets name,
 * rating, review-count text and the icon through Glide.
 */
package com.mivanix.FeaturesZone.Dokan.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

// vendor rows: icon, name, rating and review count (the host handles the taps)
public class Adp_listVendor extends RecyclerView.Adapter<Adp_listVendor.ViewHolder> {
    private final Context context;
    private final int layout;
    private final List<ObjVendor> lst;
    private final Typeface tf;

    public Adp_listVendor(Context context, int layout, List<ObjVendor> lst) {
        this.context = context;
        this.layout = layout;
        this.lst = lst;
        tf = Pref.GetFontApp(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        ObjVendor v = lst.get(position);
        h.name.setText(v.get_store_name());
        // The double rating is narrowed to float for RatingBar.
        h.rating.setRating((float) v.get_rating());
        // The count and the localised comment word joined by one space, e.g. 12 followed by that
        // string.
        h.count.setText(String.format("%s %s", v.get_count(), context.getString(R.string.comment)));
        // Glide.with(context) ties the request to the lifecycle of the context given to the
        // adapter.
        Glide.with(context).load(HelperClass.Encode_Url(v.get_Icon())).into(h.icon);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Finds the row views once per holder and sets their fonts there, the name in bold; rating and
     * icon keep the layout's styling.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, count;
        final RatingBar rating;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.cell_vendor_img);
            name = v.findViewById(R.id.cell_vendor_txt_name);
            count = v.findViewById(R.id.cell_vendor_txt_count);
            rating = v.findViewById(R.id.cell_vendor_rating);
            name.setTypeface(tf, Typeface.BOLD);
            count.setTypeface(tf);
        }
    }
}
