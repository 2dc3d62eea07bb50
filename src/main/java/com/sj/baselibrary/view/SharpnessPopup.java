/*
 * Shows a full-screen popup whose two buttons move a sharpness value by sharpnessStep within
 * 0..255 and send it with sendPowerMode after each press. Showing the popup sends a blank command,
 * and dismissing it sends a record-start command.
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
 * 清晰度设置弹窗。
 *
 *
 */
public class SharpnessPopup {
    /**
     * Static, so every instance shares the value and it is kept between showings for the life of
     * the process; it starts at 128.
     */
    public static int sharpness = 128;
    /**
     * A fixed step per press: from 128, 26 decreases reach 0 and 26 increases reach 255.
     */
    public static int sharpnessStep = 5;
    private View rootView;

    private PopupWindow popupWindow;
    private CustomButton decreaseButton;
    private CustomButton increaseButton;

    public SharpnessPopup(Context context) {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.popup_sharpness, null);

        decreaseButton = rootView.findViewById(IdRes.btn_decrease);
        increaseButton = rootView.findViewById(IdRes.btn_increase);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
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
                sharpness -= sharpnessStep;
                // This is the lower clamp: 3 minus 5 gives -2, which is stored as 0.
                if (sharpness < 0) {
                    sharpness = 0;
                }
                //发送sharpness
                MainApplication.sendPowerMode(sharpness);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.preloadSound(AppUtils.getAppContext(), MessageCode.button_click);
                sharpness += sharpnessStep;
                // 253 plus 5 gives 258, which is stored as 255; the value is still sent when it
                // does not change.
                if (sharpness > 255) {
                    sharpness = 255;
                }
                //发送sharpness
                MainApplication.sendPowerMode(sharpness);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including a tap on the root view.
                MainApplication.sendRecordStart();
            }
        });
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
        MainApplication.sendBlankCommand();
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }
}
