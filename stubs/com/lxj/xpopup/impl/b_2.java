// Stand-in for XPopup's LoadingPopupView (not served by Maven Central): a spinner with a title in
// a dialog, shown and dismissed by the caller. y = setTitle, x = show, i = dismiss,
// s = isDismiss.
package com.lxj.xpopup.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.g_2;

public class b_2 {
    /** Settings, handed in by the builder. */
    public g_2 b;
    private final Context context;
    private final TextView titleView;
    private Dialog dialog;

    public b_2(Context context) {
        this.context = context;
        titleView = new TextView(context);
    }

    public b_2 y(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public b_2 x() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            layout.addView(titleView);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (b != null && Boolean.FALSE.equals(b.b)) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return this;
    }

    public void i() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean s() {
        return dialog == null || !dialog.isShowing();
    }
}
