/*
 * Stand-in for Dali (at.favre.lib.dali, not served here), which blurs a view's picture into an
 * ImageView: the view is drawn into a bitmap, scaled down, box-blurred with the given radius,
 * scaled back to the view's size and set on the ImageView.
 */
package at.favre.lib.dali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * Blurs a view's current drawing synchronously on the calling thread. The blur radius is divided
 * by the down-scale factor, but never goes below 1. For example, radius 16 with downScale 4 blurs
 * the quarter-size bitmap with radius 4. Without reScale(), the ImageView gets the small bitmap.
 * concurrent() and skipCache() change nothing here.
 */
public class Dali {

    private Dali() {
    }

    public static Dali create(Context context) {
        return new Dali();
    }

    public BlurBuilder load(View view) {
        return new BlurBuilder(view);
    }

    public static class BlurBuilder {
        private final View view;
        private int radius = 16;
        private int downScale = 1;
        private boolean reScale;

        BlurBuilder(View view) {
            this.view = view;
        }

        public BlurBuilder blurRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public BlurBuilder downScale(int factor) {
            this.downScale = factor;
            return this;
        }

        public BlurBuilder concurrent() {
            return this;
        }

        public BlurBuilder reScale() {
            this.reScale = true;
            return this;
        }

        public BlurBuilder skipCache() {
            return this;
        }

        public void into(ImageView imageView) {
            int width = Math.max(1, view.getWidth());
            int height = Math.max(1, view.getHeight());
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, width / downScale), Math.max(1, height / downScale), true);
            Bitmap blurred = blur(small, Math.max(1, radius / downScale));
            imageView.setImageBitmap(reScale ? Bitmap.createScaledBitmap(blurred, width, height, true) : blurred);
        }

        /**
         * A horizontal then a vertical box blur of the given radius.
         */
        static Bitmap blur(Bitmap source, int radius) {
            int w = source.getWidth(), h = source.getHeight();
            int[] pixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            pixels = pass(pass(pixels, w, h, radius, true), w, h, radius, false);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            return result;
        }

        /**
         * Averages each pixel with its neighbours within the radius along rows or along columns.
         */
        private static int[] pass(int[] in, int w, int h, int radius, boolean horizontal) {
            int[] out = new int[in.length];
            int step = horizontal ? 1 : w;
            int lineCount = horizontal ? h : w;
            int length = horizontal ? w : h;
            for (int line = 0; line < lineCount; line++) {
                int start = horizontal ? line * w : line;
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                        int c = in[start + k * step];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                    out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            return out;
        }
    }
}
