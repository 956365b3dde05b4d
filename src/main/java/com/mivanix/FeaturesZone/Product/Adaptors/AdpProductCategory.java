/*
 * Adapts a list of product categories to a RecyclerView in one of four cell styles picked at
 * construction. The style constant passed to the constructor is returned as the view type for
 * every row. onCreateViewHolder maps that type to a layout and holder class, and onBindViewHolder
 * routes each holder to the bind method for its class. Binding fills the category name and image,
 * and with scheduling enabled flags categories outside their ordering time. Clicks hand the
 * OnClickCallback the row position stored in the view's tag.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.FeaturesZone.Order.Helper.OrderTimeSchulding;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

public class AdpProductCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnClickCallback onItemClick;
    /**
     * View-type constants, each tied to one layout: GRID inflates viewholder_product_cat2, LINEAR
     * cat1, BIG cat3 and HORIZONTAL cat4.
     */
    public static final int CELL_GRID = 3001;
    public static final int CELL_LINEAR = 3002;
    public static final int CELL_BIG = 3003;
    public static final int CELL_HORIZONTAL = 3004;
    private Context context;
    private final List<ObjProductCategory> lst;
    /**
     * Fixed for the adapter's lifetime, because getItemViewType ignores the position, so one list
     * can never mix styles.
     */
    private int selectedType;

    public AdpProductCategory(Context _context, int type, List<ObjProductCategory> _lst, OnClickCallback onItemClick) {
        selectedType = type;
        lst = _lst;
        context = _context;
        this.onItemClick = onItemClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        switch (viewType) {
            case CELL_GRID:
                itemView = LayoutInflater.from(context).inflate(R.layout.viewholder_product_cat2, parent, false);
                return new ViewHolderProductCat2(itemView, context);
            case CELL_LINEAR:
                itemView = LayoutInflater.from(context).inflate(R.layout.viewholder_product_cat1, parent, false);
                return new ViewHolderProductCat1(itemView, context);
            case CELL_BIG:
                itemView = LayoutInflater.from(context).inflate(R.layout.viewholder_product_cat3, parent, false);
                return new ViewHolderProductCat3(itemView, context);
            case CELL_HORIZONTAL:
                itemView = LayoutInflater.from(context).inflate(R.layout.viewholder_product_cat4, parent, false);
                return new ViewHolderProductCat4(itemView, context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch is by holder class, so each holder only reaches the binder whose cast matches
        // it.
        if (holder instanceof ViewHolderProductCat1) {
            bindViewHolder1(position, holder);
        }
        if (holder instanceof ViewHolderProductCat2) {
            bindViewHolder2(position, holder);
        }
        if (holder instanceof ViewHolderProductCat3) {
            bindViewHolder3(position, holder);
        }
        if (holder instanceof ViewHolderProductCat4) {
            bindViewHolder4(position, holder);
        }
    }

    @Override
    public int getItemCount() {
        return this.lst.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so RecyclerView creates and recycles holders of
        // one class only.
        return selectedType;
    }

    private void bindViewHolder1(int position, RecyclerView.ViewHolder holder) {
        ViewHolderProductCat1 vholder = (ViewHolderProductCat1) holder;
        // The position goes into the tags so the click lambdas read it from the view at click time
        // instead of capturing it; a recycled view is re-tagged on each bind.
        vholder.txt.setTag(position);
        vholder.lnmain.setTag(position);
        vholder.txt.setText(lst.get(position).getName());
        // Reset to visible first because a recycled holder may have had its image hidden by an
        // earlier failed load.
        vholder.img.setVisibility(View.VISIBLE);
        // With scheduling enabled, a new OrderTimeSchulding is built on every bind and
        // checkTimebyCat on the category id decides the notice: true hides it, false shows it.
        // When the feature is off, this binder leaves the notice's visibility as it was.
        if (FeatureValidation.isValid("F-order-scheduling")) {
            OrderTimeSchulding orderTimeSchulding = new OrderTimeSchulding(context);
            if (orderTimeSchulding.checkTimebyCat(lst.get(position).getId())) {
                vholder.txt_no_shop_time.setVisibility(View.GONE);
            } else {
                vholder.txt_no_shop_time.setVisibility(View.VISIBLE);
            }
        }
        // Any exception from encoding the URL or starting the Glide load hides the image with
        // GONE, which collapses its space.
        try {
            Glide.with(context).load(HelperClass.Encode_Url(lst.get(position).getImage())).into(vholder.img);
        } catch (Exception e) {
            vholder.img.setVisibility(View.GONE);
        }

        // The row container and the text forward the same tagged position, so tapping either
        // reports the same row.
        vholder.lnmain.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });
        vholder.txt.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });


    }

    private void bindViewHolder2(int position, RecyclerView.ViewHolder holder
    ) {
        ViewHolderProductCat2 vholder = (ViewHolderProductCat2) holder;
        vholder.ProductTitle.setText(lst.get(position).getName());
        if (FeatureValidation.isValid("F-order-scheduling")) {
            OrderTimeSchulding orderTimeSchulding = new OrderTimeSchulding(context);
            if (orderTimeSchulding.checkTimebyCat(lst.get(position).getId())) {
                vholder.txt_no_shop_time.setVisibility(View.GONE);
            } else {
                vholder.txt_no_shop_time.setVisibility(View.VISIBLE);
            }
        }
        vholder.Img_content.setVisibility(View.VISIBLE);
        try {
            Glide.with(context).load(HelperClass.Encode_Url(lst.get(position).getImage())).into(vholder.Img_content);
        } catch (Exception e) {
            // INVISIBLE keeps the image's space in the grid cell, unlike the GONE used by the
            // other binders.
            vholder.Img_content.setVisibility(View.INVISIBLE);
        }
        vholder.Rl_Main.setTag(position);
        vholder.Rl_Main.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });
    }

    private void bindViewHolder3(int position, RecyclerView.ViewHolder holder) {
        ViewHolderProductCat3 vholder = (ViewHolderProductCat3) holder;
        vholder.txt.setTag(position);
        vholder.lnmain.setTag(position);
        vholder.txt.setText(lst.get(position).getName());
        vholder.img.setVisibility(View.VISIBLE);
        // A positive count such as 12 shows as "12 " followed by the R.string.item text. Zero or a
        // negative count clears the label, so a recycled cell shows no stale number.
        if (lst.get(position).getCount() > 0) {
            vholder.txtCount.setText(lst.get(position).getCount() + " " + context.getString(R.string.item));
        } else {
            vholder.txtCount.setText("");
        }
        if (FeatureValidation.isValid("F-order-scheduling")) {
            OrderTimeSchulding orderTimeSchulding = new OrderTimeSchulding(context);
            if (orderTimeSchulding.checkTimebyCat(lst.get(position).getId())) {
                vholder.txt_no_shop_time.setVisibility(View.GONE);
            } else {
                vholder.txt_no_shop_time.setVisibility(View.VISIBLE);
            }
        } else {
            // This style hides the notice explicitly when scheduling is disabled.
            vholder.txt_no_shop_time.setVisibility(View.GONE);
        }
        try {
            Glide.with(context).load(HelperClass.Encode_Url(lst.get(position).getImage())).into(vholder.img);
        } catch (Exception e) {
            vholder.img.setVisibility(View.GONE);
        }

        vholder.lnmain.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });
        vholder.txt.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });


    }

    private void bindViewHolder4(int position, RecyclerView.ViewHolder holder
    ) {
        ViewHolderProductCat4 vholder = (ViewHolderProductCat4) holder;
        // Only the name is bound here; the chevron is set once in the holder constructor, and only
        // the text view is clickable.
        vholder.txt.setTag(position);
        vholder.txt.setText(lst.get(position).getName());
        vholder.txt.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            onItemClick.onClick(locate);
        });
    }

    /**
     * Receives the adapter position of the tapped row; the caller resolves it against its own
     * list.
     */
    public interface OnClickCallback {
        void onClick(int position);
    }
}
