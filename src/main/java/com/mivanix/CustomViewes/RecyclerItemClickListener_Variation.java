/*
 * Wraps the Helper tap listener so that each valid tap reaches the four-argument onItemClick,
 * together with the options list and adapter given at construction.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import java.util.List;

// tap on a variation option: hands the options list and its adapter to the listener
public class RecyclerItemClickListener_Variation extends RecyclerItemClickListener {

    /**
     * This class calls only the four-argument method.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClick(View view, int position, List<String> options, Adp_Variation adapter);
    }

    public RecyclerItemClickListener_Variation(Context c, final OnItemClickListener l, final List<String> options, final Adp_Variation adapter) {
        super(c, (view, pos) -> {
            // Taps that resolve to no adapter position are dropped.
            if (pos != RecyclerView.NO_POSITION) l.onItemClick(view, pos, options, adapter);
        });
    }
}
