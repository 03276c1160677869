/*
 * Walkthrough page that inflates its layout and stores the page's image and path view in static
 * fields. Other code calls the static startImageAnimation to draw a cross, which needs
 * onCreateView to have run first.
 */
package syvito.aircharge.walkthrough;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import syvito.aircharge.R;

import com.eftimoff.androipathview.PathView;

public class WalkthroughFour extends Fragment {

    /**
     * These fields are shared by all instances, so they point at the views of whichever page was
     * created last.
     */
    public static ImageView ic_wrong;
    public static PathView path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.walkthrough_four, container, false);
        setupImageView(rootView);
        return rootView;
    }

    protected void setupImageView(View rootView) {
        ic_wrong = rootView.findViewById(R.id.ic_wrong);
        path = rootView.findViewById(R.id.splash_pager_hand_right_pathView);
    }

    /**
     * Replaces the path view's SVG with the cross and animates the stroke over one second,
     * accelerating then decelerating. path is null until onCreateView has run.
     */
    public static void startImageAnimation(Context context){
        path.setVisibility(View.GONE);
        path.setVisibility(View.VISIBLE);
        path.useNaturalColors();
        path.setSvgResource(R.raw.cross);

        path.getPathAnimator()
                .duration(1000)
                .interpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

}
