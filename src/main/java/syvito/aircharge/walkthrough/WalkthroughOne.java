/*
 * Walkthrough page that only inflates the walkthrough_one layout, with no view lookups or
 * animation.
 */
package syvito.aircharge.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import syvito.aircharge.R;

public class WalkthroughOne extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.walkthrough_one, container, false);
        return rootView;
    }

}
