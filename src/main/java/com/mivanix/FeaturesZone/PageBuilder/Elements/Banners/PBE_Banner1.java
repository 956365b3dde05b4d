/*
 * Builds the single-banner page element and provides the shared cell factory that PBE_Banner2,
 * PBE_Banner3 and PBE_Banner4 call for each of their banners. Setup makes one cell through item
 * and adds it to this layout. item inflates the cell, loads the picture with Glide from the
 * encoded URL, applies the app font and title, and sets a click that passes the banner's action,
 * value, title and picture to MenuActionManager.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Banners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

// Page element type 1: one full-width banner.
public class PBE_Banner1 extends LinearLayout {

    public PBE_Banner1(Context context) {
        super(context);
    }

    public void Setup(PBObject.Banner banner, Activity act) {
        addView(item(act, this, banner, false));
    }

    // one banner cell (picture, optional title); a click runs the banner's action as a menu item
    static View item(Activity act, ViewGroup parent, PBObject.Banner b, boolean showTitle) {
        // attachToRoot is false so each caller adds the cell itself with its own LayoutParams,
        // such as the zero-width weighted cells of the rows and grid.
        View v = LayoutInflater.from(act).inflate(R.layout.pbe_banner_item, parent, false);
        Glide.with(act).load(HelperClass.Encode_Url(b.getPic())).into((ImageView) v.findViewById(R.id.pbe_banner_img));
        TextView title = v.findViewById(R.id.pbe_banner_txt);
        title.setTypeface(Pref.GetFontApp(act));
        title.setText(b.getTitle());
        title.setVisibility(showTitle ? VISIBLE : GONE);
        // A new MenuActionManager is made on every click, on the activity given to item, not on
        // the view's context.
        v.setOnClickListener(view -> new MenuActionManager(act).action(
                new ObjSlideMenuItem(b.getAction(), b.getValue(), b.getTitle(), b.getPic(), 0)));
        return v;
    }
}
