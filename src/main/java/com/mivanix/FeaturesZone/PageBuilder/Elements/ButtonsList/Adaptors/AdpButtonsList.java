/*
 * A RecyclerView adapter that shows page-builder buttons in one of four cell layouts, with every
 * row using the cellType given to the constructor. getItemViewType returns that single value, and
 * onCreateViewHolder inflates the matching layout and view holder with the colors.
 * onBindViewHolder dispatches on the holder's class to fill the title and/or image and to store
 * the ObjPBEButton as the tag of a clickable view. The shared static onItemClick reads that tag
 * back from the clicked view and routes by the button's type to an ActionManager screen.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.ObjPBEButton;
import com.mivanix.FeaturesZone.Product.Helper.CategoryManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

public class AdpButtonsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cell type codes. The value passed to the constructor picks the layout for every row, and any
     * other value makes onCreateViewHolder return null.
     */
    public static final int CELL_TYPE_1 = 4001;
    public static final int CELL_TYPE_2 = 4002;
    public static final int CELL_TYPE_3 = 4003;
    public static final int CELL_TYPE_4 = 4004;
    /**
     * Being static, it holds no adapter state. Everything comes from the clicked view's context
     * and tag, so it only works on views that a bind method has tagged with an ObjPBEButton.
     */
    public static final View.OnClickListener onItemClick = v -> {
        Context context = v.getContext();
        ObjPBEButton item = (ObjPBEButton) v.getTag();
        String action = item.getType();
        // Types not listed here match no case and the click does nothing.
        switch (action) {
            case "sub_cat_product": {
                CategoryManager categoryManager = new CategoryManager(context);
                // The slug in item.value is resolved to a category. If no category matches, the
                // click does nothing.
                ObjProductCategory category = categoryManager.getCategoryBySlug(item.value);
                if (category != null) {
                    ActionManager actionManager = new ActionManager(context);
                    actionManager.goProductCatList(category.getId());
                }
                break;
            }
            case "post_id": {
                ActionManager actionManager = new ActionManager(context);
                // The "post_id" and "post_cat" types need a numeric value, because
                // Integer.parseInt throws NumberFormatException otherwise.
                actionManager.goPostPageWithID(Integer.parseInt(item.value));
                break;
            }
            case "link": {
                ActionManager actionManager = new ActionManager(context);
                actionManager.goWebViewWithUrl(item.value);
                break;
            }
            case "post_cat": {
                ActionManager actionManager = new ActionManager(context);
                actionManager.goPostsListWithCatID(Integer.parseInt(item.value), item.title);
                break;
            }
            // The "category" and "tag" types pass the slug straight into a ProductFilter with only
            // that one field set. This differs from "sub_cat_product", which first resolves the
            // slug to a category ID.
            case "category": {
                ProductFilter filter = new ProductFilter();
                filter.cat_slug = item.value;
                ActionManager actionManager = new ActionManager(context);
                actionManager.goProductList(filter);
                break;
            }
            case "tag": {
                ProductFilter filter = new ProductFilter();
                filter.tag_slug = item.value;
                ActionManager actionManager = new ActionManager(context);
                actionManager.goProductList(filter);
                break;
            }
            case "post_tag": {
                ActionManager actionManager = new ActionManager(context);
                actionManager.goPostsListWithTag(item.value, item.title);
                break;
            }
            case "exit_app": {
                ActionManager actionManager = new ActionManager(context);
                actionManager.goExitApp();
                break;
            }
        }
    };
    private final List<ObjPBEButton> lst;
    private final Context context;
    private final int bgColor;
    private final int textColor;
    private final int cellType;
    public AdpButtonsList(final Context context,
                          final List<ObjPBEButton> items,
                          int cellType, int bgColor, int textColor) {
        this.lst = items;
        this.context = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.cellType = cellType;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int cellType) {
        // The cellType here is whatever getItemViewType returned, which is always the
        // constructor's cellType.
        if (cellType == CELL_TYPE_1) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.vh_buttons_list_1, parent, false);
            return new VHButtonsList1(view, bgColor, textColor);
        }
        if (cellType == CELL_TYPE_2) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.vh_buttons_list_2, parent, false);
            return new VHButtonsList2(view, bgColor, textColor);
        }
        if (cellType == CELL_TYPE_3) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.vh_buttons_list_3, parent, false);
            // The type 3 holder takes only the background color, and its bind sets no title.
            return new VHButtonsList3(view, bgColor);
        }
        if (cellType == CELL_TYPE_4) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.vh_buttons_list_4, parent, false);
            return new VHButtonsList4(view, bgColor, textColor);
        }
        // Reached only when cellType is none of the four codes.
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class matches at most one of these checks, so exactly one bind method runs
        // for a known holder.
        if (holder instanceof VHButtonsList1) bindViewHolder1(position, holder);
        if (holder instanceof VHButtonsList2) bindViewHolder2(position, holder);
        if (holder instanceof VHButtonsList3) bindViewHolder3(position, holder);
        if (holder instanceof VHButtonsList4) bindViewHolder4(position, holder);
    }
    @Override
    public int getItemViewType(int position) {
        return cellType;
    }
    @Override
    public int getItemCount() {
        return lst.size();
    }
    private void bindViewHolder1(int position, RecyclerView.ViewHolder holder) {
        ObjPBEButton item = lst.get(position);
        VHButtonsList1 vh = (VHButtonsList1) holder;
        vh.title.setText(item.getTitle());
        // The tag lets onItemClick recover the item from the clicked card.
        vh.cv.setTag(item);
    }
    private void bindViewHolder2(int position, RecyclerView.ViewHolder holder) {
        ObjPBEButton item = lst.get(position);
        VHButtonsList2 vh = (VHButtonsList2) holder;
        vh.title.setText(item.getTitle());
        Glide.with(context).load(HelperClass.Encode_Url(item.img)).into(vh.img);
        vh.cv.setTag(item);
    }
    private void bindViewHolder3(int position, RecyclerView.ViewHolder holder) {
        ObjPBEButton item = lst.get(position);
        VHButtonsList3 vh = (VHButtonsList3) holder;
        Glide.with(context).load(HelperClass.Encode_Url(item.img))
                .apply(new RequestOptions().override(150, 150)).into(vh.img);
        // The tag goes on the image here and on the layout in type 4, so the view that must
        // receive onItemClick differs by cell type.
        vh.img.setTag(item);
    }
    private void bindViewHolder4(int position, RecyclerView.ViewHolder holder) {
        ObjPBEButton item = lst.get(position);
        VHButtonsList4 vh = (VHButtonsList4) holder;
        vh.title.setText(item.getTitle());
        Glide.with(context).load(HelperClass.Encode_Url(item.img)).into(vh.img);
        vh.ll.setTag(item);
    }
}
