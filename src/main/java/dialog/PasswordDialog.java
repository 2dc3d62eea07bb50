/*
 * Each call to show builds a new AlertDialog around a new masked, digits-only field. OK passes the
 * text to the listener and Cancel only closes the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for a numeric password and hands what was typed to the listener when OK is pressed. The
 * listener decides whether it is right.
 */
public class PasswordDialog {
    private final Context context;
    /**
     * Optional: when it is null, OK just closes the dialog.
     */
    private PasswordListener listener;

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

    public PasswordDialog(Context context) {
        this.context = context;
    }

    public PasswordDialog setOnPasswordListener(PasswordListener listener) {
        this.listener = listener;
        // Returns this so the call can be chained with show.
        return this;
    }

    public void show() {
        // A new field is made on every show, so text typed earlier never carries over.
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The text may be empty if OK is pressed without typing anything.
                            listener.onPasswordEntered(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
