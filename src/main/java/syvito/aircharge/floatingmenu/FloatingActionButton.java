/*
 * An image button used inside the floating menu; setmIcon only sets its image from a drawable
 * resource id. FloatingActionsMenu shows or hides instances of this class.
 */
package syvito.aircharge.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * One round button of the floating menu.
 */
public class FloatingActionButton extends AppCompatImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIcon(int icon) {
        setImageResource(icon);
    }
}
