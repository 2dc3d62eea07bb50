/*
 * Hosts a two-page pager of local photo and video fragments under a tab strip, and passes
 * edit-mode commands to whichever page is showing. onCreate copies the launch extras into the
 * static LocaleConfig.mediaPath and a return class name, applies any configured locale, and then
 * builds the views before the listeners, because the listeners attach to those views. The activity
 * registers with StatusBroadcaster as an ItemSelectionObserver. Selection changes show or hide the
 * EditDialog and lock paging and tabs, while the other overridden callbacks act on the fragment of
 * the current page. Back navigation can relaunch a caller named by class before finishing.
 */
package com.bravetra.activity;

import app.album.LocalAlbumFragment;
import app.album.LocalVideoFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.BaseActivity;

import app.events.StateFlags;
import app.events.StatusBroadcaster;

import app.log.ByteConverter;
import app.log.Logger;
import app.log.SharedPrefs;

import app.options.LocaleConfig;

import app.listeners.ItemSelectionObserver;

import com.bravetra.view.CustomViewPager;
import com.bravetra.view.NavigationTabStrip;

import res.DefaultConfig;
import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import dialog.EditDialog;

public class MediaActivity extends BaseActivity implements ItemSelectionObserver, EditDialog.Listener {

    /**
     * Created lazily by the pager adapter's getItem and null until page 0 has been requested,
     * which is why every forwarding callback checks it first.
     */
    private LocalAlbumFragment photoFragment;
    private LocalVideoFragment videoFragment;
    /**
     * The toggle button's tag holds the current edit mode as a Boolean.
     */
    private ImageButton toggleButton, remoteButton;
    private ImageView backImage, helpImage;
    private NavigationTabStrip tabStrip;
    private CustomViewPager viewPager;
    private EditDialog editDialog;
    private String helpMessage;
    private String emailSubject;
    private String emailBody;
    private String emailAddress;
    /**
     * Persisted launch counter; it stays 0 when StateFlags.ready is false because initViews then
     * neither reads nor advances it.
     */
    private int startCount = 0;
    /**
     * Fully qualified class name from the RETURN_ACTIVITY extra, or null when the intent carried
     * none.
     */
    private String returnActivityName;

