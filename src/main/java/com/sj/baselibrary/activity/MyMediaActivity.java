/*
 * Media activity subclass that sets two global options before the base screen is built and then
 * adds a hidden image button. Its static factories build the launch intent with the media path and
 * an optional name of the activity to return to.
 */
package com.sj.baselibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravetra.activity.MediaActivity;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.widgets.CustomButton;

import app.log.ViewUtils;
import app.options.LocaleConfig;

import app.resources.DrawableRes;

public class MyMediaActivity extends MediaActivity {

    public static Intent createIntentWithReturn(Context context, Class<? extends Activity> cls, String mediaPath) {
        Intent intent = new Intent(context, MyMediaActivity.class);
        intent.putExtra("MEDIA_PATH", mediaPath);
        // The return extra is added only when a class is given, and newIntent passes null, so its
        // intents carry just the media path.
        if (cls != null)
            intent.putExtra("RETURN_ACTIVITY", cls.getName());
        return intent;
    }

    public static Intent newIntent(Context context, String mediaPath) {
        return createIntentWithReturn(context, null, mediaPath);
    }
    private int counter=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This app's album offers the drone's album too, and plays the app's own recordings with
        // the filter player.
        LocaleConfig.showRemoteAlbum = true;
        LocaleConfig.mp4PlayerActivity = VideoPlayFilterActivity.class;
        // Both options are assigned before super.onCreate, so they are already in place while the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        CustomButton button = new CustomButton(this);
        button.setImageResource(DrawableRes.media_button_icon);
        button.setBackground(null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 60 dp left margin is converted to pixels, so the offset stays the same physical size
        // on every screen density.
        lp.leftMargin = ViewUtils.dpToPx(this, 60.0F);
        contentView.addView(button, lp);
        // The button stays in the layout but is GONE, so it takes no space and gets no touches
        // until something makes it visible.
        button.setVisibility(View.GONE);
    }

}
