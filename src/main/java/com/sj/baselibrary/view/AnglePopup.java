/*
 * Builds a centred popup with a 0 to 90 seek bar, max and min buttons and several action buttons,
 * and turns each change into an outgoing command through MainApplication. Moving the bar updates
 * the degree label and sends the value through applyAngle. The max and min buttons instead resend
 * 90 or 0 from a background thread and do not move the bar. Confirm and reset hide the popup
 * before sending their own commands. All views are looked up once in the constructor, so the
 * setters can be called before show.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.flight.MainApplication;
import app.log.ViewUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;

import com.sj.baselibrary.model.ProtocolEnum;

/**
 * 云台角度弹窗
 *
 */
public class AnglePopup {
    private boolean suppressed = false;

    private Context context;
    private View rootView;
    private PopupWindow popupWindow;
    private RelativeLayout seekBarContainer;
    private TextView valueText;
    private SeekBar seekBar;
    private Button maxButton;
    private Button minButton;
    private Button confirmButton;
    private Button closeButton;
    private Button firstActionButton;
    private Button secondActionButton;
    private Button thirdActionButton;
    private Button resetButton;

    /**
     * Disables confirm, the three action buttons and reset while the flag is set. Max, min
     * and close are not affected.
     */
    public void setButtonsDisabled(boolean disabled) {
        // ViewUtils.setAllEnabled takes the enabled state, so the flag is inverted: passing true
        // disables these five buttons.
        ViewUtils.setAllEnabled(!disabled, confirmButton, firstActionButton, secondActionButton, thirdActionButton, resetButton);
    }

    public void setPrimaryClickListener(View.OnClickListener clickListener) {
        // Wires the second action button, while setSecondaryClickListener wires the first; each
        // call replaces the previous listener.
        secondActionButton.setOnClickListener(clickListener);
    }

    public void setSecondaryClickListener(View.OnClickListener clickListener) {
        firstActionButton.setOnClickListener(clickListener);
    }

    public void setThirdClickListener(View.OnClickListener clickListener) {
        // The constructor hides the third action button, so this listener only fires if the button
        // is made visible again.
        thirdActionButton.setOnClickListener(clickListener);
    }

    public AnglePopup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(LayoutIds.popup_angle, null);

        valueText = rootView.findViewById(IdRes.angle_value);
        seekBar = rootView.findViewById(IdRes.angle_seek_bar);
        maxButton = rootView.findViewById(IdRes.btn_max);
        minButton = rootView.findViewById(IdRes.btn_min);
        confirmButton = rootView.findViewById(IdRes.btn_confirm);
        closeButton = rootView.findViewById(IdRes.btn_cancel);
        firstActionButton = rootView.findViewById(IdRes.btn_action_first);
        secondActionButton = rootView.findViewById(IdRes.btn_action_second);
        thirdActionButton = rootView.findViewById(IdRes.btn_action_third);
        resetButton = rootView.findViewById(IdRes.btn_reset);
        seekBarContainer = rootView.findViewById(IdRes.layout_seek_bar);

        // Progress runs from 0 to 90, the same range sweepToMax and sweepToMin send.
        seekBar.setMax(90);
        // Under this protocol the bar and its container are removed from layout, so max and min
        // become the only way to set the angle.
        if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
            seekBarContainer.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
        }
        thirdActionButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Runs for both drags and programmatic changes, since the fromUser flag is
                // ignored. Every step sends a command: a drag from 10 to 15 can send 11 through
                // 15.
                valueText.setText(String.format("%s°", progress));
                //应用视角
                applyAngle(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sweepToMax();
            }
        });

        minButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sweepToMin();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes first, then the two commands go out in this order: mute off,
                // then flip.
                hidePopup();

                MainApplication.sendMute(false);
                MainApplication.sendFlip();

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor hides reset, so this handler runs only if the button is shown
                // again.
                hidePopup();
                MainApplication.resetBitrate();
            }
        });

        // Sized to its content and focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Static, so it can be called without an instance; it passes the angle unchanged to
     * sendQuality on whatever thread calls it.
     */
    public static void applyAngle(int value) {
        MainApplication.sendQuality(value);
       
    }

    private void sweepToMax() {
        // Sends 90 ten times, 50 ms apart, off the UI thread, so the burst lasts about half a
        // second. The seek bar and label are not updated. An interrupt only prints the trace, and
        // the loop carries on.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < 10; i++) {
                    applyAngle(90);
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void sweepToMin() {
        // The same ten-send burst as sweepToMax, but with 0.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < 10; i++) {
                    applyAngle(0);
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void show(View anchor) {
        // The anchor only supplies the window; the popup is centred in it with no offset.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }
}
