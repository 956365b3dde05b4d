/*
 * Gives every RecyclerView item the same fixed pixel offsets, set separately for each side.
 */
package com.mivanix.CustomViewes;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, right, top, bottom;

    public SpacesItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, which is not the constructor's order.
        // Neighbouring items add up: bottom 8 plus top 8 leaves 16 between them.
        out.set(left, top, right, bottom);
    }
}
