/*
 * Adapter that shows a list of ObjPost as cells of one fixed layout chosen by cellType, filling in
 * the title, the excerpt, a date in the calendar set by the "calendar" preference and a picture
 * loaded by Glide. The font and the calendar choice are read once in the constructor, so a
 * preference change shows only in a new adapter. Taps reach a cell by two paths: the item view's
 * click listener, and an item touch listener that the adapter adds to its RecyclerView on attach
 * and removes on detach. That listener turns a detected single tap into performClick on the cell
 * under the finger, so both paths end in goPostPageWithID.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

// posts as cells: 1 = grid cell, 2 = full-width row, 3 = large card; a tap opens the post
public class AdpPostListPage extends RecyclerView.Adapter<AdpPostListPage.ViewHolder> {
    private final Context context;
    private final List<ObjPost> lst;
    private final int cellType;
    private final Typeface tf;
    private final boolean solar;
    /**
     * Reports a tap only on the ACTION_UP of a single tap, because onSingleTapUp returns true;
     * every other event gives false.
     */
    private final GestureDetector tap;

    public AdpPostListPage(Context context, List<ObjPost> lst, int cellType) {
        this.context = context;
        this.lst = lst;
        this.cellType = cellType;
        tf = Pref.GetFontApp(context);
        solar = new Pref(context).GetValue("calendar", "solar").equals("solar");
        tap = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used: the layout follows cellType alone, and any value other than 2 or 3
        // gives cell_post_1.
        int layout = cellType == 3 ? R.layout.cell_post_3 : cellType == 2 ? R.layout.cell_post_2 : R.layout.cell_post_1;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        final ObjPost post = lst.get(position);
        h.title.setText(post.title);
        h.excerpt.setText(post.excerpt);
        h.date.setText(solar ? ObjOrder_2Remove.getShortDate(post.date) : ObjOrder_2Remove.getDate_Gregorain(post.date));
        // A recycled holder may still show an earlier post's picture, so an empty pic clears it;
        // fromJson fills pic with optString, which gives "" rather than null for a missing key.
        if (post.pic.equals(""))
            h.img.setImageDrawable(null);
        else
            Glide.with(context).load(HelperClass.Encode_Url(post.pic)).into(h.img);
        h.itemView.setOnClickListener(v -> new ActionManager(context).goPostPageWithID(post.post_id));
    }

    // a finger tap is taken here, ahead of the touch listener the search screens add, and consumed so the post opens once
    private final RecyclerView.OnItemTouchListener tapListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView r, @NonNull MotionEvent e) {
            View child = r.findChildViewUnder(e.getX(), e.getY());
            // Events with no cell under them, or that the detector does not treat as a completed
            // tap, are left to the RecyclerView and its children.
            if (child == null || !tap.onTouchEvent(e))
                return false;
            child.performClick();
            return true;
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        rv.addOnItemTouchListener(tapListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView rv) {
        rv.removeOnItemTouchListener(tapListener);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title, excerpt, date;

        ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.cell_post_img);
            title = v.findViewById(R.id.cell_post_txt_title);
            excerpt = v.findViewById(R.id.cell_post_txt_excerpt);
            date = v.findViewById(R.id.cell_post_txt_date);
            title.setTypeface(tf, Typeface.BOLD);
            excerpt.setTypeface(tf);
            date.setTypeface(tf);
        }
    }
}
