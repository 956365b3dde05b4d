package com.mivanix.CustomViewes;

import java.util.List;

// picture of the product gallery; a tap opens the gallery at its position
public class FragmentCreator extends Fragment_Slider {
    /**
     * The caller gives the gallery start position directly. A negative one becomes 0.
     */
    public static FragmentCreator newInstance(String title, String pic, int action, String value, List<String> images, int layout, int position) {
        return fill(new FragmentCreator(), title, pic, action, value, images, layout, position);
    }
}
