/*
 * Inflates a function panel, wires each button through bind so a click closes the popup and
 * reports the button id, and keeps one on flag per mode. Callers set these flags through setters
 * that also mark the matching button selected. Two enabling methods switch overlapping sets of
 * buttons on or off.
 */
package com.valdelix.hsfly.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * Drop-down of the FEI_SHA flight functions. A click closes the popup and hands the button id to
 * the listener; each mode's on state is kept here and shown as its button's selected state. Point
 * (route) flight shows on the fly-line button; screen mode has no button.
 */
public class FunctionFSPopupWindow extends PopupWindow {

    public interface OnFunctionClickListener {
        void onFunctionClick(int id);
    }

    /**
     * Each of these must exist in the layout; bind calls setOnClickListener on the lookup result,
     * which fails with a NullPointerException for a missing id.
     */
    private final View filterBtn, flyLineBtn, followBtn, gesturePhotoBtn, gestureVideoBtn, musicBtn, surroundBtn, trackBtn, vrBtn, zoomBtn;
    private OnFunctionClickListener functionClickListener;
    /**
     * Clicks never change these flags; only the setters below do.
     */
    private boolean gesturePhotoOn, gestureVideoOn, vrOn, trackOn, followOn, surroundOn, screenOn, filterOn, zoomOn, pointOn;

    public FunctionFSPopupWindow(Context context) {
        // The true argument makes the popup focusable, so it takes key events such as back while
        // shown.
        super(LayoutInflater.from(context).inflate(R.layout.popup_function_fs, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        filterBtn = bind(root, R.id.filter_btn);
        flyLineBtn = bind(root, R.id.fly_line_btn);
        followBtn = bind(root, R.id.follow_btn);
        gesturePhotoBtn = bind(root, R.id.gesture_photo_btn);
        gestureVideoBtn = bind(root, R.id.gesture_video_btn);
        musicBtn = bind(root, R.id.music_btn);
        surroundBtn = bind(root, R.id.surround_btn);
        trackBtn = bind(root, R.id.track_btn);
        vrBtn = bind(root, R.id.vr_btn);
        zoomBtn = bind(root, R.id.zoom_btn);
    }

    private View bind(View root, int id) {
        View view = root.findViewById(id);
        view.setOnClickListener(v -> {
            // Closes first, so the listener can show other UI without this popup in the way.
            dismiss();
            if (functionClickListener != null) {
                functionClickListener.onFunctionClick(v.getId());
            }
        });
        return view;
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.functionClickListener = listener;
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    /** While recording, the functions that use the video or the audio are off. */
    public void setFunctionsEnabled(boolean enabled) {
        // Covers track, music, VR and both gesture buttons.
        for (View v : new View[]{trackBtn, musicBtn, vrBtn, gesturePhotoBtn, gestureVideoBtn}) v.setEnabled(enabled);
    }

    /** With the map full screen, the functions that act on the video are off. */
    public void setMapFullScreen(boolean fullScreen) {
        // Shares track, VR and both gesture buttons with setFunctionsEnabled; whichever call comes
        // last decides their state. For example, setMapFullScreen(false) during recording turns
        // track back on.
        for (View v : new View[]{trackBtn, vrBtn, gesturePhotoBtn, gestureVideoBtn, filterBtn, zoomBtn}) v.setEnabled(!fullScreen);
    }

    public boolean isGesturePhotoOn() {
        return gesturePhotoOn;
    }

    public void setGesturePhotoOn(boolean on) {
        gesturePhotoOn = on;
        // setSelected only changes the look; it does not fire the click listener.
        gesturePhotoBtn.setSelected(on);
    }

    public boolean isGestureVideoOn() {
        return gestureVideoOn;
    }

    public void setGestureVideoOn(boolean on) {
        gestureVideoOn = on;
        gestureVideoBtn.setSelected(on);
    }

    public boolean isVrOn() {
        return vrOn;
    }

    public void setVrOn(boolean on) {
        vrOn = on;
        vrBtn.setSelected(on);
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

    public boolean isSurroundOn() {
        return surroundOn;
    }

    public void setSurroundOn(boolean on) {
        surroundOn = on;
        surroundBtn.setSelected(on);
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean on) {
        // Kept only as a flag; no button reflects it.
        screenOn = on;
    }

    public boolean isFilterOn() {
        return filterOn;
    }

    public void setFilterOn(boolean on) {
        filterOn = on;
        filterBtn.setSelected(on);
    }

    public boolean isZoomOn() {
        return zoomOn;
    }

    public void setZoomOn(boolean on) {
        zoomOn = on;
        zoomBtn.setSelected(on);
    }

    public boolean isPointOn() {
        return pointOn;
    }

    public void setPointOn(boolean on) {
        pointOn = on;
        // Point flight is shown on the fly-line button.
        flyLineBtn.setSelected(on);
    }
}
