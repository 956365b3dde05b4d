/*
 * Lists filter groups by name, each with the count of options picked in it. The row whose slug
 * equals select_slug is highlighted in the action-bar colours. select_slug starts as the first
 * group's slug. A row tap only reports its position through OnClick, so the caller has to update
 * select_slug and rebind the rows for the highlight to move.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;

import java.util.List;

// filter groups (left column of ActProductFilter): name and number of picked options; the open group is highlighted
public class Adp_Feature extends RecyclerView.Adapter<Adp_Feature.Holder> {
    public interface OnClick {
        void OnRef(int position);
    }

    /**
     * Public so the host can change which group is highlighted; onBindViewHolder compares each
     * row's slug with it.
     */
    public String select_slug;
    private final Activity act;
    private final int layout;
    private final List<ObjFilter> lst;
    private final OnClick onClick;
    private final Typeface TF;
    private final int colorBg, colorTxt;

    public Adp_Feature(Activity act, int layout, List<ObjFilter> lst, OnClick onClick) {
        this.act = act;
        this.layout = layout;
        this.lst = lst;
        this.onClick = onClick;
        TF = Pref.GetFontApp(act);
        Pref pref = new Pref(act);
        // Colours are read once, in the constructor, from hex preferences stored without '#'. They
        // fall back to the given red background and white text.
        colorBg = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        colorTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        // The first group is highlighted at the start; with an empty list the slug is "".
        select_slug = lst.size() > 0 ? lst.get(0).getSlug() : "";
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(act).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        ObjFilter f = lst.get(position);
        boolean selected = f.getSlug().equals(select_slug);
        // Both branches set every colour, so a recycled row never keeps another group's highlight.
        h.itemView.setBackgroundColor(selected ? colorBg : Color.TRANSPARENT);
        h.txt.setTextColor(selected ? colorTxt : Color.BLACK);
        h.txtCount.setTextColor(selected ? colorTxt : Color.BLACK);
        h.txt.setText(f.getName());
        int count = f.lst_select_item.size();
        // Zero picked options shows nothing rather than 0; for example, 3 picked options shows
        // "3".
        h.txtCount.setText(count > 0 ? String.valueOf(count) : "");
        // Reports the position captured at bind time, which is out of date if rows move without
        // being rebound.
        h.itemView.setOnClickListener(v -> onClick.OnRef(position));
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView txt, txtCount;

        Holder(View v) {
            super(v);
            txt = v.findViewById(R.id.cell_feature_txt);
            txtCount = v.findViewById(R.id.cell_feature_txt_count);
            // The font is set once per holder, since TF is fixed for the adapter's lifetime.
            txt.setTypeface(TF);
            txtCount.setTypeface(TF);
        }
    }
}
