/*
 * A custom LinearLayout that shows a horizontal row of page-builder buttons. The constructor
 * inflates the layout into itself and configures the RecyclerView once. Either setup overload then
 * builds a new AdpButtonsList from the items, cell type and two color strings, and attaches it
 * with a horizontal LinearLayoutManager. Nothing shows until setup is called, and calling it again
 * replaces both the adapter and the layout manager.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.Adaptors.AdpButtonsList;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.aftab8.R;

import java.util.List;

public class PBEButtonsList extends LinearLayout {
    private final Context context;
    private RecyclerView reclist;

    public PBEButtonsList(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true adds the inflated children to this view, so find_view can
        // find rv_cat.
        inflater.inflate(R.layout.pbe_buttons_list, this, true);
        find_view();
    }
    private void find_view() {
        reclist = findViewById(R.id.rv_cat);
        // With nested scrolling off, the row does not take part in nested scrolling with an
        // enclosing scroll container.
        reclist.setNestedScrollingEnabled(false);
        reclist.setFocusable(false);
        // The decoration is added only here because decorations accumulate, so adding it in setup
        // would stack spacing on each call.
        reclist.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
    }
    /**
     * The colors must be strings that Color.parseColor accepts, such as "#RRGGBB". Otherwise it
     * throws IllegalArgumentException before any adapter is set.
     */
    public void setup(List<ObjPBEButton> lst, String bgColor, String textColor, int cellType) {
        AdpButtonsList adp = new AdpButtonsList(context, lst, cellType, Color.parseColor(bgColor), Color.parseColor(textColor));
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        reclist.setAdapter(adp);
        reclist.setLayoutManager(lm);
    }
    /**
     * Works the same way as the other overload, taking the items, cell type and colors from the
     * PBObject.ButtonList fields.
     */
    public void setup(PBObject.ButtonList buttonList) {
        AdpButtonsList adp = new AdpButtonsList(context, buttonList.lst_items, buttonList.cellType, Color.parseColor(buttonList.colorBG), Color.parseColor(buttonList.colorTxt));
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        reclist.setAdapter(adp);
        reclist.setLayoutManager(lm);
    }
}
