/*
 * Lets the user set height, distance and speed limits with three seek bars and a limit switch,
 * then sends them to the aircraft. onViewCreated binds the views, loadLimits picks each bar's
 * minimum and maximum from the protocol, build variant and camera mode and fills the bars from
 * SettingsStore, then bindListeners attaches the handlers and the fragment registers on EventBus.
 * Each bar holds an offset from its minimum, so a value is always min plus progress. Apply sends
 * the values by one of two routes chosen by protocol, and an EventBus message of type 103 closes
 * the progress dialog and hides Apply.
 */
package app.zone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.model.PlayInfo;

import app.drone.BuildVariant;
import app.drone.DroneCommands;
import app.drone.FlightSettingSender;
import app.drone.SettingsStore;
import app.flight.MainApplication;
import app.log.LogHelper;
import app.log.Logger;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import org.greenrobot.eventbus.ThreadMode;

import static app.drone.UnitAndByteUtils.metersToFeet;

public class FlightLimitFragment extends Fragment {


    /**
     * Bounds for each bar, shown with unit m or converted through metersToFeet. They are static,
     * so all instances share them, and loadLimits rewrites them every time a view is created; the
     * values here only hold until then.
     */
    private static int heightMin = 20;
    private static int heightMax = 1500;

    private static int distanceMin = 10;
    private static int distanceMax = 120;
    private static int speedMin = 10;
    private static int speedMax = 120;
    /**
     * Whether texts show feet. It is set in onViewCreated and again in updateLabels, and every
     * text update in the listeners reads it.
     */
    private boolean imperial=false;

    private SettingsStore settingsStore=SettingsStore.getInstance();

    /**
     * Turns the bar position back into a value: with heightMin 20 and progress 100 this returns
     * 120. getDistance and getSpeed work the same way with their own minimum.
     */
    private int getHeight(){
       return heightMin+heightSeekBar.getProgress();
    }

    private int getDistance(){
        return distanceMin+distanceSeekBar.getProgress();
    }

    private int getSpeed(){
        return speedMin+speedSeekBar.getProgress();
    }

    // UI
    Switch limitSwitch;

    TextView heightRangeText;
    SeekBar heightSeekBar;
    TextView heightValue;

    SeekBar distanceSeekBar;
    TextView distanceValue;

    TextView distanceRangeText;

    SeekBar speedSeekBar;
    TextView speedValue;

    TextView speedRangeText;

    Button applyButton;

    TextView modeHintText;

    /**
     * Created on the first Apply and reused after that. It is dismissed by the 103 event, by a
     * failed frame check, or when the view is destroyed.
     */
    private ProgressDialog progressDialog;

