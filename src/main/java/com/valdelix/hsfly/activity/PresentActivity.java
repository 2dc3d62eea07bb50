/*
 * Offers a set of accessory requests, each of which opens the user's mail app with a prepared
 * message and then closes the screen. onCreate binds five row layouts through ButterKnife, forces
 * three of them visible and attaches click listeners. Each listener calls sendEmail with one fixed
 * recipient and a subject and body taken from string resources. Four of the five handlers also
 * store true under "gift" in PlanePrefs before sending.
 */
package com.valdelix.hsfly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.BaseActivity;
import app.flight.MainApplication;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.macrochip.sj.de.gps.R;

import app.drone.PlanePrefs;

public class PresentActivity extends BaseActivity {
    /**
     * Filled by PresentActivity_ViewBinding during ButterKnife.bind and null before that call.
     */
    @BindView(R.id.battery_button)
    RelativeLayout battery;
    @BindView(R.id.vane_button)
    RelativeLayout vane;
    @BindView(R.id.apron_button)
    RelativeLayout apron;
    @BindView(R.id.extended_button)
    RelativeLayout extended;
    @BindView(R.id.sd_button)
    RelativeLayout sd;

    /**
     * Preferences wrapper fetched in onCreate and written by the click handlers.
     */
    private PlanePrefs giftStore;

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the match to email apps, and EXTRA_EMAIL takes
     * a String[] of recipients. startActivity throws ActivityNotFoundException when no such app is
     * installed.
     */
    public void sendEmail(String[] tos, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, tos);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_present);
        // Must follow setContentView so the row ids exist in the hierarchy; otherwise the bind
        // throws.
        ButterKnife.bind(this);
        String language = MainApplication.language;
        boolean isDe = language.contains("de");
        // battery, extended and sd are made visible unconditionally, while vane and apron keep
        // whatever visibility the layout gives them.
        battery.setVisibility(View.VISIBLE);
        extended.setVisibility(View.VISIBLE);
        sd.setVisibility(View.VISIBLE);

        giftStore = PlanePrefs.getInstance();
        findViewById(R.id.present_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.battery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the mail app opens, so it stays set even if the user
                // then discards the message.
                giftStore.putBooleanValue("gift",true);
                sendEmail(new String[]{"battery@vendor.example"}, getString(R.string.电池), getString(R.string.电池内容));
                finish();
            }
        });
        findViewById(R.id.vane_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftStore.putBooleanValue("gift",true);
                // The vane and apron requests pass an empty body and send only a subject.
                sendEmail(new String[]{"battery@vendor.example"}, getString(R.string.桨叶), "");
                finish();
            }
        });
        findViewById(R.id.sd_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftStore.putBooleanValue("gift",true);
                sendEmail(new String[]{"battery@vendor.example"}, getString(R.string.储存卡), getString(R.string.TF卡内容));
                finish();
            }
        });
        findViewById(R.id.apron_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftStore.putBooleanValue("gift",true);
                sendEmail(new String[]{"battery@vendor.example"}, getString(R.string.飞行垫), "");
                finish();
            }
        });
        // This handler sends its mail without writing the "gift" flag, unlike the other four.
        findViewById(R.id.extended_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(new String[]{"battery@vendor.example"}, getString(R.string.延保), getString(R.string.延保内容));
                finish();
            }
        });
    }
}
