/*
 * Hosts the support contact page. It links to the in-app feedback form and the Zendesk request
 * list, shows expandable email and phone sections, and shows a badge with the number of request
 * updates. onCreate finds the views, wires the listeners and caches the Zendesk RequestProvider if
 * Support has one. onResume then asks that provider for this device's updates each time the screen
 * comes to the front. Without a provider the badge is never updated and keeps its layout
 * visibility.
 */
package com.valdelix.hsfly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.BaseActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import com.valdelix.macrochip.sj.de.gps.R;

import java.util.List;

import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;
import zendesk.support.requestlist.RequestListActivity;

public class RequestUpdatesActivity extends BaseActivity {
    private RelativeLayout ticketListButton;
    private RelativeLayout emailButton;
    private RelativeLayout emailDetailButton;
    private RelativeLayout phoneButton;
    private RelativeLayout phoneDetailButton;
    private ImageView phoneArrow;
    private ImageView emailArrow;
    private Button messageButton;
    /**
     * Stays null when Support.INSTANCE.provider() returned null at creation; onResume checks it
     * before making any request.
     */
    private RequestProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_updates);
        ticketListButton = (RelativeLayout) findViewById(R.id.ticket_list_button);
        emailButton = (RelativeLayout) findViewById(R.id.email_button);
        emailDetailButton = (RelativeLayout) findViewById(R.id.email_detail_button);
        phoneButton = (RelativeLayout) findViewById(R.id.phone_button);
        phoneDetailButton = (RelativeLayout) findViewById(R.id.phone_detail_button);
        phoneArrow = (ImageView) findViewById(R.id.phone_arrow);
        emailArrow = (ImageView) findViewById(R.id.email_arrow);
        messageButton = (Button) findViewById(R.id.message);
        findViewById(R.id.back_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This row opens FeedBackActivity inside the app.
        ticketListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestUpdatesActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.request_updates_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Zendesk request list screen with its contact-us button shown.
                RequestListActivity.builder()
                        .withContactUsButtonVisible(true)
                        .show(RequestUpdatesActivity.this);
            }
        });
        // When Support has no provider yet, the field stays null and onResume skips both requests.
        if (Support.INSTANCE.provider() != null)
            provider = Support.INSTANCE.provider().requestProvider();
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE (INVISIBLE included) counts as collapsed, so a tap
                // expands the detail row; the arrow icon is swapped to match each time.
                if (emailDetailButton.getVisibility() == View.VISIBLE) {
                    emailDetailButton.setVisibility(View.GONE);
                    emailArrow.setBackgroundResource(R.drawable.ic_arrow);
                } else {
                    emailDetailButton.setVisibility(View.VISIBLE);
                    emailArrow.setBackgroundResource(R.drawable.ic_arrow_down);
                }

            }
        });
        // Same toggle as the email section, applied to the phone detail row and its arrow.
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneDetailButton.getVisibility() == View.VISIBLE) {
                    phoneDetailButton.setVisibility(View.GONE);
                    phoneArrow.setBackgroundResource(R.drawable.ic_arrow);
                } else {
                    phoneDetailButton.setVisibility(View.VISIBLE);
                    phoneArrow.setBackgroundResource(R.drawable.ic_arrow_down);
                }
            }
        });
        phoneDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:+1(555)010-0199"));
                startActivity(dialIntent);
            }
        });
    }

    /**
     * Runs on every return to the screen, so the badge refreshes after the user comes back from
     * the request list or the feedback form.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (provider == null) {
            return;
        }
        provider.getUpdatesForDevice(
                new ZendeskCallback<RequestUpdates>(){
                    @Override
                    public void onSuccess(RequestUpdates updates){
                    // A total of 3 shows the badge with the text "3"; a total of 0 hides it.
                    int number = updates.totalUpdates();
                    if(number != 0) {
                        messageButton.setVisibility(View.VISIBLE);
                        messageButton.setText(String.valueOf(number));
                    } else{
                        messageButton.setVisibility(View.GONE);
                    }
                }
                    // On error the badge keeps whatever state the last success, or the layout,
                    // left it in.
                    @Override
                    public void onError(ErrorResponse error) {

                    }
                });

        provider.getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requests) {

            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }
}
