package com.mivanix.FeaturesZone.Order.Adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.aftab8.R;

import java.util.List;

// shipping rates: label and cost; selected = index of the chosen rate (-1 = none)
public class Adp_ShipingLine extends RecyclerView.Adapter<Adp_ShipingLine.VH> {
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
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        ObjOrderShippingMethod m = lst.get(position);
        h.title.setText(m.label + " : " + ObjProduct.getFormatedAmount(m.cost, context));
        h.check.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    class VH extends RecyclerView.ViewHolder {
        TextView title, check;

        VH(View v) {
            super(v);
            title = v.findViewById(R.id.cell_adp_paymethod_txt_title);
            check = v.findViewById(R.id.cell_adp_paymethod_txt_check);
            title.setTypeface(Pref.GetFontApp(context));
            check.setTypeface(Pref.GetFontAwesome(context));
        }
    }
}
