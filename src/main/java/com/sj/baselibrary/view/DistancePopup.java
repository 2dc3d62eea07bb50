/*
 * Shows a non-focusable popup near the top centre that displays a distance. It switches between a
 * far and a near arrow, and a matching SoundPlayer loop, as the distance crosses 6. level holds
 * the current state and survives dismiss, so show restarts the loop at the last level. update
 * changes image and sound only when the state flips, and ignores readings while hidden.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.drone.SoundPlayer;
import app.drone.UnitAndByteUtils;
import app.log.ViewUtils;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;

import java.util.Locale;

public class DistancePopup {
    private Context context;
    /**
     * 1 selects the far arrow and loop, 2 the near one; a new popup starts at far.
     */
    private int level = 1;
    private TextView distanceText;
    private PopupWindow popup;
    private ImageView arrowImage;

    public DistancePopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(LayoutIds.distancePopup, null);
        popup = new PopupWindow(view, -2, -2, false);
        arrowImage = (ImageView)view.findViewById(IdRes.distanceArrow);
        distanceText = (TextView)view.findViewById(IdRes.distanceValue);
    }

    public void dismiss(){
        SoundPlayer.stopLoop();
        if(popup.isShowing())
            popup.dismiss();
    }

    public boolean isShowing() { return popup.isShowing(); }

    public void update(int distance, int distanceUnit)
    {
        if(!isShowing()) return;
        if (distanceText == null) return;
        // unit 5 shows feet, anything else metres
        distanceText.setText(distanceUnit == 5 ?
                String.format(Locale.CHINA, "%sft", UnitAndByteUtils.roundToOneDecimal(UnitAndByteUtils.metersToFeet(distance))) :
                String.format(Locale.CHINA, "%dm", distance));
        // Switches only on transitions: going from 7 to 6 switches to near once, later readings of
        // 5 or 3 leave that loop running, and the next reading above 6 switches back to far.
        if(distance <= 6 && level == 1){
            level = 2;
            arrowImage.setImageResource(DrawableRes.distanceArrowNear);
            SoundPlayer.stopLoop();
            SoundPlayer.startLoop(level);
        } else if (distance > 6 && level == 2) {
            level = 1;
            arrowImage.setImageResource(DrawableRes.distanceArrowFar);
            SoundPlayer.stopLoop();
            SoundPlayer.startLoop(level);
        }
    }

    public void show(View parent) {
        // The popup sits 80 dp below the top of the parent's window, horizontally centred, and the
        // loop restarts at the remembered level.
        popup.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dpToPx(context, 80f));
        SoundPlayer.stopLoop();
        SoundPlayer.startLoop(level);
    }
}
