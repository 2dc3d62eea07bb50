/*
 * Shows a non-cancelable dialog with a progress bar that advances once a second up to 180, sending
 * a fixed five-byte command through MainApplication on every tick. start shows the dialog and
 * posts the tick runnable on a main-looper Handler. Each run either sends, advances and
 * reschedules itself, or, once the bar is full, dismisses and reports a timeout with a toast and
 * an alert. dismiss removes pending ticks, and showError lets outside status codes end or annotate
 * the countdown.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.flight.MainApplication;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

public class CountdownDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;
    private View view;
    private ProgressBar progressBar;
    /**
     * Trace: start sets progress 0 and runs this at once. Runs at progress 0 to 179 each send a
     * frame and advance, so 180 frames go out. The run at progress 180, about 180 s after start,
     * reports the timeout instead.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if(progressBar.getProgress() >= progressBar.getMax()) {
                dismiss();
                Toast.makeText(context, StringIds.countdownTimeout, Toast.LENGTH_SHORT).show();
                new AlertDialog.Builder(context).setMessage(StringIds.countdownTimeout).show();
                return;
            }
            byte[] bytes = new byte[5];
            bytes[0] = (byte)0xff;
            bytes[1] = (byte)0x53;
            bytes[2] = (byte)0x54;
            bytes[3] = (byte)0x0f;
            bytes[4] = (byte)0x01;
            MainApplication.getInstance().sendCommand(bytes);
            progressBar.setProgress(progressBar.getProgress() + 1);
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownDialog(Context context){
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Both the builder and the dialog are non-cancelable, so back presses and outside touches
        // do not end the countdown; only dismiss or showError does.
        builder.setCancelable(false);
        this.dialog = builder.create();
        this.dialog.setCancelable(false);
        LayoutInflater flater = LayoutInflater.from(this.context);
        this.view = flater.inflate(LayoutIds.countdownDialog, null);
        this.progressBar = (ProgressBar)this.view.findViewById(IdRes.countdownProgress);
        this.progressBar.setMax(180);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Codes 3 and 5 stop the countdown and show a toast plus an alert. Code 4 only shows a toast
     * and lets ticking continue. Codes 0, 1, 2 and any other value do nothing.
     */
    public void showError(int errorCode) {
        switch(errorCode) {
            case 0:
            case 2:
                break;
            case 1:
            default:
                break;
            case 3:
                dismiss();
                Toast.makeText(context, StringIds.countdownFailed, Toast.LENGTH_SHORT).show();
                new AlertDialog.Builder(context).setMessage(StringIds.countdownFailed).show();
                break;
            case 4:
                Toast.makeText(context, StringIds.countdownNotice, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                dismiss();
                Toast.makeText(context, StringIds.countdownStopped, Toast.LENGTH_SHORT).show();
                new AlertDialog.Builder(context).setMessage(StringIds.countdownStopped).show();
                break;
        }
    }

    public void dismiss(){
        // Removing the pending tick first stops the runnable from rescheduling itself after the
        // dialog is gone.
        handler.removeCallbacks(tickRunnable);
        this.dialog.dismiss();
    }

    public boolean isShowing(){
        return this.dialog.isShowing();
    }

    public void start(){
        this.dialog.show();
        // The inflated layout replaces the dialog's content only after show, and the window's
        // default background is cleared.
        this.dialog.getWindow().setContentView(this.view);
        this.dialog.getWindow().setBackgroundDrawable(null);
        progressBar.setProgress(0);
        // Clearing any queued tick before posting keeps a repeated start from running two tick
        // chains at once, which would double the speed.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
    }
}
