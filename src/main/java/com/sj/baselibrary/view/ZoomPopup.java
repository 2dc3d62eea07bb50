/*
 * Keeps a single lazily built, focusable zoom popup whose seek bar maps progress 0 to 40 onto a
 * scale of 1.0 to 5.0 in 0.1 steps. The scale is shown as a label and forwarded to an
 * OnZoomChangeListener. setScale pushes a value into the bar, which runs the same change path as a
 * user drag, and getScale returns the last scale stored. release only drops the static instance,
 * so a later getInstance builds a new view with scale 1.0 and no listeners.
 */
package com.sj.baselibrary.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.log.AppUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class ZoomPopup {

    public interface OnZoomChangeListener {
        void onChanged(float f);
    }

    public static ZoomPopup getInstance(){
        if (instance == null) {
            instance = new ZoomPopup();
        }
        return instance;
    }

    private static ZoomPopup instance = null;
    private PopupWindow popup;
    private Button confirmButton;
    private TextView scaleLabel;
    private SeekBar scaleBar;
    private View view;
    private float scale = 1.0f;
    private OnZoomChangeListener zoomListener;

    private ZoomPopup(){
        view = LayoutInflater.from(AppUtils.getAppContext()).inflate(LayoutIds.zoomPopup, null);
        scaleLabel = (TextView) view.findViewById(IdRes.zoomValue);
        scaleBar = (SeekBar) view.findViewById(IdRes.zoomBar);
        scaleBar.setMax(40);
        scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int p, boolean fb) {
                // Progress 15 gives 1 + 1.5 = 2.5, labelled "x 2.5".
                float s = 1 + p / 10f;
                scaleLabel.setText(String.format("x %.1f", s));
                // Without a listener, a programmatic change leaves scale at the value setScale
                // stored. With a listener, scale becomes the bar's stepped value, and the listener
                // receives that value.
                if (fb || zoomListener != null) {
                    scale = s;
                }
                if(zoomListener != null) {
                    zoomListener.onChanged(scale);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar sb) {}
            @Override
            public void onStopTrackingTouch(SeekBar sb) {}
        });

        confirmButton = (Button) view.findViewById(IdRes.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomPopup.this.dismiss();
            }
        });
        popup = new PopupWindow(view, -2, -2, true /* focusable */);
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void dismiss(){
        popup.dismiss();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // The cast truncates to the bar's 0.1 grid: setScale(2.55) stores 2.55 and sets progress
        // 15, and if the bar moves and a listener is set, the change callback overwrites scale
        // with 2.5. Values outside 1.0 to 5.0 are clamped by the bar but kept as given in the
        // field.
        scaleBar.setProgress((int) ((scale - 1) * 10));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        this.zoomListener = listener;
    }

    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
