/*
 * Robolectric tests of the launcher screen under the manifest's application. start() builds
 * WelcomeActivity and idles the main looper, so work posted during creation has run.
 * startGranted() first grants the media, audio and location permissions, which the album and
 * control tests start from. The tests check the launcher's visible entries and version text, that
 * the album opens the media screen at DeviceApplication.rootPath, that control picks its screen
 * from the static MainApplication.protocol, and that the support badge counts a request made after
 * the request list was shown.
 */
package com.valdelix.hsfly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sj.baselibrary.activity.MyMediaActivity;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.DeviceApplication;
import app.flight.MainApplication;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import zendesk.support.CreateRequest;
import zendesk.support.Request;
import zendesk.support.Support;
import zendesk.support.requestlist.RequestListActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private WelcomeActivity startGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return start();
    }

    /** The manifest's application starts the launcher, which shows its entries and the version. */
    @Test
    public void startsWithItsButtons() {
        WelcomeActivity activity = start();
        // Confirms Robolectric used the manifest's MainApplication, so the application's own setup
        // ran before the activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        for (int id : new int[]{R.id.control_btn, R.id.album_btn, R.id.learn_btn, R.id.support}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // Only the prefix is checked, so anything after the version number is allowed.
        assertTrue(((TextView) activity.findViewById(R.id.version_tv)).getText().toString().startsWith("AppVer:1.3.1.6"));
        assertEquals(View.GONE, activity.findViewById(R.id.gift_layout).getVisibility());
    }

    /** Once granted, the album connects, which makes the DCIM folder, and opens the media there. */
    @Test
    public void albumOpensAtRootPath() {
        WelcomeActivity activity = startGranted();
        activity.findViewById(R.id.album_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMediaActivity.class.getName(), next.getComponent().getClassName());
        // rootPath is checked after the click, once the album has connected, and the same string
        // is passed on as MEDIA_PATH.
        assertTrue(DeviceApplication.rootPath.endsWith("/DCIM/HS FLY/"));
        assertEquals(DeviceApplication.rootPath, next.getStringExtra("MEDIA_PATH"));
    }

    /** Once granted, the control button opens the control screen of the drone's protocol. */
    @Test
    public void controlOpensScreenOfProtocol() {
        // HACK_FLY maps to ControlHyActivity. The finally block sets FEI_SHA back rather than the
        // value found at the start.
        MainApplication.protocol = ProtocolEnum.HACK_FLY;
        try {
            WelcomeActivity activity = startGranted();
            activity.findViewById(R.id.control_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ControlHyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            MainApplication.protocol = ProtocolEnum.FEI_SHA;
        }
    }

    /** A support request sent after the list was last seen shows on the badge at the next poll. */
    @Test
    public void supportUpdateShowsBadge() {
        WelcomeActivity activity = start();
        RequestListActivity.builder().show(activity);
        // An empty CreateRequest is enough, and both callbacks ignore the outcome because only the
        // badge is checked.
        Support.INSTANCE.provider().requestProvider().createRequest(new CreateRequest(), new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(Request result) {
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        // Moving the main looper's clock on by one second lets the scheduled poll run; idle()
        // alone would not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView badge = activity.findViewById(R.id.wel_message);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }
}
