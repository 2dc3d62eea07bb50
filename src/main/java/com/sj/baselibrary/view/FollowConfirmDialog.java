package com.sj.baselibrary.view;

import android.content.Context;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Slide-to-confirm dialog that starts a follow mode; its type picks the icon.
 */
public class FollowConfirmDialog extends SlideUnlockDialog {

    public enum DialogType {
        FOLLOW_GPS
    }

    public FollowConfirmDialog(Context context, DialogType type) {
        super(context);
        if (type == DialogType.FOLLOW_GPS) {
            setIconResource(R.drawable.ic_gps_follow_on);
        }
    }
}
