/*
 * RecyclerView adapter that shows each AD_Banner's image in a cell_ad row. The layout is picked by
 * the type fixed at construction, not by a per-item view type.
 */
package com.mivanix.FeaturesZone.Product.AD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.aftab8.R;

import java.util.List;

public class Adp_AdBanner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int AD_VIEW_TYPE1 = 1;
    private Context context;
    private final List<AD_Banner> lst;
    /**
     * Chosen once in the constructor. Only AD_VIEW_TYPE1 has a layout and binding.
     */
    public int type;

    public Adp_AdBanner(Context context, List<AD_Banner> lst, int type) {
        this.lst = lst;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder vh = null;

        // getItemViewType is not overridden, so viewType is always 0. The switch uses the
        // adapter-wide type field instead.
        switch (type) {
            case AD_VIEW_TYPE1:
                view = LayoutInflater.from(context).inflate(R.layout.cell_ad, parent, false);
                vh = new ViewHolderProductAD1(view, context);
                break;
        }

        // The holder stays null unless type is AD_VIEW_TYPE1.
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case AD_VIEW_TYPE1:
                onBindViewHolderType1(holder, position);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    private void onBindViewHolderType1(RecyclerView.ViewHolder holder, int position) {
        ViewHolderProductAD1 viewHolderType1 = (ViewHolderProductAD1) holder;

        // Loads the banner's getSrc() value into the row image with Glide.
        Glide.with(context).load(lst.get(position).getSrc()).into(viewHolderType1.img);
    }
}
