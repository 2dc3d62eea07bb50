/*
 * Robolectric tests of the screens the Welcome buttons lead to. Each test builds an activity
 * through its whole lifecycle with start(), clicks a view and idles the main looper, then reads
 * what was launched from the activity's shadow. next() returns the class name of the next started
 * activity, or null when none was started. Implicit intents such as ACTION_VIEW or ACTION_DIAL
 * carry no component, so those tests check the action instead.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.flight.MainApplication;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.view.VerticalViewPager;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that Welcome's learn, present and support buttons lead to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls go through the
     * launches in order.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void learnOpensSupportAndTheQuickStartOrItsVideo() {
        // MainApplication.protocol is static and outlives the test, so the old value is saved here
        // and put back in finally.
        ProtocolEnum protocol = MainApplication.protocol;
        try {
            MainApplication.protocol = ProtocolEnum.FEI_SHA;
            LearnActivity learn = start(LearnActivity.class);
            click(learn, R.id.item1_btn);
            assertEquals(SupportActivity.class.getName(), next(learn));
            click(learn, R.id.item2_btn);
            assertEquals(Intent.ACTION_VIEW, shadowOf(learn).getNextStartedActivity().getAction());
            // The protocol is switched on the same activity without restarting it, so item2_btn
            // reads it at click time: FEI_SHA opens a view intent, and SJ opens
            // QuickStartActivity.
            MainApplication.protocol = ProtocolEnum.SJ;
            click(learn, R.id.item2_btn);
            assertEquals(QuickStartActivity.class.getName(), next(learn));
        } finally {
            MainApplication.protocol = protocol;
        }
    }

    @Test
    public void quickStartScrollButtonPagesToTheEndAndBack() {
        QuickStartActivity quickStart = start(QuickStartActivity.class);
        VerticalViewPager pager = quickStart.findViewById(R.id.image_vp);
        // The pager has six pages: five clicks step through pages 1 to 5, and the sixth wraps back
        // to page 0.
        assertEquals(6, pager.getAdapter().getCount());
        for (int page = 1; page <= 5; page++) {
            click(quickStart, R.id.scroll_btn);
            assertEquals(page, pager.getCurrentItem());
        }
        click(quickStart, R.id.scroll_btn);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void supportOpensTheLogListOnTheNinthQuickTap() {
        SupportActivity support = start(SupportActivity.class);
        // The clock is not advanced between taps, so all nine fall within one quick burst; the
        // first eight start nothing and the ninth opens the log list.
        for (int i = 0; i < 8; i++) {
            click(support, R.id.image_iv);
        }
        assertNull(next(support));
        click(support, R.id.image_iv);
        assertEquals(SJLogListActivity.class.getName(), next(support));
    }

    @Test
    public void presentMailsTheChosenGift() {
        PresentActivity present = start(PresentActivity.class);
        click(present, R.id.battery_button);
        Intent mail = shadowOf(present).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient and subject come from the gift button that was pressed, and the screen
        // finishes once the mail intent is sent.
        assertEquals("battery@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(present.getString(R.string.电池), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(present.isFinishing());
    }

    @Test
    public void requestUpdatesOpensFeedbackAndTogglesItsPanels() {
        RequestUpdatesActivity updates = start(RequestUpdatesActivity.class);
        click(updates, R.id.ticket_list_button);
        assertEquals(FeedBackActivity.class.getName(), next(updates));
        // phone_detail_button is checked only after phone_button has shown it, and clicking it
        // starts a dial intent.
        click(updates, R.id.phone_button);
        assertEquals(View.VISIBLE, updates.findViewById(R.id.phone_detail_button).getVisibility());
        click(updates, R.id.phone_detail_button);
        assertEquals(Intent.ACTION_DIAL, shadowOf(updates).getNextStartedActivity().getAction());
    }
}
