/*
 * A vertical layout that appends its own "+" toggle after inflation and shows or hides all of its
 * FloatingActionButton children together. mExpanded is its only state: each tap flips it and
 * applies visibility again.
 */
package syvito.aircharge.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A menu button that opens and closes to show the buttons declared inside it.
 */
public class FloatingActionsMenu extends LinearLayout {

    private boolean mExpanded = false;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Button toggle = new Button(getContext());
        toggle.setText("+");
        toggle.setOnClickListener(v -> toggle());
        // Added after the inflated children, so the toggle sits last in the column; it is a plain
        // Button, so showButtons never hides it.
        addView(toggle);
        // Starts collapsed: every FloatingActionButton stays GONE until the first tap.
        showButtons();
    }

    private void toggle() {
        mExpanded = !mExpanded;
        showButtons();
    }

    private void showButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton) {
                child.setVisibility(mExpanded ? VISIBLE : GONE);
            }
        }
    }
}
