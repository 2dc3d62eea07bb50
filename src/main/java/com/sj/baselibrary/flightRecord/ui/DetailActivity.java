/*
 * Shows one recorded flight passed in as the "FLY_INFO" extra, with its summary values, the
 * telemetry of one sample at a time, and the route on a map, and can replay the samples over time.
 * Every change of the seek bar's progress, whether from a drag or from the playback handler, goes
 * through onProgressChanged into updateDetailsAt, so the seek bar and the handler share
 * currentIndex. The play button's tag holds the playing flag, and the handler's message 0 is one
 * playback tick. Message 2 draws the whole route once. Heading sensor callbacks rotate the map,
 * and export writes the flight as JSON and hands it to a share chooser.
 */
package com.sj.baselibrary.flightRecord.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.core.BaseActivity;
import app.drone.BuildVariant;
import app.drone.FileUtils2;
import app.drone.HeadingSensor;
import app.drone.SettingsStore;
import app.drone.UnitAndByteUtils;
import app.flight.MainApplication;
import com.google.gson.Gson;
import app.log.AppUtils;
import app.log.ViewUtils;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import butterknife.ButterKnife;

import com.sj.baselibrary.model.FlyDetailInfoBean;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.view.Custom2MapView;
import com.valdelix.baselibrary.widgets.CustomButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 飞行详情界面
 * 展示飞行数据详细信息，并支持地图轨迹回放、速度控制和数据导出
 */
public class DetailActivity extends BaseActivity implements HeadingSensor.HeadingListener {
    // 视图组件绑定
    CustomButton backButton;

    TextView maxDistanceText;

    TextView durationText;

    TextView heightText;

    TextView distanceText;

    TextView horizontalSpeedText;

    TextView verticalSpeedText;

    Custom2MapView mapView;

    CustomButton playButton;

    SeekBar playbackSeekBar;

    /**
     * Whole flight record from the intent, read by initViews for the summary texts and by the
     * export dialog for the JSON.
     */
    private FlyInfoBean flyInfo;
    /**
     * Samples to replay; each seek bar position from 0 to size-1 indexes exactly one element.
     */
    private List<FlyDetailInfoBean> detailList;

    /**
     * Index of the sample on screen, written by the seek bar listener and advanced by playback
     * ticks, so resuming playback continues from wherever the user dragged.
     */
    private int currentIndex = 0;
    /**
     * Read once in initViews from SettingsStore and reused by updateDetailsAt, so a unit change
     * made while this screen is open shows only after it is recreated.
     */
    private int unitMode;

    /** 播放速度：1=1倍速，2=2倍速，4=4倍速，8=8倍速 */
    private int playbackSpeed = 1;

    ImageView upIndicator;

    ImageView downIndicator;

    ImageView leftRotateIndicator;

    ImageView rightRotateIndicator;

    RelativeLayout topPanelLayout;

    ImageView frontIndicator;

    ImageView backIndicator;

    ImageView leftIndicator;

    ImageView rightIndicator;

    CustomButton togglePanelButton; // 面板显隐切换按钮

    RelativeLayout bottomPanelLayout;

    CustomButton speedButton; // 速度按钮

    RelativeLayout infoLayout;

    CustomButton infoButton; // 信息面板切换按钮

    CustomButton exportButton; // 数据导出按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(LayoutIds.activityDetail);
        ButterKnife.bind(DetailActivity.this);

        // 获取从上一个界面传入的飞行数据
        flyInfo = (FlyInfoBean) getIntent().getSerializableExtra("FLY_INFO");
        // initViews reads flyInfo and detailList, so both must be assigned before it runs, and the
        // listeners set up next use the views initViews finds.
        detailList = flyInfo.getData();

