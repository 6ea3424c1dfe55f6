/*
 * Reads the screen size in pixels and converts dp to pixels from the resources' display metrics.
 */
package com.zalremex.fangche.util;

import android.content.Context;

public class DensityUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded: 4dp on a density 2 screen gives 8.
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 1.5dp at density 1.5
        // gives 2.25 + 0.5, so 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
