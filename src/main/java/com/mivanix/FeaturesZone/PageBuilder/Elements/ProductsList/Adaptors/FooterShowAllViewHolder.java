package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.aftab8.R;

// last cell "show all": opens the product list of the list's filter (rl is tagged with it)
class FooterShowAllViewHolder extends RecyclerView.ViewHolder {

    View rl;

    FooterShowAllViewHolder(View itemView) {
        super(itemView);
        rl = itemView.findViewById(R.id.cell_fotter_show_all_rl);
        ((TextView) itemView.findViewById(R.id.cell_fotter_show_all_txt)).setTypeface(Pref.GetFontApp(itemView.getContext()));
        // The filter is read from the tag at click time, so rl must be tagged with a ProductFilter
        // when the cell is bound.
        rl.setOnClickListener(v -> new ActionManager(v.getContext()).goProductList((ProductFilter) v.getTag()));
    }
}
