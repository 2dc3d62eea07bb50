/*
 * Shows a message from a string resource in a content-sized, focusable popup centred on the
 * anchor's window. isShowing lets callers avoid showing it twice, and the class has no method of
 * its own to close it.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutIds;

public class ToastPopup {
    private View rootView;
    private TextView messageText;
    private PopupWindow popupWindow;

    public ToastPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.popup_toast, null);
        messageText = rootView.findViewById(IdRes.tv_message);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setMessage(int textId) {
        messageText.setText(textId);
    }

    public void show(View anchor) {
        // The anchor only supplies the window, and no offset is applied.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
