/*
 * Array adapter for spinners that applies the app font to both the closed view and the drop-down
 * rows.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;

import java.util.List;

// Spinner rows (a TextView layout, e.g. R.layout.cell_spn) in the app font.
public class Adp_Spinner extends ArrayAdapter<String> {
    /**
     * Loaded once per adapter and reused for every row.
     */
    private final Typeface tf;

    public Adp_Spinner(Context context, int resource, List<String> items) {
        super(context, resource, items);
        tf = Pref.GetFontApp(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource passed to the constructor must have a TextView root, because the base
        // adapter's view is cast here.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setTypeface(tf);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Styled separately because a spinner builds its open list through getDropDownView, not
        // getView.
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        v.setTypeface(tf);
        return v;
    }
}
