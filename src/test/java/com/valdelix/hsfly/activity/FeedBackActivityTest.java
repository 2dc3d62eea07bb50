/*
 * Robolectric tests of the feedback form, which sends a support request through the shared Support
 * request provider. fill() builds the activity, types the subject, email and description, and
 * presses check_btn; each click idles the main looper so posted work has run before the next
 * assertion. requests() reads the stored requests back. Each test compares counts before and after
 * submitting, so requests already held by the provider do not matter. The second test goes through
 * the photo selector and the log list, starting each from the intent the form launched and handing
 * its result back with receiveResult, then checks the new request's fields and attachments.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Folder;
import app.model.ImageItem;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import com.valdelix.macrochip.sj.de.gps.R;

import logging.AppLogger;

import org.alrovik.image.select.ui.SelectImageActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.support.Request;
import zendesk.support.Support;

/** The support request: photos picked in the selector and a log file go with the form's text. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the tasks already queued on the main looper without moving the clock, so handlers
     * posted by a click have run by the time the caller asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The list is returned straight after the call, so it only holds what the provider passes to
     * onSuccess before getAllRequests returns; onError adds nothing, so a failed read counts as
     * zero requests.
     */
    private static List<Request> requests() {
        final List<Request> all = new ArrayList<>();
        Support.INSTANCE.provider().requestProvider().getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> result) {
                all.addAll(result);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        return all;
    }

    /**
     * The fields are filled before check_btn is pressed. Submitting is left to the caller, so one
     * test can stop at the email check.
     */
    private static FeedBackActivity fill(String email) {
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedBack.findViewById(R.id.title_tv)).setText("Gimbal");
        ((EditText) feedBack.findViewById(R.id.email_tv)).setText(email);
        ((EditText) feedBack.findViewById(R.id.describe_tv)).setText("The picture shakes");
        click(feedBack, R.id.check_btn);
        return feedBack;
    }

    @Test
    public void malformedEmailIsRefused() {
        int before = requests().size();
        // The address has no dot after the @, and the form refuses it with the text_correct_email
        // toast; the unchanged count shows nothing reached the provider.
        FeedBackActivity feedBack = fill("pilot@example");
        click(feedBack, R.id.submit_btn);
        assertEquals(feedBack.getString(R.string.text_correct_email), ShadowToast.getTextOfLatestToast());
        assertEquals(before, requests().size());
    }

    @Test
    public void requestCarriesTextTwoPickedPhotosAndTheLog() throws Exception {
        // Three non-empty files are made but only two are picked, so the attachments reflect the
        // selection rather than the whole folder.
        File[] photos = {folder.newFile("a.png"), folder.newFile("b.png"), folder.newFile("c.png")};
        for (File photo : photos) {
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
        }
        // The logger is started before the form opens, so feedback.txt is among the files the log
        // list shows later.
        AppLogger.getInstance().setFileName("feedback");
        AppLogger.getInstance().start(false, "log start");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        FeedBackActivity feedBack = fill("pilot@example.com");
        ShadowActivity feedBackShadow = shadowOf(feedBack);

        // Pick the first two of three photos in the selector.
        click(feedBack, R.id.select_photo);
        ShadowActivity.IntentForResult pick = feedBackShadow.getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The selector is built from the very intent the form started, so any extras the form set
        // reach it.
        SelectImageActivity selector = Robolectric.buildActivity(SelectImageActivity.class, pick.intent).setup().get();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File photo : photos) {
            items.add(new ImageItem(photo.getPath(), 1700000000L, "image/png", photo.getName(), 8, 8, 3));
        }
        // The images are handed straight to onImagesLoaded as one folder in file order, so
        // positions 0 and 1 are a.png and b.png.
        selector.onImagesLoaded(new ArrayList<>(Arrays.asList(new Folder("All", items))));
        RecyclerView grid = selector.findViewById(R.id.image_grid);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.grid_check).performClick();
        }
        click(selector, R.id.done_button);
        // Delivers the selector's result intent to the form's onActivityResult under the request
        // that started it.
        feedBackShadow.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // Attach the log file.
        click(feedBack, R.id.log_select);
        ShadowActivity.IntentForResult logPick = feedBackShadow.getNextStartedActivityForResult();
        LogListSelectActivity logList = Robolectric.buildActivity(LogListSelectActivity.class, logPick.intent).setup().get();
        RecyclerView rows = logList.findViewById(R.id.content_pv);
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // The rows come in the file system's order; the day's own log sits beside feedback.txt.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.name_tv)).getText().toString().equals("feedback.txt")) {
                row.performClick();
            }
        }
        // Clicking the row ends the log list with result code 102 rather than RESULT_OK, and the
        // same code is handed on to the form.
        assertEquals(102, shadowOf(logList).getResultCode());
        feedBackShadow.receiveResult(logPick.intent, 102, shadowOf(logList).getResultIntent());

        int before = requests().size();
        click(feedBack, R.id.submit_btn);
        List<Request> all = requests();
        assertEquals(before + 1, all.size());
        // The new request is expected to be appended, at index before.
        Request request = all.get(before);
        assertEquals("Gimbal", request.getSubject());
        assertTrue(request.getDescription().contains("Email:pilot@example.com"));
        assertTrue(request.getDescription().contains("The picture shakes"));
        // The tokens follow the pick order: the two photos first, index 2 empty, and the log last.
        List<String> tokens = request.getAttachments();
        assertTrue(tokens.get(0).endsWith("a.png") && tokens.get(1).endsWith("b.png"));
        assertEquals("", tokens.get(2));
        assertTrue(tokens.get(3).endsWith("feedback.txt"));
        // A successful submit finishes the form.
        assertTrue(feedBack.isFinishing());
    }
}
