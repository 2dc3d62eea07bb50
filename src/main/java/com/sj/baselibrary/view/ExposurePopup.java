/*
 * Shows a full-screen popup whose two buttons move the shared MainApplication.streamQuality by
 * adjustStep, clamp it to 0..255 and send it with sendQualityPair. The popup closes on a tap on
 * its root view. It sends a blank command when shown and a record-start command when dismissed.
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
 * 曝光弹窗
 *
 */
public class ExposurePopup {
    private View rootView;

    private PopupWindow popupWindow;
    private CustomButton decreaseButton;
    private CustomButton increaseButton;

    public ExposurePopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.popup_exposure, null);

        decreaseButton = (CustomButton) rootView.findViewById(IdRes.btn_decrease);
        increaseButton = (CustomButton) rootView.findViewById(IdRes.btn_increase);
        // Full-window and focusable, so the root view spans the screen and its click listener acts
        // as tap-outside-to-close.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.preloadSound(AppUtils.getAppContext(), MessageCode.button_click);
                // The step is adjustStep and the result is clamped to 0..255. For example, 3 with
                // a step of 5 gives -2, which is stored as 0.
                MainApplication.streamQuality -= MainApplication.adjustStep;
                if (MainApplication.streamQuality < 0) {
                    MainApplication.streamQuality = 0;
                }
                MainApplication.sendQualityPair();
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.preloadSound(AppUtils.getAppContext(), MessageCode.button_click);
                // With a step of 5, 253 becomes 258 and is stored as 255.
                MainApplication.streamQuality += MainApplication.adjustStep;
                if (MainApplication.streamQuality > 255) {
                    MainApplication.streamQuality = 255;
                }
                // sendQualityPair sends streamQuality together with jpegQuality, so each press
                // also resends the current contrast value, even at a limit where nothing changed.
                MainApplication.sendQualityPair();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including hidePopup and a root tap.
                MainApplication.sendRecordStart();
            }
        });
    }

    public void show(View anchor) {
        // Placed below the anchor, then a blank command is sent; the matching record-start goes
        // out on dismiss.
        popupWindow.showAsDropDown(anchor);
        MainApplication.sendBlankCommand();
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }
}
