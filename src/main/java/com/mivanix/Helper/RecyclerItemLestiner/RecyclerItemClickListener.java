package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// single tap on a row → listener with the row view and its adapter position
public class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;
    private final boolean takesTap;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        // The public form passes the tap on, so a row's own click listener also runs.
        this(context, listener, false);
    }

    // takesTap: the reported tap is not passed on to the row, so the row's own click does not run as well
    protected RecyclerItemClickListener(Context context, OnItemClickListener listener, boolean takesTap) {
        this.listener = listener;
        this.takesTap = takesTap;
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
            // The position can be RecyclerView.NO_POSITION (-1) for a row being removed or not yet
            // laid out.
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            // Returning false lets the event continue to the row.
            return takesTap;
        }
        return false;
    }
}
