package com.mivanix.CustomViewes;

import java.util.List;

// slide of a vendor's gallery (same behaviour as a main-page slide)
public class Fragment_SliderVendor extends Fragment_Slider {
    public static Fragment_SliderVendor newInstance(String title, String pic, int action, String value, List<String> images, int layout) {
        // The start position is pic's index in images, or 0 when pic is not in the list.
        return fill(new Fragment_SliderVendor(), title, pic, action, value, images, layout, images.indexOf(pic));
    }
}
