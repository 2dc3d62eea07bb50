/*
 * Shows a full-screen popup with two buttons that lower or raise the shared
 * MainApplication.jpegQuality by adjustStep and send it at once. Showing the popup sends a blank
 * command, and dismissing it sends a record-start command, so each opening is paired with both.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.flight.MainApplication;
import app.log.AppUtils;
import app.drone.SoundPlayer;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.MessageCode;

import com.valdelix.baselibrary.widgets.CustomButton;

/**
 * 对比度设置弹窗。
 *
 *
 */
public class ContrastPopup {
    private View rootView;

    private PopupWindow popupWindow;
    private CustomButton decreaseButton;
    private CustomButton increaseButton;

    public ContrastPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.popup_contrast, null);

        decreaseButton = rootView.findViewById(IdRes.btn_decrease);
        increaseButton = rootView.findViewById(IdRes.btn_increase);
        // Fills the window; the root listener below closes it on any tap that reaches the root
        // view rather than a button.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.preloadSound(AppUtils.getAppContext(), MessageCode.button_click);
                // The step is adjustStep and the value is clamped to 0..255. sendQualityPair sends
                // it together with streamQuality.
                MainApplication.jpegQuality -= MainApplication.adjustStep;
                if (MainApplication.jpegQuality < 0) {
                    MainApplication.jpegQuality = 0;
                }
                MainApplication.sendQualityPair();
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.preloadSound(AppUtils.getAppContext(), MessageCode.button_click);
                // This is the upper clamp: with a step of 5, 252 becomes 257 and is stored as 255.
                MainApplication.jpegQuality += MainApplication.adjustStep;
                if (MainApplication.jpegQuality > 255) {
                    MainApplication.jpegQuality = 255;
                }
                // Sent after every press, even at a limit where the value did not change.
                MainApplication.sendQualityPair();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fires on every dismissal, whether it comes from hidePopup, a root tap or the
                // system.
                MainApplication.sendRecordStart();
            }
        });
    }

    public void show(View anchor) {
        // Placed below the anchor, then a blank command is sent on each show, paired with the
        // record-start sent on dismiss.
        popupWindow.showAsDropDown(anchor);
        MainApplication.sendBlankCommand();
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }
}
