/*
 * ListView adapter for order history rows showing the order number, date, status and formatted
 * total. The date follows the calendar preference: a short solar date when it is "solar" or
 * missing, a Gregorian date otherwise.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.aftab8.R;

import java.util.List;

// order history rows: number, date, status, total
public class Adp_Order extends ArrayAdapter<ObjOrder_2Remove> {
    private final int layout;
    private final Typeface font;
    private final Pref pref;

    public Adp_Order(Context context, int layout, List<ObjOrder_2Remove> lst) {
        super(context, layout, lst);
        this.layout = layout;
        font = Pref.GetFontApp(context);
        pref = new Pref(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Reuses the recycled view when one is given. The ids are looked up on every call because
        // no holder is kept.
        if (v == null) v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ObjOrder_2Remove o = getItem(position);
        TextView number = v.findViewById(R.id.cell_history_order_txt_number);
        TextView date = v.findViewById(R.id.cell_history_order_txt_date);
        TextView status = v.findViewById(R.id.cell_history_order_txt_status);
        TextView total = v.findViewById(R.id.cell_history_order_txt_total);
        number.setTypeface(font);
        date.setTypeface(font);
        status.setTypeface(font);
        total.setTypeface(font);
        number.setText(getContext().getString(R.string.order_number, o.number));
        // The comparison is case-sensitive, so "Solar" takes the Gregorian branch.
        date.setText(pref.GetValue("calendar", "solar").equals("solar") ? ObjOrder_2Remove.getShortDate(o.date_created) : ObjOrder_2Remove.getDate_Gregorain(o.date_created));
        status.setText(o.status);
        total.setText(ObjProduct.getFormatedAmount(o.total, getContext()));
        return v;
    }
}
