// Stand-in for XPopup's LoadingPopupView (not served by Maven Central): a spinner with a title in
// a dialog, shown and dismissed by the caller.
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

import com.lxj.xpopup.core.PopupInfo;

public class LoadingPopupView {
    /** Settings, handed in by the builder. */
    public PopupInfo popupInfo;
    private final Context context;
    private final TextView titleView;
    private Dialog dialog;

    public LoadingPopupView(Context context) {
        this.context = context;
        titleView = new TextView(context);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingPopupView show() {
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
        // Of popupInfo this stub reads only hasShadowBg, to turn dimming off; isDestroyOnDismiss
        // and maxHeight, which XPopup applies, have no effect here.
        if (popupInfo != null && Boolean.FALSE.equals(popupInfo.hasShadowBg)) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDismiss() {
        return dialog == null || !dialog.isShowing();
    }
}
