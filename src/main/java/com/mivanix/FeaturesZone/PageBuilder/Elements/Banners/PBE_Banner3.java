package com.mivanix.FeaturesZone.PageBuilder.Elements.Banners;

import android.app.Activity;
import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivanix.FeaturesZone.PageBuilder.PBObject;

import java.util.List;

// Page element types 6, 7, 66, 77: a horizontal scroller of banners;
// wide: 4/5 of the screen width each (type 6), else 2/5; showTitle: titles under the pictures (66, 77).
public class PBE_Banner3 extends HorizontalScrollView {

    public PBE_Banner3(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public void Setup(List<PBObject.Banner> banners, Activity act, boolean wide, boolean showTitle) {
        LinearLayout row = new LinearLayout(act);
        // A HorizontalScrollView holds a single child, so the banners go into this row.
        addView(row);
        // Multiplied before the integer divide. On a 1080 px wide screen: wide gives 864 px,
        // otherwise 432 px.
        int width = getResources().getDisplayMetrics().widthPixels * (wide ? 4 : 2) / 5;
        for (PBObject.Banner b : banners)
            row.addView(PBE_Banner1.item(act, row, b, showTitle), new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
    }
}
