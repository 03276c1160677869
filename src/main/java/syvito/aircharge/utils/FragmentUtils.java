/*
 * Replaces the contents of a container view with a fragment in one animated transaction, and
 * optionally records it on the back stack under the given tag.
 */
package syvito.aircharge.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import syvito.aircharge.R;

public class FragmentUtils {

    public static void doFragmentTransaction(FragmentManager fragmentManager, int resID, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction trans = fragmentManager.beginTransaction();

            // The last two animations play when the back stack is popped.
            trans.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_left, R.anim.slide_in_from_left, R.anim.slide_out_right);

        trans.replace(resID, fragment, tag);
        if (addToBackStack) trans.addToBackStack(tag);
        // Commits even after the activity has saved its state, and in that case the change can be
        // lost when that state is restored.
        trans.commitAllowingStateLoss();
    }

}
