package com.mivanix.CustomViewes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;

import java.util.List;

// tap on a variation option: hands the options list and its adapter to the listener
public class RecyclerItemClickListener_Variation implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final List<String> options;
    private final Adp_Variation adapter;
    private final GestureDetector detector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemClick(View view, int position, List<String> options, Adp_Variation adapter);
    }

    public RecyclerItemClickListener_Variation(Context c, OnItemClickListener l, List<String> options, Adp_Variation adapter) {
        listener = l;
        this.options = options;
        this.adapter = adapter;
        detector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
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
            int pos = rv.getChildAdapterPosition(child);
            if (pos != RecyclerView.NO_POSITION) listener.onItemClick(child, pos, options, adapter);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