    private void setListeners() {
        backImage.setOnClickListener(v -> onBackPressed());
        toggleButton.setOnClickListener(v -> {
            // Unboxing the tag relies on initViews having set it to false before any click; the
            // flipped value is stored back before it is broadcast.
            boolean mode = !(Boolean) toggleButton.getTag();
            toggleButton.setTag(mode);
            // Page 0 (photos) is sent as 0 and the video page as 1.
            StatusBroadcaster.broadcastState(viewPager.getCurrentItem() == 0 ? 0 : 1, mode);
        });
        remoteButton.setOnClickListener(v -> {
            Intent intent = new Intent(MediaActivity.this, RemoteMediaActivity.class);
            startActivity(intent);
        });
        helpImage.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MediaActivity.this);
            dialog.setMessage(helpMessage);
            // Sending first dismisses the dialog, then hands the stored address, subject and body
            // to sendEmail.
            dialog.setPositiveButton(StringIds.SEND, (dialog1, which) -> {
                dialog1.dismiss();
                sendEmail(new String[]{emailAddress}, emailSubject, emailBody);
            });
            dialog.setNegativeButton(StringIds.CANCEL, (dialog12, which) -> dialog12.dismiss());
            dialog.show();
        });
    }

    private void initViews() {
        tabStrip = findViewById(IdRes.TAB_STRIP);
        // Title order must match the adapter positions: 0 is photos, 1 is videos.
        int[] titles = {StringIds.TAB_PHOTOS, StringIds.TAB_VIDEOS};
        tabStrip.setTitles(titles);
        viewPager = findViewById(IdRes.VIEW_PAGER);
        toggleButton = findViewById(IdRes.TOGGLE_BUTTON);
        // Edit mode starts off; the toggle listener unboxes this tag, so it must be set before
        // listeners run.
        toggleButton.setTag(false);
        backImage = findViewById(IdRes.BACK_BUTTON);
        remoteButton = findViewById(IdRes.REMOTE_BUTTON);
        helpImage = findViewById(IdRes.HELP_IMAGE);
        helpImage.setImageResource(DefaultConfig.ICON_HELP);
        emailSubject = getString(StringIds.EMAIL_SUBJECT);
        emailBody = getString(StringIds.EMAIL_SUBJECT);
        helpMessage = getString(StringIds.HELP_MESSAGE);
        emailAddress = getString(StringIds.EMAIL_ADDRESS);
        // The help icon is only shown during the first ten launches
        if (StateFlags.ready) {
            // Each create while ready adds one to the stored count. The first launch stores 1, the
            // tenth stores 10 and still shows the icon, and the eleventh stores 11 and hides it.
            startCount = SharedPrefs.getInstance(this).getInt("start_count", 0) + 1;
            SharedPrefs.getInstance(this).putInt("start_count", startCount);
            if (startCount <= 10) {
                helpImage.setVisibility(View.VISIBLE);
            } else {
                helpImage.setVisibility(View.GONE);
            }
        } else {
            // When not ready, the counter is left untouched and the icon is hidden.
            helpImage.setVisibility(View.GONE);
        }
        if (LocaleConfig.showRemoteAlbum) {
            remoteButton.setVisibility(View.VISIBLE);
        } else {
            remoteButton.setVisibility(View.GONE);
        }
        // The adapter has two fixed pages. getItem caches each fragment in the activity fields so
        // that the forwarding callbacks can reach them.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        if (photoFragment == null) {
                            photoFragment = new LocalAlbumFragment();
                        }
                        return photoFragment;
                    case 1:
                        if (videoFragment == null) {
                            videoFragment = new LocalVideoFragment();
                        }
                        return videoFragment;
                    default:
                        // Unreachable while getCount returns 2.
                        return null;
                }
            }
        });
        tabStrip.setViewPager(viewPager, 0);
    }

    /**
     * Puts the path in MEDIA_PATH and, when returnActivity is non-null, its class name in
     * RETURN_ACTIVITY, which onBackPressed later resolves with Class.forName.
     */
    public static Intent createIntentWithReturn(Context context, Class<? extends Activity> returnActivity, String path) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("MEDIA_PATH", path);
        if (returnActivity != null) {
            intent.putExtra("RETURN_ACTIVITY", returnActivity.getName());
        }
        return intent;
    }

    /**
     * Without a return target, back only finishes this activity.
     */
    public static Intent createIntent(Context context, String path) {
        return createIntentWithReturn(context, null, path);
    }

    public void sendEmail(String[] address, String emailSubject, String emailBody) {
        // ACTION_SENDTO with a bare mailto: URI is offered to email apps; recipients, subject and
        // body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // LocaleConfig.mediaPath is static. Every launch overwrites it with this intent's path, or with
        // null if the extra is absent.
        LocaleConfig.mediaPath = intent.getStringExtra("MEDIA_PATH");
        returnActivityName = intent.getStringExtra("RETURN_ACTIVITY");
        // The locale is switched before setContentView, so the inflated layout and the getString
        // calls in initViews use it.
        if (LocaleConfig.locale != null) {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = LocaleConfig.locale;
            resources.updateConfiguration(configuration, metrics);
        }
        setContentView(LayoutIds.MAIN);
        // initViews must run before setListeners, which attaches to the views it looks up.
        initViews();
        setListeners();
        StatusBroadcaster.enabled = false;
        // Registers for selection events; onDestroy removes the registration again.
        StatusBroadcaster.addListener(this);
        Logger.info("--onCreate--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addListener in onCreate, so the static broadcaster no longer holds this
        // destroyed activity.
        StatusBroadcaster.removeListener(this);
    }

    /**
     * Converts dp to pixels with the display density, truncating toward zero; at a density of 2.0,
     * 52 dp gives 104 px.
     */
    public int dpToPx(float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    @Override
    public void onSelectionChanged(int id, boolean state) {
        if (state) {
            // The dialog is created once, reused on later selections and given this activity as
            // its listener.
            if (editDialog == null) {
                editDialog = new EditDialog();
                editDialog.setListener(this);
            }
            editDialog.show(getSupportFragmentManager(), "edit");
            toggleButton.setImageResource(DefaultConfig.ICON_CLOSE);
            // Bottom padding of 52 dp keeps the pager's last row visible above the edit dialog.
            viewPager.setPadding(0, 0, 0, dpToPx(52));
        } else {
            toggleButton.setImageResource(DefaultConfig.ICON_EDIT);
            editDialog.dismiss();
            viewPager.setPadding(0, 0, 0, 0);
        }
        // Keeps the tag in step with the broadcast state so the next toggle click flips from the
        // right value; paging and tabs stay locked while editing.
        toggleButton.setTag(state);
        viewPager.setPagingEnabled(!state);
        tabStrip.setEnabled(!state);
    }

    @Override
    public void setFragmentsSelectable(boolean selectable) {
        // On page 0 this switches the photo fragment's selection mode; on any other page it
        // selects or clears all videos.
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null) {
                photoFragment.setSelectionMode(selectable);
            }
        } else {
            if (videoFragment != null) {
                videoFragment.selectAll(selectable);
            }
        }
    }

    @Override
    public void onFragmentAction() {
        // Shares the selection of the fragment on the current page; nothing happens if that
        // fragment has not been created yet.
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null) {
                photoFragment.shareSelected();
            }
        } else {
            if (videoFragment != null) {
                videoFragment.shareSelected();
            }
        }
    }

    @Override
    public void refreshCurrentFragment() {
        // Asks the fragment on the current page to run confirmDelete.
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null) {
                photoFragment.confirmDelete();
            }
        } else {
            if (videoFragment != null) {
                videoFragment.confirmDelete();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A given return class is loaded by name and started; an unknown name only prints the
        // stack trace. finish() runs in every case, replacing the default back behaviour.
        if (!ByteConverter.isEmpty(returnActivityName)) {
            try {
                Class<?> activityClass = Class.forName(returnActivityName);
                Intent intent = new Intent(this, activityClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
