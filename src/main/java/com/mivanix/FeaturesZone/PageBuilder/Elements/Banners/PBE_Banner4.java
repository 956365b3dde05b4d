/*
 * Lays out banners as a vertical stack of horizontal rows, each holding up to the fixed column
 * count of cells built by PBE_Banner1.item.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Banners;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.mivanix.FeaturesZone.PageBuilder.PBObject;

import java.util.List;

// Page element types 4 and 44: the banners in a grid, 2 columns (type 4) or 3 columns (type 44).
public class PBE_Banner4 extends LinearLayout {

    /**
     * Fixed at construction to 2 or 3; Setup uses it both to split rows and as each row's weight
     * sum.
     */
    private final int columns;

    public PBE_Banner4(Context context) {
        this(context, false);
    }

    public PBE_Banner4(Context context, boolean threeColumns) {
        super(context);
        setOrientation(VERTICAL);
        columns = threeColumns ? 3 : 2;
    }

    public void Setup(List<PBObject.Banner> banners, Activity act) {
        LinearLayout row = null;
        for (int i = 0; i < banners.size(); i++) {
            // Example with 5 banners and 2 columns: indices 0, 2 and 4 open rows, giving rows of
            // 2, 2 and 1. The last row keeps weight sum 2, so its lone cell stays half width.
            if (i % columns == 0) {
                row = new LinearLayout(act);
                row.setWeightSum(columns);
                addView(row);
            }
            // row is never null here, because index 0 always opens a row first; an empty list adds
            // no rows.
            row.addView(PBE_Banner1.item(act, row, banners.get(i), false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
