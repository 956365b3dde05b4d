/*
 * Shows each option of one filter group as a check box and keeps the group's shared selection list
 * in step with taps. Binding reads the tick state from parent.lst_select_item, so that list, not
 * the view, holds the truth. A click updates the list and then calls the Ondo callback so the
 * caller can react to the new selection.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;
import com.mivanix.FeaturesZone.Product.Objects.Obj_Option;
import com.mivanix.aftab8.R;

import java.util.List;

// options of one filter group as check boxes; a tick adds/removes the option in the group's lst_select_item
public class Adp_Option extends RecyclerView.Adapter<Adp_Option.Holder> {
    public interface Ondo {
        void Ondo();
    }

    private final Activity act;
    private final int layout;
    private final List<Obj_Option> lst;
    private final ObjFilter parent;
    private final Ondo ondo;

    public Adp_Option(Activity act, int layout, List<Obj_Option> lst, ObjFilter parent, Ondo ondo) {
        this.act = act;
        this.layout = layout;
        this.lst = lst;
        this.parent = parent;
        this.ondo = ondo;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup group, int viewType) {
        return new Holder(LayoutInflater.from(act).inflate(layout, group, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        Obj_Option o = lst.get(position);
        h.ch.setText(o.getName());
        // Recycled holders are reset on every bind; contains compares by slug, so an option
        // rebuilt from saved JSON still shows as ticked.
        h.ch.setChecked(parent.lst_select_item.contains(o));
        h.ch.setOnClickListener(v -> {
            if (h.ch.isChecked()) {
                // The contains check keeps a second copy of the same slug out of the selection.
                if (!parent.lst_select_item.contains(o)) parent.lst_select_item.add(o);
            } else parent.lst_select_item.remove(o);
            ondo.Ondo();
        });
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final CheckBox ch;

        Holder(View v) {
            super(v);
            ch = v.findViewById(R.id.cell_option_ch);
            ch.setTypeface(Pref.GetFontApp(act));
        }
    }
}
