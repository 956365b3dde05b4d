package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.view.View;

// the same views as VHMenu1, in cell_menu_item_type2
class VHMenu2 extends VHMenu1 {
    /**
     * All views and styling come from VHMenu1; only the inflated layout differs.
     */
    VHMenu2(View item) {
        super(item);
    }
}
