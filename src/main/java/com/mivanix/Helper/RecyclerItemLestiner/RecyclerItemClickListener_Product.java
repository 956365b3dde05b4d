package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.View;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.List;

// single tap on a row → listener (which takes the tap: the cell's own click does not open the item a second time);
// with an items list the 3-argument callback gets it
public class RecyclerItemClickListener_Product extends RecyclerItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClick(View view, int position, List<ObjProduct> items);
    }

    public RecyclerItemClickListener_Product(Context context, OnItemClickListener listener) {
        this(context, listener, null);
    }

    /**
     * With no list the 2-argument callback runs, so a listener built without items never receives
     * a null list.
     */
    public RecyclerItemClickListener_Product(Context context, final OnItemClickListener listener, final List<ObjProduct> items) {
        super(context, (view, position) -> {
            // The choice is fixed at construction: the same callback form runs for every tap on
            // this listener.
            if (items == null)
                listener.onItemClick(view, position);
            else
                listener.onItemClick(view, position, items);
        }, true);
    }
}
