/*
 * Builds a focusable, centred popup with three seek bars for brightness, contrast and saturation.
 * Each bar change sends a six-byte command through MainApplication.sendCommand and stores the raw
 * progress in a static field of MainApplication. The three send helpers build identical frames
 * except for the fifth byte, which selects the setting, with the progress cast into the last byte.
 * The constructor restores the bars from those static values, so reopening the popup shows the
 * last settings, and sendAll replays all three stored values without needing an instance.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.flight.MainApplication;
import app.resources.IdRes;
import app.resources.LayoutIds;

public class ColorPopup {
    private Button confirmButton;
    private PopupWindow popup;
    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;
    private TextView brightnessValue;
    private TextView contrastValue;
    private TextView saturationValue;
    private View view;

    /**
     * The three helpers send frames that share their first four bytes; only the selector byte
     * differs (3 here, 1 for brightness, 2 for contrast). The cast keeps the low eight bits, so
     * 200 goes out as 0xC8 even though Java reads that byte as negative.
     */
    private static void sendSaturation(int progress){
        byte[] bytearray = new byte[6];
        bytearray[0] = (byte)0xff;
        bytearray[1] = (byte)0x53;
        bytearray[2] = (byte)0x54;
        bytearray[3] = (byte)0x04;
        bytearray[4] = (byte)0x03;
        bytearray[5] = (byte)progress;
        MainApplication.getInstance().sendCommand(bytearray);
    }

    private static void sendBrightness(int progress){
        byte[] bytearray = new byte[6];
        bytearray[0] = (byte)0xff;
        bytearray[1] = (byte)0x53;
        bytearray[2] = (byte)0x54;
        bytearray[3] = (byte)0x04;
        bytearray[4] = (byte)0x01;
        bytearray[5] = (byte)progress;
        MainApplication.getInstance().sendCommand(bytearray);
    }

    private static void sendContrast(int progress){
        byte[] bytearray = new byte[6];
        bytearray[0] = (byte)0xff;
        bytearray[1] = (byte)0x53;
        bytearray[2] = (byte)0x54;
        bytearray[3] = (byte)0x04;
        bytearray[4] = (byte)0x02;
        bytearray[5] = (byte)progress;
        MainApplication.getInstance().sendCommand(bytearray);
    }

    public ColorPopup(Context context){
        view = LayoutInflater.from(context).inflate( LayoutIds.colorPopup, null);
        confirmButton = (Button)view.findViewById(IdRes.confirm);

        brightnessBar = (SeekBar)view.findViewById(IdRes.brightnessBar);
        contrastBar = (SeekBar)view.findViewById(IdRes.contrastBar);
        saturationBar = (SeekBar)view.findViewById(IdRes.saturationBar);

        brightnessValue = (TextView)view.findViewById(IdRes.brightnessValue);
        contrastValue = (TextView)view.findViewById(IdRes.contrastValue);
        saturationValue = (TextView)view.findViewById(IdRes.saturationValue);

        // One listener serves all three bars and tells them apart by view id. Each change sends
        // the command, shows the value as a percentage and saves it, whether the change came from
        // the user or from setProgress.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int id = seekBar.getId();
                if (id == IdRes.brightnessBar) {
                    sendBrightness(progress);
                    // Dividing by 2.55 scales a 0 to 255 progress to 0 to 100, and the int cast
                    // truncates: 255 shows 100, 128 shows 50.
                    brightnessValue.setText(String.valueOf((int)(progress / 2.55f)));
                    MainApplication.colorBrightness = progress;
                } else if (id == IdRes.contrastBar) {
                    sendContrast(progress);
                    contrastValue.setText(String.valueOf((int)(progress / 2.55f)));
                    MainApplication.colorContrast = progress;
                } else if (id == IdRes.saturationBar) {
                    sendSaturation(progress);
                    saturationValue.setText(String.valueOf((int)(progress / 2.55f)));
                    MainApplication.colorSaturation = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(listener);
        contrastBar.setOnSeekBarChangeListener(listener);
        saturationBar.setOnSeekBarChangeListener(listener);

        // These run after the listeners are attached, so a restored value that differs from the
        // bar's current position fires the listener, which resends it and refreshes the label.
        brightnessBar.setProgress(MainApplication.colorBrightness);
        contrastBar.setProgress(MainApplication.colorContrast);
        saturationBar.setProgress(MainApplication.colorSaturation);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPopup.this.dismiss();
            }
        });
        // Both sizes are WRAP_CONTENT (-2).
        popup = new PopupWindow(view, -2, -2, true /* focusable */ );
    }

    public void dismiss(){
        this.popup.dismiss();
    }

    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Static, so the stored settings can be resent in brightness, contrast, saturation order
     * without any popup being built.
     */
    public static void sendAll() {
        sendBrightness(MainApplication.colorBrightness);
        sendContrast(MainApplication.colorContrast);
        sendSaturation(MainApplication.colorSaturation);
    }
}
