/*
 * Switches one container between a remote video fragment and a remote photo fragment, adding each
 * on its first selection and afterwards only hiding and showing it. The photo tab is selected on
 * every create. After a recreation the fragment manager already holds the earlier fragments, so
 * onCreate picks them up by type before selecting a tab and shows them instead of adding
 * duplicates. Destroying the screen releases the FendeTroManager singleton.
 */
package com.bravetra.activity;

import app.album.FendeTroFragment;
import app.album.RemoteVideoFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseActivity;
import app.log.Logger;

import remote.album.FendeTroManager;

import app.resources.IdRes;
import app.resources.LayoutIds;

public class RemoteMediaActivity extends BaseActivity {

    private RemoteVideoFragment videoFragment;
    private FendeTroFragment photoFragment;
    private TextView photoTab, videoTab;

    // 显示相册或者影片
    private void selectTab(int tabId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Everything already added is hidden first, then the chosen fragment is added or shown, so
        // at most one is visible after commit.
        hideFragments(transaction);
        // The clicked view's id serves as the tab id; any id other than VIDEO_TAB or PHOTO_TAB
        // only hides both fragments.
        if (tabId == IdRes.VIDEO_TAB) {
            if (videoFragment == null) {
                videoFragment = new RemoteVideoFragment();
                transaction.add(IdRes.FRAGMENT_CONTAINER, videoFragment);
            } else {
                transaction.show(videoFragment);
            }
            // The inactive tab gets dimmed white text and no background; the active one gets white
            // text on a dark gray fill.
            photoTab.setTextColor(Color.parseColor("#66FFFFFF"));
            photoTab.setBackgroundColor(Color.TRANSPARENT);
            videoTab.setTextColor(Color.WHITE);
            videoTab.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        } else if (tabId == IdRes.PHOTO_TAB) {
            if (photoFragment == null) {
                photoFragment = new FendeTroFragment();
                transaction.add(IdRes.FRAGMENT_CONTAINER, photoFragment);
            } else {
                transaction.show(photoFragment);
            }
            videoTab.setTextColor(Color.parseColor("#66FFFFFF"));
            videoTab.setBackgroundColor(Color.TRANSPARENT);
            photoTab.setTextColor(Color.WHITE);
            photoTab.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        }
        transaction.commit();
    }

    /**
     * Only fragments already created are hidden; a null field means that tab was never opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (photoFragment != null) {
            transaction.hide(photoFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(LayoutIds.REMOTE_MEDIA);
        photoTab = findViewById(IdRes.PHOTO_TAB);
        videoTab = findViewById(IdRes.VIDEO_TAB);
        photoTab.setOnClickListener(v -> selectTab(v.getId()));
        videoTab.setOnClickListener(v -> selectTab(v.getId()));
        findViewById(IdRes.BACK_BUTTON).setOnClickListener(v -> finish());
        // Restores references to the fragments the fragment manager recreated, matched by class,
        // so selectTab shows them rather than adding second copies.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RemoteVideoFragment) {
                    videoFragment = (RemoteVideoFragment) fragment;
                } else if (fragment instanceof FendeTroFragment) {
                    photoFragment = (FendeTroFragment) fragment;
                }
            }
        }
        selectTab(IdRes.PHOTO_TAB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the shared FendeTroManager whenever this screen is destroyed.
        FendeTroManager.getInstance().release();
        Logger.debug("onDestroy 远程相册界面退出");
    }
}
