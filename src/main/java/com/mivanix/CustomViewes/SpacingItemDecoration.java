/*
 * Gives every RecyclerView item one equal pixel offset on all four sides.
 */
package com.mivanix.CustomViewes;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// same space on every side of each item
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbours add up: spacing 8 leaves 16 between items but 8 at the list's
        // outer edges.
        out.set(spacing, spacing, spacing, spacing);
    }
}