        // 初始化所有UI组件
        initViews();
        // 设置事件监听
        setUpListeners();
        // 默认定位到初始位置
        playbackSeekBar.setProgress(0);
        // 注册方向传感器监听（地图跟随手机朝向）
        HeadingSensor.getInstance().addListener(this);
    }

    /**
     * 为所有交互组件设置事件监听器
     */
    private void setUpListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored because programmatic setProgress calls from the playback
                // handler must refresh the display the same way a drag does.
                currentIndex = progress;
                updateDetailsAt(currentIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar stops playback by dropping the pending tick and showing the
                // play state; onStopTrackingTouch does not restart it, so the user presses play
                // again and playback resumes from the dragged index.
                playbackHandler.removeMessages(0);
                playButton.setImageResource(DrawableRes.playIcon);
                playButton.setTag(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        playbackSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current playing flag as a Boolean (initViews sets it to
                // false), and negating it gives the new state: false becomes true, and message 0
                // is sent at once so the current sample is shown without delay.
                boolean isPlaying = !(boolean) playButton.getTag();
                if (isPlaying) {
                    playButton.setImageResource(DrawableRes.pauseIcon);
                    playbackHandler.sendEmptyMessage(0);
                } else {
                    playButton.setImageResource(DrawableRes.playIcon);
                    // Removing the pending tick pauses playback while currentIndex keeps its
                    // position.
                    playbackHandler.removeMessages(0);
                }
                playButton.setTag(isPlaying);
            }
        });

        // 面板显隐切换：控制上下面板的显示/隐藏
        togglePanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both panels follow the top panel's visibility, so they are always shown or
                // hidden together.
                if (ViewUtils.isVisible(topPanelLayout))
                    ViewUtils.hideViews(topPanelLayout, bottomPanelLayout);
                else
                    ViewUtils.showViews(topPanelLayout, bottomPanelLayout);
            }
        });

        // 速度按钮：循环切换播放速度 1x -> 2x -> 4x -> 8x -> 1x
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads playbackSpeed at each tick, so a new speed takes effect from
                // the next scheduled delay, for example 4 gives 1000 / 4 = 250 ms.
                if (playbackSpeed == 1) {
                    playbackSpeed = 2;
                    speedButton.setImageResource(DrawableRes.speed2Icon);
                } else if (playbackSpeed == 2) {
                    playbackSpeed = 4;
                    speedButton.setImageResource(DrawableRes.speed4Icon);
                } else if (playbackSpeed == 4) {
                    playbackSpeed = 8;
                    speedButton.setImageResource(DrawableRes.speed8Icon);
                } else {
                    playbackSpeed = 1;
                    speedButton.setImageResource(DrawableRes.speed1Icon);
                }
            }
        });

        // 信息面板切换按钮：切换信息面板的显隐
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isVisible(infoLayout)) {
                    infoLayout.setVisibility(View.GONE);
                    infoButton.setImageResource(DrawableRes.infoHideIcon);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoButton.setImageResource(DrawableRes.infoShowIcon);
                }
            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has an empty handler, so cancelling only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage(ResourceIds.exportConfirmMessage)
                        .setNegativeButton(ResourceIds.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(ResourceIds.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Gson serializes the whole FlyInfoBean, including every detail
                                // sample, not only the sample on screen.
                                String s = new Gson().toJson(flyInfo);
                                try {
                                    // The file goes into the app's external cache directory and is
                                    // named after the record's log date with a .txt suffix.
                                    File file = new File(getExternalCacheDir(), flyInfo.getLogDate() + ".txt");
                                    FileUtils2.writeStringToFile(s, file);
                                    // Sharing starts only after the write returns; on IOException
                                    // a long toast shows the message, and String.valueOf turns a
                                    // null message into the text "null".
                                    shareFile(file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DetailActivity.this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Renders sample index in the unit selected by unitMode; callers keep index within 0..size-1
     * because the seek bar maximum is size-1.
     */
    private void updateDetailsAt(int index) {
        FlyDetailInfoBean flyDetailInfo = detailList.get(index);
        // 单位模式：5 为英尺，15 为千米每小时，其余为米每秒
        switch (unitMode) {
            case 5:
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s ft", UnitAndByteUtils.metersToFeet(flyDetailInfo.getH())));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s ft", UnitAndByteUtils.metersToFeet(flyDetailInfo.getD())));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s ft/s", UnitAndByteUtils.metersToFeet(flyDetailInfo.getHs())));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s ft/s", UnitAndByteUtils.metersToFeet(flyDetailInfo.getVs())));
                break;
            case 15:
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyDetailInfo.getH()));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyDetailInfo.getD()));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s km/h", UnitAndByteUtils.scaleToPerHour(flyDetailInfo.getHs())));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s km/h", UnitAndByteUtils.scaleToPerHour(flyDetailInfo.getVs())));
                break;
            default:
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyDetailInfo.getH()));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyDetailInfo.getD()));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s m/s", flyDetailInfo.getHs()));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s m/s", flyDetailInfo.getVs()));
                break;
        }


        // A flag value of exactly 1 selects the "on" drawable; any other value shows "off".
        upIndicator.setImageResource(flyDetailInfo.getUp() == 1 ? DrawableRes.upOn : DrawableRes.upOff);
        downIndicator.setImageResource(flyDetailInfo.getDown() == 1 ? DrawableRes.downOn : DrawableRes.downOff);
        leftRotateIndicator.setImageResource(flyDetailInfo.getLefrRotate() == 1 ? DrawableRes.leftOn : DrawableRes.leftOff);
        rightRotateIndicator.setImageResource(flyDetailInfo.getRightRotate() == 1 ? DrawableRes.rightOn : DrawableRes.rightOff);

        // Front, back, left and right reuse the up, down, left and right drawables of the first
        // indicator group.
        frontIndicator.setImageResource(flyDetailInfo.getFont() == 1 ? DrawableRes.upOn : DrawableRes.upOff);
        backIndicator.setImageResource(flyDetailInfo.getBack() == 1 ? DrawableRes.downOn : DrawableRes.downOff);
        leftIndicator.setImageResource(flyDetailInfo.getLeft() == 1 ? DrawableRes.leftOn : DrawableRes.leftOff);
        rightIndicator.setImageResource(flyDetailInfo.getRight() == 1 ? DrawableRes.rightOn : DrawableRes.rightOff);
        // 更新地图上的无人机标记位置（有效经纬度才更新）
        if (flyDetailInfo.getLat() != 0 && flyDetailInfo.getLon() != 0)
            mapView.updateTargetMarker(flyDetailInfo.getLon(), flyDetailInfo.getLat(), flyDetailInfo.getAngle());
    }

    // ==================== 初始化 ====================

    public void initViews() {
        // Must run after flyInfo and detailList are set, because it reads both below.
        backButton = findViewById(IdRes.backButton);
        maxDistanceText = findViewById(IdRes.maxDistanceText);
        durationText = findViewById(IdRes.durationText);
        heightText = findViewById(IdRes.heightText);
        distanceText = findViewById(IdRes.distanceText);
        horizontalSpeedText = findViewById(IdRes.horizontalSpeedText);
        verticalSpeedText = findViewById(IdRes.verticalSpeedText);
        mapView = (Custom2MapView) findViewById(IdRes.mapView);
        playButton = findViewById(IdRes.playButton);
        playbackSeekBar = findViewById(IdRes.playbackSeekBar);

        upIndicator = findViewById(IdRes.upIndicator);
        downIndicator = findViewById(IdRes.downIndicator);
        leftRotateIndicator = findViewById(IdRes.leftRotateIndicator);
        rightRotateIndicator = findViewById(IdRes.rightRotateIndicator);

        topPanelLayout = findViewById(IdRes.topPanelLayout);
        frontIndicator = findViewById(IdRes.frontIndicator);
        backIndicator = findViewById(IdRes.backIndicator);
        leftIndicator = findViewById(IdRes.leftIndicator);
        rightIndicator = findViewById(IdRes.rightIndicator);

        bottomPanelLayout = findViewById(IdRes.bottomPanelLayout);
        togglePanelButton = findViewById(IdRes.togglePanelButton);

        speedButton = findViewById(IdRes.speedButton);

        infoLayout = findViewById(IdRes.infoLayout);
        infoButton = findViewById(IdRes.infoButton);
        exportButton = findViewById(IdRes.exportButton);
        // The export button is hidden when either BuildVariant check returns true.
        if (BuildVariant.isOemF11Build()||BuildVariant.isOemBuild()){
            exportButton.setVisibility(View.GONE);
        }else {
            exportButton.setVisibility(View.VISIBLE);
        }

        // The map is initialized here, before the route is drawn by the delayed message 2 sent at
        // the end of this method.
        mapView.initMap(this);

        // The duration is divided by 60 and shown with two decimals, for example 150 becomes "2.50
        // min".
        double duration = flyInfo.getFlightDuration() / 60.0;
        durationText.setText(String.format(Locale.getDefault(), "%.2f min", duration));
        unitMode = SettingsStore.getInstance().getUnit();
        // Same unit choice as updateDetailsAt, but only the maximum distance comes from data; the
        // live fields start at zero until a sample is shown, and in mode 15 the maximum distance
        // stays in metres.
        switch (unitMode) {
            case 5:
                maxDistanceText.setText(UnitAndByteUtils.formatOneDecimal("%s ft", UnitAndByteUtils.metersToFeet(flyInfo.getMaxDistance())));
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s ft", 0f));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s ft", 0f));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s ft/s", 0f));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s ft/s", 0f));
                break;
            case 15:
                maxDistanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyInfo.getMaxDistance()));
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s m", 0f));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", 0f));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s km/h", 0f));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s km/h", 0f));
                break;
            default:
                maxDistanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", flyInfo.getMaxDistance()));
                heightText.setText(UnitAndByteUtils.formatOneDecimal("%s m", 0f));
                distanceText.setText(UnitAndByteUtils.formatOneDecimal("%s m", 0f));
                horizontalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s m/s", 0f));
                verticalSpeedText.setText(UnitAndByteUtils.formatOneDecimal("%s m/s", 0f));
                break;
        }
        // A maximum of size-1 keeps every progress value a valid index, for example 120 samples
        // give progress 0..119.
        playbackSeekBar.setMax(detailList.size() - 1);
        // The play button's click handler unboxes this tag, so it must be set before the first
        // click.
        playButton.setTag(false);
        // The route is drawn 1500 ms later through message 2, not synchronously here.
        playbackHandler.sendEmptyMessageDelayed(2, 1500);
    }

    @SuppressLint("HandlerLeak")
    private Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // setProgress triggers onProgressChanged, which renders the sample; with three
                    // samples at 1x, ticks show 0, 1 and 2 one second apart, and on the tick that
                    // shows 2 the else branch runs in the same tick and returns the bar to 0.
                    playbackSeekBar.setProgress(currentIndex);
                    if (currentIndex < detailList.size() - 1) {
                        currentIndex += 1;
                        // The delay shrinks with speed: 1x gives 1000 ms, 2x 500 ms, 4x 250 ms and
                        // 8x 125 ms.
                        sendEmptyMessageDelayed(0, 1000 / playbackSpeed);
                    } else {
                        // Resetting the bar to 0 also resets currentIndex through the listener, so
                        // the next play starts from the first sample.
                        playbackSeekBar.setProgress(0);
                        playbackSeekBar.setProgress(0);
                        playButton.setImageResource(DrawableRes.playIcon);
                        playButton.setTag(false);
                    }
                    break;
                case 2:
                    // The route includes only samples whose latitude and longitude are both
                    // non-zero, and keeps their recorded order.
                    List<LngLat> lngLats = new ArrayList<>();
                    for (FlyDetailInfoBean fi : detailList) {
                        if (fi.getLat() != 0 && fi.getLon() != 0) {
                            lngLats.add(new LngLat(fi.getLon(), fi.getLat()));
                        }
                    }
                    mapView.drawRoute(lngLats);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * FileProvider builds a content URI under the authority package name plus ".fileProvider",
     * which must match a provider declared in the manifest, and the chooser offers every app that
     * accepts a text/plain ACTION_SEND.
     */
    public void shareFile(File file) {
        Uri contentUri = FileProvider.getUriForFile(MainApplication.getInstance2().getApplicationContext(), AppUtils.getPackageName() + ".fileProvider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "share"));
    }

    @Override
    public void onHeadingChanged(float heading) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The display rotation is read on each callback, so the offset follows the screen
        // orientation at that moment.
        int rotation = wm.getDefaultDisplay().getRotation();
        // 朝向加 90 度偏移，屏幕旋转 270 度时再减 180 度
        float mapHeading = (heading + 90f) % 360f;
        if (rotation == Surface.ROTATION_270) {
            mapHeading -= 180f;
        }

        if (mapView != null) {
            // 更新地图旋转角度
            mapView.setOrientation((int) mapHeading);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 恢复地图生命周期
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停地图生命周期
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending playback ticks and a route draw not yet run, so neither touches views
        // after destruction.
        playbackHandler.removeCallbacksAndMessages(null);
        // 销毁地图生命周期，释放地图资源
        mapView.onDestroy();
        // Pairs with the registration in onCreate.
        HeadingSensor.getInstance().removeListener(this);
    }
}
