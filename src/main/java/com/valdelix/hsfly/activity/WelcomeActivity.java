/*
 * Drives the launch screen by binding its views, then running two handler loops that each re-queue
 * themselves once per second. One loop refreshes the version and firmware label and sends
 * handshake and time-sync messages. The other polls the support SDK for request updates and shows
 * a count badge. Taps on the control and album buttons first request media, microphone and
 * location permissions, and only on a full grant connect through MainApplication and open the
 * control or media screen. Both loops run until onDestroy clears the handler's queue.
 */
package com.valdelix.hsfly.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import app.core.BaseActivity;
import app.core.DeviceApplication;
import app.drone.PlanePrefs;
import app.flight.MainApplication;
import app.log.ByteConverter;
import app.log.Logger;
import app.drone.SoundPlayer;

import com.sj.baselibrary.activity.MyMediaActivity;
import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.sj.baselibrary.view.MyButton;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.sj.de.gps.R;

import com.jakewharton.rxbinding4.view.RxView;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.RequestUpdates;
import zendesk.support.Support;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.control_btn)
    MyButton controlBtn;
    @BindView(R.id.show_dialog_btn)
    CustomButton showDialogBtn;
    @BindView(R.id.feedback_ll)
    RelativeLayout feedbackLl;
    @BindView(R.id.present)
    ImageView present;
    @BindView(R.id.dis)
    ImageView dis;
    @BindView(R.id.gift)
    ImageView gift;
    @BindView(R.id.gift_layout)
    ConstraintLayout giftLayout;
    @BindView(R.id.wel_message)
    Button message;
    /**
     * Preferences store that the gift tap writes to; it is assigned in onCreate, so onClick relies
     * on onCreate having run first.
     */
    private PlanePrefs statsHelper;
    /**
     * Installed package version code, used to build the per-version "BigCount" key; it stays 0
     * when the package lookup fails.
     */
    private int appVersionCode;
    /**
     * Support SDK request provider, set in onCreate before the first MSG2 is queued, which lets
     * the MSG2 branch use it without a null check.
     */
    private RequestProvider requestProvider;
    /**
     * Update total from the last poll that played the tip sound; each new nonzero total is
     * compared with it so the sound plays only when the count changes.
     */
    private int lastUpdateCount =   0;

    /**
     * WelcomeActivity_ViewBinding forwards clicks on these six ids here through debouncing
     * listeners.
     */
    @OnClick({
            R.id.learn_btn, R.id.album_btn, R.id.support, R.id.present, R.id.gift, R.id.dis
    })
    void onClick(View v) {
        Class targetClass;
        switch (v.getId()) {
            // No break: after storing 4 under "BigCount" plus the version code (for example
            // "BigCount25" for version code 25), control falls into the present case and also
            // opens PresentActivity.
            case R.id.gift:
                statsHelper.putIntValue("BigCount" + appVersionCode, 4);
            case R.id.present:
                openActivity(PresentActivity.class);
                break;
            // Dismissing the gift panel swaps it for the animated present icon that onCreate hid.
            case R.id.dis:
                giftLayout.setVisibility(View.GONE);
                present.setVisibility(View.VISIBLE);
                break;
            case R.id.learn_btn:
                targetClass = LearnActivity.class;
                openActivity(targetClass);
                break;
            case R.id.album_btn:
                // From Android 13 (TIRAMISU) storage access is split into per-media read
                // permissions, so the requested set depends on the SDK level; the grant handling
                // is the same in both branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // RxPermissions emits one Boolean that is true only if every listed permission
                    // is granted; it is observed on the main thread because the callback starts an
                    // activity or shows a toast.
                    new com.tbruyelle.rxpermissions3.RxPermissions(this).request(Manifest.permission.READ_MEDIA_IMAGES,  Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            Logger.logPermission(granted);
                            if (granted) {
                                // Only after a full grant is the device connection started and the
                                // media browser opened at DeviceApplication.rootPath; a denial or
                                // an error in the stream only shows the permissions toast.
                                MainApplication.getInstance2().connect();
                                startActivity(MyMediaActivity.newIntent(getContext(), DeviceApplication.rootPath));
                            } else
                                WelcomeActivity.this.showToastResId(R.string.error_permissions);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.logError(throwable);
                            WelcomeActivity.this.showToastResId(R.string.error_permissions);
                        }
                    });
                } else {
                    // Before Android 13, external storage read and write permissions take the
                    // place of the media permissions.
                    new com.tbruyelle.rxpermissions3.RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.RECORD_AUDIO , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            Logger.logPermission(granted);
                            if (granted) {
                                MainApplication.getInstance2().connect();
                                startActivity(MyMediaActivity.newIntent(getContext(), DeviceApplication.rootPath));
                            } else
                                WelcomeActivity.this.showToastResId(R.string.error_permissions);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.logError(throwable);
                            WelcomeActivity.this.showToastResId(R.string.error_permissions);
                        }
                    });
                }
                break;
            case R.id.support:
                targetClass = RequestUpdatesActivity.class;
                openActivity(targetClass);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void setupListeners() {
        // Long-pressing the content area opens the log list screen; returning false leaves the
        // long press unconsumed.
        findViewById(R.id.content_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WelcomeActivity.this.openActivity(SJLogListActivity.class);
                return false;
            }
        });
        // throttleFirst passes a tap and drops the others for 3 seconds after it, so taps at 0 s,
        // 1 s and 3.5 s start permission requests only at 0 s and 3.5 s, and rapid taps cannot
        // open the control screen twice.
        RxView.clicks(controlBtn).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                    // Same SDK-level permission split as the album button.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        new com.tbruyelle.rxpermissions3.RxPermissions(WelcomeActivity.this).request(Manifest.permission.READ_MEDIA_IMAGES,  Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                Logger.logPermission(granted);
                                if (granted) {
                                    MainApplication.getInstance2().connect();
                                    Class targetClass ;
                                    // The control screen depends on the protocol: HACK_FLY and
                                    // FEI_SHA get their own screens, and any other value, null
                                    // included, falls back to ControlActivity.
                                    if (MainApplication.protocol == ProtocolEnum.HACK_FLY){
                                        targetClass =  ControlHyActivity.class;
                                    }else if (MainApplication.protocol == ProtocolEnum.FEI_SHA){
                                        targetClass =  ControlFSHyActivity.class;
                                    }else {
                                        targetClass =  ControlActivity.class;
                                    }
                                    openActivity(targetClass);
                                } else
                                    WelcomeActivity.this.showToastResId(R.string.error_permissions);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.logError(throwable);
                                WelcomeActivity.this.showToastResId(R.string.error_permissions);
                            }
                        });
                    } else {
                        // Pre-Android-13 variant; the grant handling below mirrors the branch
                        // above.
                        new com.tbruyelle.rxpermissions3.RxPermissions(WelcomeActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.RECORD_AUDIO,  Manifest.permission.ACCESS_COARSE_LOCATION , Manifest.permission.ACCESS_FINE_LOCATION)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                Logger.logPermission(granted);
                                if (granted) {
                                    MainApplication.getInstance2().connect();
                                    Class targetClass ;
                                    if (MainApplication.protocol == ProtocolEnum.HACK_FLY){
                                        targetClass =  ControlHyActivity.class;
                                    }else if (MainApplication.protocol == ProtocolEnum.FEI_SHA){
                                        targetClass =  ControlFSHyActivity.class;
                                    }else {
                                        targetClass =  ControlActivity.class;
                                    }
                                    openActivity(targetClass);
                                } else
                                    WelcomeActivity.this.showToastResId(R.string.error_permissions);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.logError(throwable);
                                WelcomeActivity.this.showToastResId(R.string.error_permissions);
                            }
                        });
                    }
            }
        });

        showDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is HTML rendered with Html.fromHtml; OK opens the web chat, and
                // CANCEL has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage(Html.fromHtml("<b>You are connecting with our customer support agent.</b></br>" + "<p>In order to save your time, please call us or contact us via Live Chat during our working hours.</p>" + "<p>US＆CA 4:30 PM to 12:00 PM(PST)</p>" + "<p>DE＆UK 6:00 AM to 3:00 PM(GMT)</p>" + "<p>You can also send an email at any time, we will reply to you within 24hours.</p>"))
                        .setPositiveButton("OK", (dialog, which) -> openChatPage(dialog, which))
                        .setNegativeButton("CANCEL", null)
                        .show();
            }

            // Hands the chat page URL to whichever app handles a VIEW intent for it.
            private void openChatPage(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // This string is the value of Intent.ACTION_VIEW.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http://APPAS&urlTitle=DroneAPP&language=EN&" + "otherParams=%7B");
                intent.setData(content_url);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView, so they are in place
        // before any content is created.
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding has to come before the next two calls, which use the bound views; it runs
        // WelcomeActivity_ViewBinding.
        ButterKnife.bind(this);
        updateFeedbackVisibility();
        setupListeners();
        // Starts the MSG1 loop; the first message is handled only after onCreate returns, because
        // it goes through the main thread's queue.
        messageHandler.sendEmptyMessage(MSG1);
        statsHelper = PlanePrefs.getInstance();
        statsHelper.getIntValue("count");
        // The present icon starts hidden with its frame animation already running, so it appears
        // animated when the gift panel is dismissed.
        present.setVisibility(View.GONE);
        present.setImageResource(R.drawable.draw_anim_present);// 设置动画的图片资源
        ((AnimationDrawable) present.getDrawable()).start();// 开始动画
        appVersionCode = 0;
        // If the package lookup throws NameNotFoundException, the version code stays 0 and the
        // gift key becomes "BigCount0".
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            Log.d("VersionInfo", "versionCode: " + appVersionCode +
                    ", versionName: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        statsHelper.getIntValue("BigCount" + appVersionCode);

        giftLayout.setVisibility(View.GONE);

        // The provider has to exist before MSG2 runs; the first poll comes one second after this.
        requestProvider = Support.INSTANCE.provider().requestProvider();
        messageHandler.sendEmptyMessageDelayed(MSG2, 1000);
    }

    @Override
    protected void onDestroy() {
        // Both loops re-queue themselves, so clearing every pending callback and message is what
        // stops them from touching views and sending commands after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void updateFeedbackVisibility() {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().contains("en") || locale.getLanguage().contains("de")) {
            showDialogBtn.setVisibility(View.GONE);
            feedbackLl.setVisibility(View.GONE);
        } else {
            feedbackLl.setVisibility(View.GONE);
            showDialogBtn.setVisibility(View.GONE);
        }
    }

    /**
     * MSG1 drives the status loop and MSG2 the support polling loop; the values only need to be
     * distinct.
     */
    private static final int MSG1 = 2017;
    private static final int MSG2 = 2019;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG1:
                    // The label is rewritten on every tick, so the firmware line appears once
                    // PlayInfo.firmwareVer becomes non-empty, without piling up appended lines.
                    versionTv.setText("AppVer:1.3.1.6");
                    if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty())
                        versionTv.append("\nFirmwareVer:" + PlayInfo.firmwareVer);

                    // The handshake is sent only while an aircraft model is stored; the
                    // time sync only while forceFlag is unset.
                    if (ByteConverter.isValid(MainApplication.uavModel)) {
                        MainApplication.sendHandshake();
                    }
                    if (MainApplication.forceFlag == null) {
                        MainApplication.sendTimeSync();
                    }
                    // Re-queues itself every second until onDestroy clears the queue.
                    messageHandler.sendEmptyMessageDelayed(MSG1, 1000);
                    break;

                case MSG2:
                    // Example: totals 0, 2, 2, 0, 2 give a hidden badge, "2" with the sound, "2"
                    // silently, a hidden badge, then "2" silently, because lastUpdateCount keeps 2
                    // while the badge is hidden.
                    requestProvider.getUpdatesForDevice(new ZendeskCallback<RequestUpdates>() {
                        @Override
                        public void onSuccess(RequestUpdates result) {
                            int updateCount = result.totalUpdates();
                            if (updateCount != 0) {
                                message.setVisibility(View.VISIBLE);
                                message.setText(String.valueOf(updateCount));
                                if (lastUpdateCount != updateCount) {
                                    SoundPlayer.play(getContext(), R.raw.feedback_tip);
                                    lastUpdateCount = updateCount;
                                }
                            } else {
                                message.setVisibility(View.GONE);
                            }
                        }

                        // Errors are ignored; the badge keeps its last state until a later poll
                        // succeeds.
                        @Override
                        public void onError(ErrorResponse error) {}
                    });
                    requestProvider.getAllRequests(new ZendeskCallback<List<Request>>() {
                        @Override
                        public void onSuccess(List<Request> result) {}

                        @Override
                        public void onError(ErrorResponse error) {}
                    });
                    // The next poll is queued without waiting for the callbacks above, so polls
                    // keep running every second even while earlier calls are pending.
                    messageHandler.sendEmptyMessageDelayed(MSG2, 1000);
                    break;
                default:
                    break;
            }
        }
    };
}