    /**
     * Must run after loadLimits. The initial setChecked and setProgress calls there happen before
     * any listener is attached, so loading neither opens the disable dialog nor shows Apply.
     */
    private void bindListeners() {


        limitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning limits on locks the bars and moves them to fixed values: 30 for height
                // and distance, 20 for speed. With heightMin 20 the height progress is 10. Each
                // setProgress also fires the seek bar listener, which rewrites the text and shows
                // Apply.
                if (isChecked) {
                    heightSeekBar.setEnabled(false);
                    distanceSeekBar.setEnabled(false);

                    speedSeekBar.setEnabled(false);

                    heightSeekBar.setProgress(30-heightMin);
                    distanceSeekBar.setProgress(30- distanceMin);


                    speedSeekBar.setProgress(20- speedMin);

                    heightValue.setText(String.valueOf(imperial ? (int) metersToFeet(30) : 30));
                    distanceValue.setText(String.valueOf(imperial ? (int) metersToFeet(30) : 30));

                    speedValue.setText(String.valueOf(imperial ? (int) metersToFeet(20) : 20));
                } else {
                    Logger.debug("---onCheckedChanged--");
                    // Turning limits off needs confirmation, and the dialog cannot be dismissed
                    // without choosing a button.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(getString(ResourceIds.disableLimitMessage));

                    alertDialog.setNegativeButton(getString(ResourceIds.disableLimitCancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel re-checks the switch, which runs the checked branch
                                    // again and restores the fixed values.
                                    limitSwitch.setChecked(true);
                                }
                            });
                    alertDialog.setPositiveButton(getString(ResourceIds.disableLimitConfirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();



                                    heightSeekBar.setEnabled(true);
                                    distanceSeekBar.setEnabled(true);

                                    speedSeekBar.setEnabled(true);

                                    // Confirming unlocks the bars and moves height and distance to
                                    // their maximum; for example, a 20–1500 height range gives
                                    // progress 1480.
                                    heightSeekBar.setProgress(heightMax-heightMin);
                                    distanceSeekBar.setProgress(distanceMax- distanceMin);

                                    heightValue.setText(String.valueOf(imperial ? (int) metersToFeet(heightMax) : heightMax));
                                    distanceValue.setText(String.valueOf(imperial ? (int) metersToFeet(distanceMax) : distanceMax));


                                    // Speed goes to 100 on high-speed builds and to 30 otherwise.
                                    // With speedMin and distanceMin both 10, speed progress 90
                                    // stays below distance progress 110, so the speed clamp in the
                                    // listener leaves it alone.
                                    if(BuildVariant.isHighSpeedModel()||BuildVariant.isHighSpeedVariant()){
                                        speedSeekBar.setProgress(100- speedMin);
                                        speedValue.setText(String.valueOf(imperial ? (int) metersToFeet(100) : 100));
                                    }else {
                                        speedSeekBar.setProgress(30- speedMin);
                                        speedValue.setText(String.valueOf(imperial ? (int) metersToFeet(30) : 30));
                                    }



                                }
                            });
                    alertDialog.show();

                }
            }
        });

        // One listener serves all three bars and tells them apart by view id. Any change, whether
        // from the user or from code, shows Apply.
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int seekbarId = seekBar.getId();

                if (seekbarId == IdRes.heightSeekBar){
                    if (imperial) {

                        heightValue.setText(String.valueOf((int) metersToFeet(heightMin+progress)));
                    } else {
                        heightValue.setText(String.valueOf(+heightMin+progress));
                    }
                }else if (seekbarId == IdRes.distanceSeekBar){
                    if(imperial){
                        distanceValue.setText(String.valueOf((int)metersToFeet(distanceMin+progress)));
                    }else {
                        distanceValue.setText(String.valueOf(distanceMin+progress));
                    }
                }else if(seekbarId == IdRes.speedSeekBar){
                    if (imperial){
                        // Speed progress may not exceed distance progress. The check compares raw
                        // progress, so the cap is speedMin plus the distance progress. With both
                        // minimums 10 and distance progress 20, dragging speed to 40 resets it to
                        // 20 and shows 30. The inner setProgress re-enters this method with 20,
                        // which then passes the check.
                        if (progress<=distanceSeekBar.getProgress()){
                            speedValue.setText(String.valueOf((int)metersToFeet(speedMin+progress)));
                        }else {
                            speedSeekBar.setProgress(distanceSeekBar.getProgress());
                            speedValue.setText(String.valueOf((int)metersToFeet((speedMin+ distanceSeekBar.getProgress()))));
                        }
                    }else {
                        if (progress<= distanceSeekBar.getProgress()){
                            speedValue.setText(String.valueOf(speedMin+progress));
                        }else {
                            speedSeekBar.setProgress(distanceSeekBar.getProgress());
                            speedValue.setText(String.valueOf((speedMin+ distanceSeekBar.getProgress())));
                        }
                    }
                }
                applyButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging distance below speed never reaches the speed branch above, so the same
                // clamp runs again when a touch on distance or speed ends.
                int id = seekBar.getId();
                if (id == IdRes.distanceSeekBar||id == IdRes.speedSeekBar){
                    if(speedSeekBar.getProgress()> distanceSeekBar.getProgress()){
                        speedSeekBar.setProgress(distanceSeekBar.getProgress());
                        int speed = speedMin+ distanceSeekBar.getProgress();
                        speedValue.setText(String.valueOf(imperial ? (int) metersToFeet(speed) : speed));
                    }
                }
            }
        };
        heightSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        distanceSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        speedSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is saved and sendFlag is set before the connection check, so
                // both happen even when nothing is sent.
                SettingsStore.getInstance().setNovice(limitSwitch.isChecked());
                FlightSettingSender.sendFlag = true;

                if(!MainApplication.getInstance2().isDeviceConnected()){
                    Toast.makeText(getContext(),ResourceIds.deviceNotConnected,Toast.LENGTH_SHORT).show();
                    return;
                }

                if(progressDialog ==  null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setMessage(getString(ResourceIds.settingInProgress));
                }

                if(!progressDialog.isShowing())
                    progressDialog.show();


                if(MainApplication.protocol == ProtocolEnum.FEI_SHA){
                    byte[] frame = DroneCommands.pendingFrame;
                    // The FEI_SHA route needs the last settings frame read back from the aircraft,
                    // with at least 56 bytes. Without it the dialog is closed and nothing is sent.
                    if(frame == null || frame.length < 56){
                        Logger.error("没有获取到飞机返回的设置数据，不能设置");
                        LogHelper.logMessage("没有获取到飞机返回的设置数据，不能设置");
                        progressDialog.dismiss();
                        return;
                    }

                    // Height and distance go out multiplied by 100, so 120 becomes 12000; speed is
                    // passed unchanged.
                    DroneCommands.sendSetting(getHeight()*100, getDistance()*100,getSpeed(),limitSwitch.isChecked(), DroneCommands.pendingFrame );
                    // Returning here keeps FEI_SHA from also going through FlightSettingSender.
                    return;
                }

                // Other protocols get unscaled values. The argument order here is distance,
                // height, speed, which differs from sendSetting.
                FlightSettingSender.getInstance().startSending(limitSwitch.isChecked(), getDistance(), getHeight(), getSpeed());
            }
        });
    }

    /**
     * Picks each bar's range and then loads the stored values. The views must already be bound,
     * because this sets bar maximums and the hint visibility. Height checks run in order and the
     * first match wins: isHisi, then FEI_SHA, then build variants, then protocol and camera mode.
     */
    private void loadLimits() {
        if (PlayInfo.isHisi()) {
            heightMin = 20;
            heightMax = 7000;
        } else if(MainApplication.protocol == ProtocolEnum.FEI_SHA){
            heightMin = 20;
            heightMax = 1000;
        }else if(BuildVariant.isHeightLimit1200Model()){
            heightMin = 20;
            heightMax = 1200;
        }else if(BuildVariant.isLowAltitudeModel()){
            heightMin = 30;
            heightMax = 500;
        }else{
            if(MainApplication.protocol == ProtocolEnum.SJ && !(MainApplication.isForce())){
                heightMin = 20;
                heightMax = 1500;
            } else if(MainApplication.cameraMode==7){
                heightMin = 20;
                heightMax = 800;
            } else if(MainApplication.cameraMode==8){
                heightMin = 20;
                heightMax = 3000;
            } else if(MainApplication.cameraMode==11 || MainApplication.cameraMode==12){
                heightMin = 20;
                heightMax = 800;
            }else if (MainApplication.cameraMode==9 || MainApplication.cameraMode==10){
                heightMin = 20;
                heightMax = 3500;
            } else {
                heightMin = 20;
                heightMax = 3000;
            }
        }

        // The hint text is shown only for FEI_SHA.
        if(MainApplication.protocol == ProtocolEnum.FEI_SHA){
            distanceMin = 10;
            distanceMax = 120;
            modeHintText.setVisibility(View.VISIBLE);
        }else {
            distanceMin = 30;
            distanceMax = 120;
            modeHintText.setVisibility(View.GONE);
        }
        if(MainApplication.protocol == ProtocolEnum.HACK_FLY){
            speedMin = 20;
            speedMax = 30;
        }else {
            speedMin = 15;
            speedMax = 120;
        }

        // For any protocol other than HACK_FLY and FEI_SHA, these values replace the height,
        // distance and speed ranges chosen above.
        if(MainApplication.protocol != ProtocolEnum.HACK_FLY && MainApplication.protocol != ProtocolEnum.FEI_SHA){
            heightMin = 20;
            heightMax = 1500;
            distanceMin = 10;
            distanceMax = 120;
            speedMin = 10;
            speedMax = 120;
        }

        // Each bar runs from 0 to max minus min, so a 20–1500 height range gives max 1480.
        heightSeekBar.setMax(heightMax-heightMin);
        distanceSeekBar.setMax(distanceMax-distanceMin);
        speedSeekBar.setMax(speedMax- speedMin);

        limitSwitch.setChecked(settingsStore.isNovice());
        // Stored values become offsets. A stored value below the minimum gives a negative
        // progress, which SeekBar clamps to 0. The speed bar is filled from getReturnAltitude.
        heightSeekBar.setProgress(settingsStore.getFlyAltitude()-heightMin);
        distanceSeekBar.setProgress(settingsStore.getDistance()- distanceMin);
        speedSeekBar.setProgress(settingsStore.getReturnAltitude()- speedMin);

        // The bars can be edited only while limits are off.
        heightSeekBar.setEnabled(!settingsStore.isNovice());
        distanceSeekBar.setEnabled(!settingsStore.isNovice());

        speedSeekBar.setEnabled(!settingsStore.isNovice());
        // Apply stays hidden until a bar changes.
        applyButton.setVisibility(View.GONE);
        updateLabels();

    }

    /**
     * Rewrites the range and value texts for the current unit. In feet, each meter value goes
     * through metersToFeet and is truncated to int. Fixed-limit models show only a fixed 30 for
     * height and distance and hide their value texts.
     */
    private void updateLabels() {
        // unit 5 means imperial (feet)
        imperial = SettingsStore.getInstance().getUnit()==5;

        if(imperial){
            if (BuildVariant.isFixedLimitModel()){
                heightRangeText.setText(String.format(getString(ResourceIds.heightFixedRange),(int)metersToFeet(30),"ft"));
                distanceRangeText.setText(String.format(getString(ResourceIds.distanceFixedRange),(int)metersToFeet(30),"ft"));
                heightValue.setVisibility(View.INVISIBLE);
                distanceValue.setVisibility(View.INVISIBLE);
            }else {
                // The range format takes default, unit, min, max, unit. The defaults 30 and 20
                // match the values applied when limits are turned on.
                heightRangeText.setText(String.format(getString(ResourceIds.heightRange),(int)metersToFeet(30),"ft",(int)metersToFeet(heightMin),(int)metersToFeet(heightMax),"ft"));
                distanceRangeText.setText(String.format(getString(ResourceIds.distanceRange),(int)metersToFeet(30),"ft",(int)metersToFeet(distanceMin),(int)metersToFeet(distanceMax),"ft"));
            }

            speedRangeText.setText(String.format(getString(ResourceIds.speedRange),(int)metersToFeet(20),"ft",(int)metersToFeet(speedMin), (int)metersToFeet(speedMax),"ft"));
            heightValue.setText(String.valueOf((int)metersToFeet(heightMin+heightSeekBar.getProgress())));
            distanceValue.setText(String.valueOf((int)metersToFeet(distanceMin+distanceSeekBar.getProgress())));
            speedValue.setText(String.valueOf((int)metersToFeet(speedMin+speedSeekBar.getProgress())));
        }else {
            if (BuildVariant.isFixedLimitModel()){
                heightRangeText.setText(String.format(getString(ResourceIds.heightFixedRange),30,"m"));
                distanceRangeText.setText(String.format(getString(ResourceIds.distanceFixedRange),30,"m"));
                heightValue.setVisibility(View.INVISIBLE);
                distanceValue.setVisibility(View.INVISIBLE);
            }else {
                heightRangeText.setText(String.format(getString(ResourceIds.heightRange),30,"m",heightMin,heightMax,"m"));
                distanceRangeText.setText(String.format(getString(ResourceIds.distanceRange),30,"m",distanceMin,distanceMax,"m"));
            }

            speedRangeText.setText(String.format(getString(ResourceIds.speedRange),20,"m",speedMin,speedMax,"m"));
            heightValue.setText(String.valueOf(heightMin+heightSeekBar.getProgress()));
            distanceValue.setText(String.valueOf(distanceMin+distanceSeekBar.getProgress()));
            speedValue.setText(String.valueOf(speedMin+speedSeekBar.getProgress()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.layoutFlightLimit, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null)
            progressDialog.dismiss();
        // Nulling the field makes the next view create a new dialog for its own context.
        progressDialog = null;
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on each reshow, because updateLabels re-reads the unit setting.
        if(!hidden){
            updateLabels();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {
        // Type 103 is handled as the end of a send: the dialog closes, a success toast appears,
        // and Apply hides until the next edit.
        if(event.type ==  103){
            if(progressDialog != null)
                progressDialog.dismiss();

            Toast.makeText(getActivity(), getString(ResourceIds.settingSuccess), Toast.LENGTH_SHORT).show();
            applyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        limitSwitch=view.findViewById(IdRes.limitSwitch);
        heightRangeText=view.findViewById(IdRes.heightRangeText);
        heightSeekBar=view.findViewById(IdRes.heightSeekBar);
        heightValue=view.findViewById(IdRes.heightValue);
        distanceSeekBar=view.findViewById(IdRes.distanceSeekBar);
        distanceValue=view.findViewById(IdRes.distanceValue);
        distanceRangeText=view.findViewById(IdRes.distanceRangeText);
        speedSeekBar=view.findViewById(IdRes.speedSeekBar);
        speedValue=view.findViewById(IdRes.speedValue);
        speedRangeText=view.findViewById(IdRes.speedRangeText);
        applyButton=view.findViewById(IdRes.applyButton);
        modeHintText=view.findViewById(IdRes.modeHintText);
        imperial = SettingsStore.getInstance().getUnit()==5;
        // Limits and stored values must load before listeners attach. The EventBus registration is
        // undone in onDestroyView.
        loadLimits();
        bindListeners();
        EventBus.getDefault().register(this);
    }
}
