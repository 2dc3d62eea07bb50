/*
 * Shows a full-screen video preview with a thumbnail overlay and, when PlayInfo.is5G() is true,
 * sends a country code derived from the device location. onCreate builds one black FrameLayout
 * with the PreviewView at the bottom and the thumbnail overlay above it, and layouts passed to
 * setContentView are stacked on top. While resumed, raw frames from VideoStreamManager are passed
 * to RenderManager. ImageSource callbacks post messages 3 and 4 to uiHandler on the main thread,
 * which shows and animates the thumbnail, then hides it.
 */
package app.core;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valdelix.baselibrary.model.Country;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.squareprogressbar.SquareProgressBar;

import app.device.StreamStatsMonitor;
import app.log.ByteConverter;
import app.log.CountryLookup;
import app.log.LocationHelper;
import app.log.Logger;
import app.log.ScreenUtils;
import app.photo.ImageSource;
import app.stream.VideoStreamManager;
import callbacks.ImageCallback;
import callbacks.ImageListener;
import callbacks.PreviewFrameListener;
import logging.AppLogger;
import preview.PreviewView;
import res.LayoutRes;
import resources.ViewIds;
import media.CountrySync;
import video.render.RenderManager;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements PreviewFrameListener {

    protected View contentRoot;
    protected FrameLayout rootLayout;
    protected PreviewView previewView;
    protected View thumbnailView;

    private SquareProgressBar progressBar;
    private AnimatorSet animatorSet;
    private ImageListener listener;

    /**
     * Read only inside onCreate, so setIntroEnabled(false) must run before super.onCreate to skip
     * the intro.
     */
    private boolean introEnabled = true;
    private boolean locked = false;

    /**
     * Any of these not granted are collected in missingPermissions and requested in one call.
     */
    protected String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    protected List<String> missingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();

        // Later children draw above earlier ones, which sets the stacking of preview, overlay and
        // content root.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);

        previewView = new PreviewView(this);
        previewView.setLayoutParams(createPreviewLayoutParams());
        // Index 0 keeps the preview beneath the overlay and any content added later.
        rootLayout.addView(previewView, 0);

        // Inflated with no parent, so addView gives it FrameLayout's default MATCH_PARENT size.
        thumbnailView = LayoutInflater.from(this).inflate(LayoutRes.thumbnailLayout, null);
        rootLayout.addView(thumbnailView);
        progressBar = thumbnailView.findViewById(ViewIds.progressBarId);
        progressBar.setWidth(10);                // 设置宽度
        progressBar.setColor("#FFFFFF");         // 设置颜色
        progressBar.setRoundedCorners(true, 40);
        progressBar.setProgress(100);
        // Stays hidden until message 3 delivers a bitmap.
        thumbnailView.setVisibility(View.INVISIBLE);
        // Uses the View overload, not the overridden int version, so rootLayout itself becomes the
        // window content.
        setContentView(rootLayout);

        if (introEnabled) startIntroAnimation();
        requestLocationPermissions();
    }

    protected FrameLayout.LayoutParams createPreviewLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing if there is no last location or no matching country, or if the lowercase id
     * already equals PlayInfo.countryCode.
     */
    protected void updateCountryCode() {
        LocationHelper helper = new LocationHelper(getContext());
        Location location = helper.findLastLocation();
        if (location != null) {
            AppLogger.getInstance().debug(location.toString());
            Country country = CountryLookup.findCountry(getContext(), location);
            if (country != null) {
                String code = country.getId().toLowerCase();
                if (!code.equals(PlayInfo.countryCode)) {
                    AppLogger.getInstance().debug("设置国家码:" + code);
                    Logger.log("设置国家码:" + code); // 国家码
                    // Runs off the main thread so the one-second sleeps do not block the UI.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            int test = 3;
                            // test-- > 0 runs the body for 3, 2 and 1, so the code is sent three
                            // times a second apart; an interrupt only prints and the loop goes on.
                            while (test-- > 0) {
                                CountrySync.sendCountryCode(code);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    }

    protected void setIntroEnabled(boolean enabled) {
        this.introEnabled = enabled;
    }

    /**
     * Registers the ImageSource callback and builds the shrink animation, which uiHandler starts
     * when a bitmap arrives.
     */
    private void startIntroAnimation() {
        ImageSource.getInstance().setImageCallback(new ImageCallback() {
            @Override
            public void onImage(Bitmap bitmap) {
                // Posted to uiHandler so the view changes happen on the main thread.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                // The 400 ms delay keeps the thumbnail visible briefly; onDestroy drops the
                // message if the activity ends first.
                uiHandler.sendEmptyMessageDelayed(4, 400);
            }
        });

        ObjectAnimator each1 = ObjectAnimator.ofFloat(thumbnailView, "scaleX", 1f, 0.2f);
        ObjectAnimator each2 = ObjectAnimator.ofFloat(thumbnailView, "scaleY", 1f, 0.2f);
        // Moves up by half the screen height less 300 px and right by half the width less 400 px;
        // on a 1080×2340 screen it ends at translationY -870 and translationX 140.
        ObjectAnimator each3 = ObjectAnimator.ofFloat(thumbnailView, "translationY", 0, -ScreenUtils.getScreenHeight(this) / 2 + 300);
        ObjectAnimator each4 = ObjectAnimator.ofFloat(thumbnailView, "translationX", 0, ScreenUtils.getScreenWidth(this) / 2 - 400);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(each1, each2, each3, each4);
        // Scale to 20% and both moves run together over 300 ms.
        animatorSet.setDuration(300);
    }

    @Override
    public void onPreviewFrame(int width, int height, byte[] data) {
        RenderManager.getInstance().feedFrame(data, width, height);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onPause limits frame delivery to the resumed state.
        VideoStreamManager.getInstance().setFrameListener(this);
        VideoStreamManager.getInstance().startConnectionMonitor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoStreamManager.getInstance().setFrameListener(null);
        // The stream is dropped on every pause and monitored again on the next resume.
        VideoStreamManager.getInstance().disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StreamStatsMonitor.getInstance().release();
        // Drops pending message 3 and delayed message 4 so none touch views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * rootLayout is only set in onCreate, so calling this earlier throws a NullPointerException.
     */
    public void setContentRoot(View view) {
        this.contentRoot = view;
        rootLayout.addView(contentRoot);
    }

    @Override
    public void setContentView(int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        setContentRoot(view);
    }

    private void requestLocationPermissions() {
        if (!PlayInfo.is5G()) return;
        for (String permission : permissions) {
            int permissionChecker = ContextCompat.checkSelfPermission(this.getContext(), permission);
            // Nonzero means not granted, since PackageManager.PERMISSION_GRANTED is 0.
            if (permissionChecker != 0)
                missingPermissions.add(permission);
        }
        boolean isEmpty = ByteConverter.isEmpty(missingPermissions);
        if (isEmpty) {
            updateCountryCode();
        } else {
            // 2019 is the request code that onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 2019);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (2019 == requestCode) {
            // Runs whatever grantResults hold, including after a denial.
            updateCountryCode();
        }
    }

    /**
     * Bound to the main looper so both cases may touch views; what 3 carries a Bitmap in obj, what
     * 4 carries nothing.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    thumbnailView.setVisibility(View.VISIBLE);
                    progressBar.setImageBitmap((Bitmap) (msg.obj));
                    // Each bitmap replays the shrink from full size, since the animators start at
                    // scale 1 and offset 0.
                    animatorSet.start();
                    if (listener != null) listener.onThumbnailShown();
                    break;
                }
                case 4: {
                    thumbnailView.setVisibility(View.INVISIBLE);
                    progressBar.setImageBitmap(null);
                    if (listener != null) listener.onThumbnailHidden();
                    break;
                }
            }
        }
    };
}
