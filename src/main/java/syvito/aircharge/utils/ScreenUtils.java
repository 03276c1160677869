package syvito.aircharge.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Scales by densityDpi / 160: at 480 dpi, 55 dp gives 165 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
