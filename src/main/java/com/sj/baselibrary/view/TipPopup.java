/*
 * Shows a non-focusable, content-sized popup from the tipPopup layout, anchored to the top-left of
 * the parent's window 80 dp in and 55 dp down; dismissIfShowing closes it only when it is up.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.log.ViewUtils;
import app.resources.LayoutIds;

public class TipPopup {

    private Context context;
    private PopupWindow popup;

    public TipPopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(LayoutIds.tipPopup, null);
        popup = new PopupWindow(view, -2, -2, false);
    }

    public void dismissIfShowing() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, ViewUtils.dpToPx(context, 80f), ViewUtils.dpToPx(context, 55f));
    }
}
