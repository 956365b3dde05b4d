/*
 * Loads an image through Glide as a bitmap and reports the colour of its top-left pixel, as an
 * ARGB int, to the caller's callback; if the load fails, no callback is made.
 */
package com.mivanix.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ColorFinder {

    public enum DominantColorMode {
        ZERO_ZERO_PIX // colour of the top-left pixel
    }

    public interface OnColorFound {
        void onColor(int color);
    }

    private final Context context;

    public ColorFinder(Context context) {
        this.context = context;
    }

    // loads the image and delivers its colour on the UI thread
    public void findDominantColorFromURL(String url, DominantColorMode mode, OnColorFound callBack) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                callBack.onColor(bitmap.getPixel(0, 0));
            }

            // The bitmap is read only inside onResourceReady and is not kept, so there is nothing
            // to release when Glide clears the target.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
