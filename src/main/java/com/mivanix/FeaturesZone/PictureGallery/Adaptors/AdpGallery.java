/*
 * Adapts a list of image URLs to android.widget.Gallery. Each item is an 80 dp square ImageView,
 * center-cropped, and Glide fills it from the URL after HelperClass.Encode_Url; an item's id is
 * its position.
 */
package com.mivanix.FeaturesZone.PictureGallery.Adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivanix.Helper.HelperClass;

import java.util.List;

// thumbnails of the picture gallery's strip (android.widget.Gallery)
public class AdpGallery extends BaseAdapter {
    private final Context context;
    private final List<String> images;

    public AdpGallery(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise a new one is created.
        ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 80 dp in pixels; for example, density 3 gives a 240 px square.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        // Layout params and scale type are set on every call, so reused and new views end up the
        // same.
        img.setLayoutParams(new Gallery.LayoutParams(size, size));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide replaces any earlier request on a reused view, so a recycled thumbnail does not
        // end up showing its previous image.
        Glide.with(context).load(HelperClass.Encode_Url(images.get(position))).into(img);
        return img;
    }
}
