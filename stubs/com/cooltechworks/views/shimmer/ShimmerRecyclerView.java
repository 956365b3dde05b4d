// Stand-in for ShimmerRecyclerView (com.github.sharish:ShimmerRecyclerView; not served by any registry), written from the app's calls.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that shows grey placeholder rows while loading and puts the real adapter back after. */
public class ShimmerRecyclerView extends RecyclerView {
    private Adapter realAdapter;
    private boolean shimmering;
    private int demoCount = 10;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDemoChildCount(int count) {
        demoCount = count;
    }

    public void showShimmerAdapter() {
        shimmering = true;
        super.setAdapter(new DemoAdapter());
    }

    public void hideShimmerAdapter() {
        shimmering = false;
        super.setAdapter(realAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        realAdapter = adapter;
        if (!shimmering) super.setAdapter(adapter);
    }

    private class DemoAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float dp = getResources().getDisplayMetrics().density;
            LayoutManager lm = getLayoutManager();
            boolean horizontal = lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == HORIZONTAL;
            View v = new View(parent.getContext());
            // Placeholders here are static grey blocks with nothing bound to them, whereas the
            // real library inflates a demo item layout and animates a shimmer across it.
            v.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
            MarginLayoutParams lp = new MarginLayoutParams(horizontal ? (int) (150 * dp) : ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ((horizontal ? 200 : 100) * dp));
            lp.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            v.setLayoutParams(lp);
            return new ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return demoCount;
        }
    }
}
