/*
 * Writes a log through AppLogger, opens SJLogListActivity and long-presses the flight.txt row,
 * which asks for a password. LookTextActivity opens on the file only when the password is today's
 * date as MMdd. enterPassword works on whatever dialog was shown last, so each call must follow
 * the long press that opened it.
 */
package com.sj.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.macrochip.sj.de.gps.R;

import logging.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The hidden log list: it lists the app's log files and, with today's password, opens one. */
@RunWith(RobolectricTestRunner.class)
public class SJLogListActivityTest {

    private static void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main thread before the test
        // checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheLogAndOpensItWithTodaysPassword() {
        AppLogger.getInstance().setFileName("flight");
        AppLogger.getInstance().start(false, "log start");
        AppLogger.getInstance().write("motor on");
        ConfigureInfo.LOG_SHOW_PASSWORD = true;
        SJLogListActivity list = Robolectric.buildActivity(SJLogListActivity.class).setup().get();
        // Advancing the main looper by 1.5 s runs any delayed work posted during setup before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);

        RecyclerView rows = list.findViewById(R.id.log_list);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if ("flight.txt".equals(((TextView) holder.itemView.findViewById(R.id.log_name)).getText().toString())) {
                row = holder;
            }
        }
        row.itemView.performLongClick();
        // 9999 can never match, since no month is 99 in an MMdd date.
        enterPassword("9999");
        assertNull(shadowOf(list).getNextStartedActivity());

        row.itemView.performLongClick();
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale.
        enterPassword(new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date()));
        Intent look = shadowOf(list).getNextStartedActivity();
        assertEquals(LookTextActivity.class.getName(), look.getComponent().getClassName());
        LookTextActivity text = Robolectric.buildActivity(LookTextActivity.class, look).setup().get();
        assertTrue(((TextView) text.findViewById(R.id.look_text)).getText().toString().contains("motor on"));
    }
}
