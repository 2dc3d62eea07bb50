/*
 * Shows a support image chosen by protocol, with the log list reachable through rapid taps on that
 * image. The tap handler keeps lastClickTime and clickCount across clicks and opens
 * SJLogListActivity when the count reaches 8.
 */
package com.valdelix.hsfly.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.core.BaseActivity;
import app.flight.MainApplication;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.macrochip.sj.de.gps.R;

public class SupportActivity extends BaseActivity{
    private ImageView logoView;

    /**
     * Starts at 0, so the first tap sees a gap far above 700 ms and resets the count.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(R.layout.activity_support);
        logoView = (ImageView) findViewById(R.id.image_iv);
        if (MainApplication.protocol == ProtocolEnum.HACK_FLY){
            logoView.setBackgroundResource(R.drawable.img_support_1);
        }else if (MainApplication.protocol == ProtocolEnum.FEI_SHA){
            logoView.setBackgroundResource(R.drawable.img_support_2);
        }else {
            logoView.setBackgroundResource(R.drawable.img_support);
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Eight quick taps on the image open the log list
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                long diff = (currentTime - lastClickTime);
                // A tap within 700 ms of the previous one adds 1, and a slower tap resets the
                // count to 0. Starting from a reset, taps 2 through 9 bring the count to 8, so
                // nine taps in an unbroken run open the list.
                if (diff < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                lastClickTime = currentTime;
                if (clickCount >= 8) {
                    // The count is reset before opening, so a full new run of taps is needed after
                    // returning to this screen.
                    clickCount = 0;
                    openActivity(SJLogListActivity.class);
                }
            }
        });

    }
}
