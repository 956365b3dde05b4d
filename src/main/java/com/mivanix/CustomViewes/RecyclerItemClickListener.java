package com.mivanix.CustomViewes;

import android.content.Context;

// same tap listener as the Helper one (its OnItemClickListener is inherited)
public class RecyclerItemClickListener extends com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener {
    /**
     * Hands both arguments straight to the Helper listener and adds no behaviour.
     */
    public RecyclerItemClickListener(Context c, OnItemClickListener l) {
        super(c, l);
    }
}
