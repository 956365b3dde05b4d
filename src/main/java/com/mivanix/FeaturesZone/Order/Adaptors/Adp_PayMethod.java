/*
 * Lists payment gateways and keeps one choice. Binding shows each row's title, and shows the check
 * mark only when the row's trimmed id equals selected. Tapping a row stores that id and rebinds
 * every row, so the mark on the previous choice goes away. VH, the row holder, is also used by the
 * shipping list adapter.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.aftab8.R;

import java.util.List;

// payment gateways; selected = id of the chosen one ("-1" = none)
public class Adp_PayMethod extends RecyclerView.Adapter<Adp_PayMethod.VH> {
    public String selected = "-1";
    private final Activity context;
    private final int layout;
    private final List<ObjOrderPaymentMethod> lst;

    public Adp_PayMethod(Activity context, int layout, List<ObjOrderPaymentMethod> lst) {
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
        ObjOrderPaymentMethod m = lst.get(position);
        h.title.setText(m.title);
        // Ids are trimmed here and on click, so whitespace around a server id does not break the
        // match. INVISIBLE keeps the check's space in the layout, so titles line up whether or not
        // a row is checked.
        h.check.setVisibility(m.id.trim().equals(selected) ? View.VISIBLE : View.INVISIBLE);
        h.itemView.setOnClickListener(v -> {
            selected = m.id.trim();
            // Every row is rebound because the position of the row checked before is not kept
            // anywhere.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    // the cell_adp_paymethod row, also used by Adp_ShipingLine
    static class VH extends RecyclerView.ViewHolder {
        TextView title, check;

        VH(View v) {
            super(v);
            title = v.findViewById(R.id.cell_adp_paymethod_txt_title);
            check = v.findViewById(R.id.cell_adp_paymethod_txt_check);
            title.setTypeface(Pref.GetFontApp(v.getContext()));
            check.setTypeface(Pref.GetFontAwesome(v.getContext()));
        }
    }
}
