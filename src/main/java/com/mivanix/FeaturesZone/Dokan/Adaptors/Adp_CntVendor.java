/*
 * Binds vendor reviews to rows inflated from a caller-given layout whose views must carry the
 * cell_cnt_vendor ids. The app font and the calendar preference are read once when the adapter is
 * built, so a change to either needs a new adapter. Each bind fills the texts, rating and date,
 * and loads the avatar with Glide or clears it.
 */
package com.mivanix.FeaturesZone.Dokan.Adaptors;

import android.app.Activity;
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
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendorComment;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

// the reviews of a vendor: avatar, author, date, rating, title and text
public class Adp_CntVendor extends RecyclerView.Adapter<Adp_CntVendor.ViewHolder> {
    private final Activity act;
    private final int layout;
    private final List<ObjVendorComment> lst;
    private final Typeface tf;
    private final boolean solar;

    public Adp_CntVendor(Activity act, int layout, List<ObjVendorComment> lst) {
        this.act = act;
        this.layout = layout;
        this.lst = lst;
        tf = Pref.GetFontApp(act);
        // A missing preference counts as solar; any other stored value selects the Gregorian
        // formatter.
        solar = new Pref(act).GetValue("calendar", "solar").equals("solar");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        // position indexes the list passed in; changes to that list show only after a notify call.
        ObjVendorComment c = lst.get(position);
        h.author.setText(c.author);
        // Both formatters take the review's raw date string.
        h.date.setText(solar ? ObjOrder_2Remove.getShortDate(c.date) : ObjOrder_2Remove.getDate_Gregorain(c.date));
        h.title.setText(c.title);
        h.content.setText(c.content);
        h.rating.setRating(c.rating);
        // An empty avatar clears the view, so a recycled row does not keep the previous review's
        // picture; GetList fills avatar with optString, which gives an empty string rather than
        // null for a missing key.
        if (!c.avatar.equals(""))
            Glide.with(act).load(HelperClass.Encode_Url(c.avatar)).into(h.avatar);
        else
            Glide.with(act).clear(h.avatar);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Inner so it can use the adapter's typeface; fonts are set once per holder rather than on
     * each bind, the title in bold.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView author;
        final TextView date;
        final TextView title;
        final TextView content;
        final RatingBar rating;

        ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.cell_cnt_vendor_img);
            author = v.findViewById(R.id.cell_cnt_vendor_txt_author);
            date = v.findViewById(R.id.cell_cnt_vendor_txt_date);
            title = v.findViewById(R.id.cell_cnt_vendor_txt_title);
            content = v.findViewById(R.id.cell_cnt_vendor_txt_content);
            rating = v.findViewById(R.id.cell_cnt_vendor_rating);
            author.setTypeface(tf);
            date.setTypeface(tf);
            content.setTypeface(tf);
            title.setTypeface(tf, Typeface.BOLD);
        }
    }
}
