/*
 * Inflates a function panel and hands it to a binding object that fills the button fields. Clicks
 * go through onClick, which closes the popup and reports the view id. The setters keep on flags
 * and mark buttons selected, and two enabling methods switch overlapping sets of buttons.
 */
package com.valdelix.hsfly.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Drop-down of the flight functions. A click closes the popup and hands the button id to the
 * listener; each mode's on state is kept here and shown as the button's selected state.
 */
public class FunctionPopupWindow extends PopupWindow {

    public interface OnFunctionClickListener {
        void onFunctionClick(int funcId);
    }

    /**
     * Package-private and assigned nowhere else in this class; the setters below need the binding
     * to have filled them.
     */
    CustomButton trackBtn, flyLineBtn, musicBtn, vrBtn, gestureBtn, followBtn, filterBtn, surroundBtn, LineBtn;

    private OnFunctionClickListener functionClickListener;
    /**
     * Changed only by the setters; zoomOn has no button.
     */
    private boolean gestureOn, trackOn, followOn, vrOn, surroundOn, lineOn, zoomOn;

    public FunctionPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_function, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Must run in the constructor, before any setter touches a button field.
        new FunctionPopupWindow_ViewBinding(this, getContentView());
    }

    /**
     * Closes first and then reports the clicked view's id; with no listener set, the click only
     * closes the popup.
     */
    void onClick(View view) {
        dismiss();
        if (functionClickListener != null) {
            functionClickListener.onFunctionClick(view.getId());
        }
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.functionClickListener = listener;
    }

    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public boolean isGestureOn() {
        return gestureOn;
    }

    public void setGestureOn(boolean on) {
        gestureOn = on;
        gestureBtn.setSelected(on);
    }

    public boolean isTrackOn() {
        return trackOn;
    }

    public void setTrackOn(boolean on) {
        trackOn = on;
        trackBtn.setSelected(on);
    }

    public boolean isFollowOn() {
        return followOn;
    }

    public void setFollowOn(boolean on) {
        followOn = on;
        followBtn.setSelected(on);
    }

    public boolean isVrOn() {
        return vrOn;
    }

    public void setVrOn(boolean on) {
        vrOn = on;
        vrBtn.setSelected(on);
    }

    public boolean isSurroundOn() {
        return surroundOn;
    }

    public void setSurroundOn(boolean on) {
        surroundOn = on;
        surroundBtn.setSelected(on);
    }

    public boolean isLineOn() {
        return lineOn;
    }

    public void setLineOn(boolean on) {
        lineOn = on;
        // The line state shows on LineBtn, not on flyLineBtn.
        LineBtn.setSelected(on);
    }

    /**
     * Only the button's look changes; unlike the other modes, no flag is kept.
     */
    public void setFilterOn(boolean on) {
        filterBtn.setSelected(on);
    }

    /** The popup has no zoom button; the state is only kept. */
    public void setZoomOn(boolean on) {
        zoomOn = on;
    }

    public void setTrackMusicVrGestureEnabled(boolean enabled) {
        // trackBtn is also switched by setTrackFollowEnabled; the later call wins.
        for (View v : new View[]{trackBtn, musicBtn, vrBtn, gestureBtn}) v.setEnabled(enabled);
    }

    public void setTrackFollowEnabled(boolean enabled) {
        // Calling this after setTrackMusicVrGestureEnabled can turn track back on while music, VR
        // and gesture stay off.
        trackBtn.setEnabled(enabled);
        followBtn.setEnabled(enabled);
    }
}
