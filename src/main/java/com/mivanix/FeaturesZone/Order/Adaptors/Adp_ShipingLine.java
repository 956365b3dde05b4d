/*
 * Shows shipping rates in the same row layout and view holder as the payment list. Each row reads
 * its label followed by its cost, formatted through ObjProduct. The check mark follows the public
 * selected index by position. This adapter sets no click listener, so selected changes only when
 * other code writes it and rebinds.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.List;

// shipping rates: label and cost; selected = index of the chosen rate (-1 = none)
public class Adp_ShipingLine extends RecyclerView.Adapter<Adp_PayMethod.VH> {
    public int selected = -1;
    private final Activity context;
    private final int layout;
    private final List<ObjOrderShippingMethod> lst;

    public Adp_ShipingLine(Activity context, int layout, List<ObjOrderShippingMethod> lst) {
        this.context = context;
        this.layout = layout;
        this.lst = lst;
    }

    @Override
    public Adp_PayMethod.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Adp_PayMethod.VH(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Adp_PayMethod.VH h, int position) {
        ObjOrderShippingMethod m = lst.get(position);
        h.title.setText(m.label + " : " + ObjProduct.getFormatedAmount(m.cost, context));
        // The match is by position, so selected refers to the current order of lst. The default -1
        // matches no row.
        h.check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }
}
