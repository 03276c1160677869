package syvito.aircharge.walkthrough;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import syvito.aircharge.R;

/**
 * Page that cross-fades between two images in a loop started with the view.
 */
public class WalkthroughTwo extends Fragment {

    public TransitionDrawable td = null;
    public ImageView image_one, image_two;
    public int i = 0;
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.walkthrough_two, container, false);
        setupImageViews(rootView);
        // Starts this page's self-rescheduling loop; onDestroyView stops it.
        startAnimation();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // A recreated view gets a new drawable at its first layer, so its loop starts from 0.
        i = 0;
    }

    protected void setupImageViews(View rootView){
        image_one = rootView.findViewById(R.id.image_one);

        Drawable[] layers = new Drawable[2];
        // Layer 0 shows first; startTransition fades to layer 1, reverseTransition fades back.
        layers[0] = getActivity().getResources().getDrawable(R.drawable.new_walk_3);
        layers[1] = getActivity().getResources().getDrawable(R.drawable.new_walk_1);

        td = new TransitionDrawable(layers);
        image_one.setImageDrawable(td);
    }

    // Flips the transition direction every 3 seconds, rescheduling itself each time.
    public void startAnimation(){
        // The Handler binds to the looper of the thread that created the page, so run executes on
        // that thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // i alternates 0 and 1: forward fade at 3 s, back at 6 s, each over 500 ms.
                if(i == 0) {
                    i = 1;
                    td.startTransition(500);
                    startAnimation();
                } else {
                    i = 0;
                    td.reverseTransition(500);
                    startAnimation();
                }
            }
        },3000);
    }

}
