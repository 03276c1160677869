/*
 * Loads the app's three typefaces from font files in the assets folder.
 */
package syvito.aircharge.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static final String TAG = FontUtils.class.getSimpleName();

    /**
     * Each call reads the asset again and returns a new Typeface; nothing is cached, so callers
     * that reuse a font should keep the result.
     */
    public static Typeface getMetaBold(Context context) {
        return (Typeface.createFromAsset(context.getAssets(), "fonts/MetaPro-Bold.otf"));
    }

    public static Typeface getMetaMedium(Context context) {
        return (Typeface.createFromAsset(context.getAssets(), "fonts/MetaOT-Medi.otf"));
    }

    public static Typeface getMetaReg(Context context) {
        return (Typeface.createFromAsset(context.getAssets(), "fonts/MetaOT-Norm.otf"));
    }

}
