package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal loading dialog in the manner of ProgressDialog: a spinner beside a message, to which
 * setProgress appends a percentage.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;
    private String message = "";

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        messageView.setText(this.message);
    }

    /** Download callbacks may come from a worker thread, so the text is set on the view's thread. */
    public void setProgress(final int progress) {
        messageView.post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message + " " + progress + "%");
            }
        });
    }

    public void showLoading() {
        show();
    }

    public void dismissLoading() {
        dismiss();
    }
}
