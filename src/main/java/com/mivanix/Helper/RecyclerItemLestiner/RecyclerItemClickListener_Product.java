package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.List;

// single tap on a row → listener (which takes the tap); with an items list the 3-argument callback gets it
public class RecyclerItemClickListener_Product extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClick(View view, int position, List<ObjProduct> items);
    }

    private final OnItemClickListener listener;
    private final List<ObjProduct> items;
    private final GestureDetector detector;

    public RecyclerItemClickListener_Product(Context context, OnItemClickListener listener) {
        this(context, listener, null);
    }

    public RecyclerItemClickListener_Product(Context context, OnItemClickListener listener, List<ObjProduct> items) {
        this.listener = listener;
        this.items = items;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && detector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (items == null)
                listener.onItemClick(child, position);
            else
                listener.onItemClick(child, position, items);
            return true; // the tap is the listener's: the cell's own click does not open the item a second time
        }
        return false;
    }
}
