/*
 * Shows post categories as a list, one row per ObjPostCategory, each inflated from list_cat_post
 * and bound through ViewHolderPostCat1. Binding puts the row's position on the title, indicator
 * and container views as a tag. A click reads that tag back and passes it to the OnClickCallback.
 * Tapping the title or the row calls onClick, while tapping the indicator calls onClickShowPost.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;
import com.mivanix.aftab8.R;

import java.util.List;

public class AdpPostCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ObjPostCategory> lst;
    private Context context;
    private int selectedType;
    private final OnClickCallback onItemClick;

    /**
     * Keeps a reference to the caller's list, so getItemCount and binding reflect later changes to
     * it once the adapter is notified.
     */
    public AdpPostCategory(Context context, int Selectedtype, List<ObjPostCategory> list, OnClickCallback onItemClick) {
        selectedType = Selectedtype;
        this.lst = list;
        this.context = context;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_cat_post, parent, false);
        return new ViewHolderPostCat1(v, context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderPostCat1) {
            bindViewHolder1(position, holder);
        }
    }


    @Override
    public int getItemCount() {
        return lst.size();
    }


    /**
     * Every position reports the same constructor-supplied type; onCreateViewHolder ignores it and
     * always builds the same holder.
     */
    @Override
    public int getItemViewType(int position) {
        return selectedType;
    }


    private void bindViewHolder1(int position, RecyclerView.ViewHolder holder1) {

        ViewHolderPostCat1 holder = (ViewHolderPostCat1) holder1;
        // Tags are rewritten on every bind because holders are recycled, so a click always reports
        // the position last bound to that row.
        holder.txt.setTag(position);
        holder.indicator.setTag(position);
        holder.lnmain.setTag(position);
        holder.txt.setText(lst.get(position).getName());
        holder.lnmain.setOnClickListener(view -> {
            int mypos = (Integer) view.getTag();
            onItemClick.onClick(mypos);

        });
        holder.txt.setOnClickListener(view -> {
            int mypos = (Integer) view.getTag();
            onItemClick.onClick(mypos);
        });
        // The indicator routes to the separate show-posts callback rather than the plain selection
        // one.
        holder.indicator.setOnClickListener(view -> {
            int mypos = (Integer) view.getTag();
            onItemClick.onClickShowPost(mypos);


        });
    }

    public interface OnClickCallback {
        void onClick(int position);
        void onClickShowPost(int position);
    }
}
