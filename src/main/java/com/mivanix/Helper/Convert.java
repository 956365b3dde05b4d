/*
 * Scales dp by display density and rounds, so 3 dp at density 2.75 (8.25 px) gives 8.
 */
package com.mivanix.Helper;

import android.content.Context;

public class Convert {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
