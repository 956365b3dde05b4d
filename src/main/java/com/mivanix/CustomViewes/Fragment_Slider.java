/*
 * Builds slide fragments whose settings all live in the argument Bundle. fill writes that Bundle
 * once and onCreateView reads it back, so the settings return with the fragment when Android
 * recreates it. fill is generic, so subclasses reuse it and get their own type back.
 */
package com.mivanix.CustomViewes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.PictureGallery.Views.Act_Pgallery;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

// one slide of a header slider: shows its picture; a tap runs the slide's action,
// or (action 0) opens the picture gallery at this slide
public class Fragment_Slider extends Fragment {

    public static Fragment_Slider newInstance(String title, String pic, int action, String value, List<String> images, int layout) {
        // indexOf gives the first matching entry, or -1 when pic is not in images.
        return fill(new Fragment_Slider(), title, pic, action, value, images, layout, images.indexOf(pic));
    }

    static <T extends Fragment_Slider> T fill(T f, String title, String pic, int action, String value, List<String> images, int layout, int pos) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("pic", pic);
        b.putInt("action", action);
        b.putString("value", value);
        // Copied into an ArrayList because the Bundle stores only ArrayList<String>. The gallery
        // later receives this list.
        b.putStringArrayList("images", new ArrayList<>(images));
        b.putInt("layout", layout);
        // A picture missing from images (index -1) is stored as 0, so the gallery opens at its
        // first picture.
        b.putInt("pos", Math.max(pos, 0));
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = requireArguments();
        // The layout passed to newInstance must contain an ImageView with the id slider_img.
        View v = inflater.inflate(b.getInt("layout"), container, false);
        ImageView img = v.findViewById(R.id.slider_img);
        Glide.with(this).load(HelperClass.Encode_Url(b.getString("pic"))).into(img);
        img.setOnClickListener(view -> {
            int action = b.getInt("action");
            // Any non-zero action goes to MenuActionManager with the slide's value, title and
            // picture. The return means the gallery is not opened.
            if (action != 0) {
                new MenuActionManager(requireActivity()).action(
                        new ObjSlideMenuItem(action, b.getString("value"), b.getString("title"), b.getString("pic"), 0));
                return;
            }
            // Action 0: the gallery gets the whole list and the start index that fill stored.
            Intent i = new Intent(requireActivity(), Act_Pgallery.class);
            i.putStringArrayListExtra("images", b.getStringArrayList("images"));
            i.putExtra(Act_Pgallery.Ext_Pos_Img, b.getInt("pos"));
            i.putExtra("title", b.getString("title"));
            startActivity(i);
        });
        return v;
    }
}
