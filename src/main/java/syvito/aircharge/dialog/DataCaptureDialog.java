/*
 * A dialog with no title bar, in the custom dialog theme, built from the data-capture layout. The
 * submit button passes the text of both fields, as typed and possibly empty, to the listener given
 * at construction.
 */
package syvito.aircharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import syvito.aircharge.R;

/**
 * Asks for a name and an email; the button hands both to the listener and closes the dialog.
 */
public class DataCaptureDialog extends Dialog {

    public interface Button1ClickListener {
        void onClick(String name, String email);
    }

    private final Button1ClickListener mListener;

    public DataCaptureDialog(Context context, Button1ClickListener listener) {
        super(context, R.style.CustomDialogTheme);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform only accepts window features
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_data_capture);
        final EditText name = findViewById(R.id.edit_name);
        final EditText email = findViewById(R.id.edit_email);
        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so a listener that opens another dialog
            // does so with this one already gone.
            dismiss();
            mListener.onClick(name.getText().toString(), email.getText().toString());
        });
    }
}
