/*
 * Lists an all-cities entry followed by the given cities as single-choice rows, checks the row
 * matching the stored city filter, and on a tap saves the choice through ObjVendor, runs the
 * host's callback and closes. The dialog only stores the choice; filtering the vendor list again
 * is left to that callback.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

// choose the city the vendor list shows ("all" or one of the vendors' cities)
public class DlgDokanCityFilter extends Dialog {
    private final Activity act;
    private final List<String> items = new ArrayList<>();
    private final onSelectFilter onSelect;

    public interface onSelectFilter {
        void setOnDone();
    }

    public DlgDokanCityFilter(Activity act, List<String> cities, onSelectFilter onSelect) {
        super(act);
        this.act = act;
        this.onSelect = onSelect;
        // Index 0 is the localised all-cities text; real cities start at index 1.
        items.add(act.getString(R.string.select_city_all));
        items.addAll(cities);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_dokan_city_filter);
        final Typeface tf = Pref.GetFontApp(act);
        ((TextView) findViewById(R.id.dlg_dokan_city_filter_title)).setTypeface(tf);
        ListView list = findViewById(R.id.dlg_dokan_city_filter_list);
        list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The single-choice row layout's root is a CheckedTextView, so the cast holds; the
                // font is set on every call because rows are reused.
                TextView t = (TextView) super.getView(position, convertView, parent);
                t.setTypeface(tf);
                return t;
            }
        });
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored value maps back to a row: the all-cities value, or a city no longer in the
        // list, gives -1, which becomes row 0.
        list.setItemChecked(Math.max(0, items.indexOf(ObjVendor.getCurrentCityFilter(act))), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Row 0 is stored as empty, not as its label, so FilterVendors treats it as no filter;
            // the callback runs before dismiss.
            ObjVendor.setCurrentCityFilter(act, position == 0 ? "" : items.get(position));
            onSelect.setOnDone();
            dismiss();
        });
    }
}
