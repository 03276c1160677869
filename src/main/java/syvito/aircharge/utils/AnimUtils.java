/*
 * Supplies view animations to callers. Almost every static method inflates one XML resource from
 * R.anim through AnimationUtils and returns it unstarted, so the caller attaches it to a view and
 * starts it. The one exception, animateError, builds its motion in code: it drives the view's
 * property animator with a decaying sine interpolator to shake the view sideways, then puts it
 * back. No state is kept between calls, and each loader call inflates a fresh Animation, so two
 * views can run the same effect independently.
 */
package syvito.aircharge.utils;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import syvito.aircharge.R;

/**
 * Holder of static helpers only; each method needs a Context just to reach the app's resources,
 * and an id with no matching resource makes loadAnimation throw Resources.NotFoundException.
 */
public class AnimUtils {


    /**
     * Every loader below follows this shape: it returns a new Animation that has not started, and
     * any duration, curve or repeat setting comes from the XML file, not from this class.
     */
    public static Animation getBounce(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.bounce);
    }

    public static Animation getCircleCenterGone(Context context){
    return AnimationUtils.loadAnimation(context,R.anim.circle_center_gone);

    }

    /**
     * Shakes the view for 500 ms. The animator moves x by -20 px scaled by the interpolator
     * output, so the offset at time t is -20 * sin(6πt) * e^(-2t). At t = 1/12 the factor is about
     * 0.85, so the view sits about 17 px left; at t = 0.25 the factor is about -0.61, so it sits
     * about 12 px right; by t = 1 the sine is back near zero.
     */
    public static void animateError(View view){
        // Damped sine wave so the view shakes and settles
        final TimeInterpolator interpolator = (input) -> {
            // gain multiplies the frequency: with 3 * gain = 6 inside sin(... * π), the wave
            // completes three full cycles as input runs from 0 to 1.
            double gain = 2;
            // decay sets how fast the swing shrinks; e^(-2) leaves about 14 percent of the
            // starting amplitude at the end of the run.
            double decay = 2;
            // The output goes negative as well as positive, and the property animator accepts
            // that, so the view swings to both sides of where it started.
            return (float) (Math.sin(3.0f*input*gain*Math.PI) *
                        Math.exp(-input*decay));
        };

        // The listener zeroes translationX at both start and end, so after the shake the view sits
        // at its layout position even if the float sine leaves a tiny residue near t = 1.
        view.animate().xBy(-20).setInterpolator(interpolator).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            // Clearing translation here drops any offset left over from an earlier shake of the
            // same view.
            view.setTranslationX(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public static Animation getDropAnimation(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.dop_animation);
    }

    public static Animation getCircleCenter(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.circle_center);
    }

    /**
     * The fade family (fadein, fadeinfast, fadeinslow and the matching fadeout ones) differs only
     * in the resource loaded; fadein and fadeout are also the transition pair BaseActivity passes
     * to overridePendingTransition.
     */
    public static Animation getFadeIn(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadein);
    }

    public static Animation getFadeInFast(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadeinfast);
    }

    public static Animation getFadeInSlow(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadeinslow);
    }

    public static Animation getFadeOut(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadeout);
    }

    public static Animation getFadeOutFast(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadeoutfast);
    }

    public static Animation getFadeOutSlow(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.fadeoutslow);
    }

    public static Animation getGotItAnimation(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.got_it_anim);
    }

    /**
     * The grow and shrink loaders come in directional pairs; which edge each one grows from or
     * toward is defined in its XML.
     */
    public static Animation getGrowFromBottom(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.grow_from_bottom);
    }

    public static Animation getGrowFromTopLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.grow_from_top_left);
    }

    public static Animation getGrowFromTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.grow_from_top);
    }

    public static Animation getGrowToTopLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.grow_to_top_left);
    }

    public static Animation getGrowToTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.grow_to_top);
    }

    /**
     * The in_ loaders are entry effects; the out_ loaders further down are their exit
     * counterparts.
     */
    public static Animation getInCenter(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_center);
    }

    public static Animation getInFromBottom(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_from_bottom);
    }

    public static Animation getInFromLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_from_left);
    }

    public static Animation getInFromRight(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_from_right);
    }

    public static Animation getSocialInFromRight(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.social_in_from_right);
    }

    public static Animation getInFromTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_from_top);
    }

    public static Animation getInLeftFast(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_left_fast);
    }

    public static Animation getInRightFast(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.in_right_fast);
    }

    public static Animation getLoadingAnimation(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.loading_animation);
    }

    public static Animation getNotGotItAnimation(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.not_got_it_anim);
    }

    public static Animation getNotificationGrowFromTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.notification_grow_from_top);
    }

    public static Animation getNotificationGrowToTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.notification_grow_to_top);
    }

    public static Animation getOutFromBottom(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_from_bottom);
    }

    public static Animation getOutFromLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_from_left);
    }

    public static Animation getOutFromRight(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_from_right);
    }

    public static Animation getOutFromTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_from_top);
    }

    public static Animation getOutToLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_to_left);
    }

    public static Animation getOutToRight(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.out_to_right);
    }

    public static Animation getPushLeftIn80(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.push_left_in_80);
    }

    public static Animation getPushRightOut80(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.push_right_out_80);
    }

    public static Animation getRail(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.rail);
    }

    /**
     * The three rotate loaders differ only in resource; pivot and angle live in the XML.
     */
    public static Animation getRotateFirst(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.rotate_first);
    }

    public static Animation getRotateLeft(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.rotate_left);
    }

    public static Animation getRotateRight(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.rotate_right);
    }

    public static Animation getShortcutInFromBottom(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.shortcut_in_from_bottom);
    }

    public static Animation getShrinkFromBottom(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.shrink_from_bottom);
    }

    public static Animation getShrinkFromTop(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.shrink_from_top);
    }

    public static Animation getSlideInUp(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.slide_in_up);
    }

    /**
     * The method name leaves out the direction; the resource it loads is slide_in_from_right.
     */
    public static Animation getSlideIn(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.slide_in_from_right);
    }

    public static Animation getSlideOutDown(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.slide_out_down);
    }

    public static Animation getSlideOutUp(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.slide_out_up);
    }

    public static Animation getSplashFade(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.splashfade);
    }

    public static Animation getTextFade(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.textfade);
    }

    public static Animation getTextFadeTwo(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.textfadetwo);
    }

    public static Animation getZoomCenter(Context context){
        return AnimationUtils.loadAnimation(context,R.anim.zoom_center);
    }



}
