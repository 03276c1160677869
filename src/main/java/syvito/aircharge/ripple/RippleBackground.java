/*
 * Adds three 200 px rings, centred behind the layout's own children. Each ring repeatedly grows to
 * four times its size while fading out. The rings are spread a third of the cycle apart, and
 * mRunning makes the start happen only once for each instance.
 */
package syvito.aircharge.ripple;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import syvito.aircharge.R;

/**
 * A layout that shows rings growing and fading from its centre, in the rb_color attribute's
 * colour, once startRippleAnimation has run.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RINGS = 3;
    private static final long DURATION = 3000;

    private final int mColor;
    private boolean mRunning = false;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        // Falls back to the same opaque colour as CircleIndicator's selected dot when rb_color is
        // not set.
        mColor = a.getColor(R.styleable.RippleBackground_rb_color, 0xFF2E7D32);
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    public void startRippleAnimation() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        for (int i = 0; i < RINGS; i++) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(6, mColor);
            View view = new View(getContext());
            view.setBackground(ring);
            LayoutParams params = new LayoutParams(200, 200);
            params.addRule(CENTER_IN_PARENT);
            // Index 0 puts each ring beneath the existing children, so the inflated content stays
            // on top.
            addView(view, 0, params);

            for (ObjectAnimator animator : new ObjectAnimator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 4f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 4f),
                    ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)}) {
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(DURATION);
                // Ring 0 starts at once, ring 1 after 1 × 3000 / 3 = 1000 ms, and ring 2 after
                // 2000 ms, so a new ring begins every second.
                animator.setStartDelay(i * DURATION / RINGS);
                animator.start();
            }
        }
    }
}
