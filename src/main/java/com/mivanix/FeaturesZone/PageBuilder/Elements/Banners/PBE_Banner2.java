package com.mivanix.FeaturesZone.PageBuilder.Elements.Banners;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.mivanix.FeaturesZone.PageBuilder.PBObject;

import java.util.List;

// Page element type 8: the banners side by side in one row, equal widths.
public class PBE_Banner2 extends LinearLayout {

    public PBE_Banner2(Context context) {
        super(context);
    }

    /**
     * Width 0 with weight 1 gives each of n banners 1/n of the row. An empty list gives an empty
     * row.
     */
    public void Setup(List<PBObject.Banner> banners, Activity act) {
        for (PBObject.Banner b : banners)
            addView(PBE_Banner1.item(act, this, b, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
