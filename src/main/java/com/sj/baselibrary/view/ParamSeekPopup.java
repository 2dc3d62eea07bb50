/*
 * Shows a small popup with a seek bar that picks an integer from 4 to 50, mirrors it in a label,
 * gives a short throttled vibration and reports each change to an optional ValueListener. The bar
 * itself runs from 0 to 46, and every reported value is its progress plus 4. The window closes
 * through its close icon or dismiss().
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import app.drone.LocaleHelper;
import app.resources.LayoutIds;
import resources.ViewIds;
import app.log.ViewUtils;

public class ParamSeekPopup {
    public interface ValueListener {
        public void onValueChanged(int value);
    }

    /**
     * Optional and set through setListener; while it is null, changes only update the label and
     * vibrate.
     */
    private ParamSeekPopup.ValueListener listener;

    private Context context;
    /**
     * Time of the last vibration in milliseconds, used to keep pulses at least 80 ms apart.
     */
    private long lastVibrateTime;

    private PopupWindow popupWindow;

    public ParamSeekPopup(Context context, int defaultVal) {
        this.context = context;
        // Applied before inflating so the layout's strings resolve in the stored locale.
        LocaleHelper.applyStoredLocale(context);
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.popup_param_seek, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        SeekBar seekBar = contentView.findViewById(ViewIds.sb_param);
        TextView textView = contentView.findViewById(ViewIds.tv_param_value);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the 0..46 progress into 4..50. It runs for user drags and for
                // programmatic setProgress alike, since fromUser is not checked.
                progress = progress + 4;
                textView.setText(String.format(Locale.CHINA, "", progress));
                vibrate();
                if (listener != null) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        contentView.findViewById(ViewIds.iv_param_close).setOnClickListener(this::onCloseClick);
        int max = 50 - 4;
        seekBar.setMax(max);

        // Example: defaultVal 20 sets progress 16, which shows as 20. The change listener is
        // already attached, so any default other than 4 fires onProgressChanged here, before a
        // ValueListener can be set; SeekBar clamps values outside 4..50.
        seekBar.setProgress(defaultVal - 4);

    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void vibrate() {
        long currentTime = System.currentTimeMillis();
        // Limits vibration during fast drags to one 25 ms pulse per 80 ms; the timestamp moves
        // whenever the interval has passed, even on a device with no vibrator.
        if (currentTime - lastVibrateTime > 80L) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(25L);
            }
            lastVibrateTime = currentTime;
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(ParamSeekPopup.ValueListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View target) {
        // Centers the popup horizontally, 40 dp above the bottom of the window that holds target.
        popupWindow.showAtLocation(target, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, ViewUtils.dpToPx(context, 40));
    }
}
