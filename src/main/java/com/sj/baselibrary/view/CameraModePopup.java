package com.sj.baselibrary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * The camera modes: photo, video, time-lapse and panorama. A click hands the button to the item
 * listener, which tells them apart by id; the popup stays open until dismissPopup.
 */
public class CameraModePopup {
    private final PopupWindow popup;
    private final LinearLayout contentView;
    private View.OnClickListener itemClickListener;

    public CameraModePopup(Context context) {
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_camera_mode, null);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < contentView.getChildCount(); i++) {
            contentView.getChildAt(i).setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            });
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /** To the left of the anchor. */
    public void showAt(View anchor) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, -contentView.getMeasuredWidth(), -anchor.getHeight());
    }

    public void dismissPopup() {
        popup.dismiss();
    }
}
