/*
 * Converts dp to pixels by the screen density.
 */
package util;

import android.content.Context;

/**
 * Pixel sizes from density-independent ones.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, so 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
