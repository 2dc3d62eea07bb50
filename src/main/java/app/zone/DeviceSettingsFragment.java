/*
 * Settings screen that loads stored preferences into switches, radio groups and a channel spinner,
 * and writes each change back through SettingsStore, SharedPrefs or MainApplication. It also fills
 * device-information rows from MainApplication's static fields, and shows or hides whole sections
 * depending on BuildVariant, protocol and cameraMode. A resolution change disconnects the video
 * stream, sends the new value and shows a blocking progress dialog. That dialog closes on a
 * type-104 message or after 15 s, and the connection monitor is restarted either way. The three
 * static toggles keep their state across fragment instances and announce each change with events
 * 600 to 602.
 */
package app.zone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.baselibrary.model.PlayInfo;

import app.drone.BuildVariant;
import app.drone.FirmwareUpgrader;
import app.drone.SettingsStore;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.log.AppUtils;
import app.log.ByteConverter;
import app.log.LogHelper;
import app.log.Logger;
import app.log.SharedPrefs;
import app.log.ViewUtils;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.stream.VideoStreamManager;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceSettingsFragment extends Fragment {

    /**
     * Static, so the toggle state outlives this fragment and is drawn again in onViewCreated when
     * a new view is created.
     */
    public static boolean toggleOneOn = false;
    public static boolean toggleTwoOn = false;
    public static boolean toggleThreeOn = false;


    Switch firstSwitch;
    Switch secondSwitch;
    Switch thirdSwitch;

    RadioButton radioOption5;
    RadioButton radioOption10;
    RadioButton radioOption15;
    RadioGroup intervalGroup;

    RadioButton radioValue11;
    RadioButton radioValue12;
    RadioButton radioValue13;
    RadioGroup modeGroup;

    TextView uavIdText;
    TextView uavNameText;
    TextView uavVersionText;
    TextView rcVersionText;
    TextView firmwareText;
    TextView appVersionText;

    ImageView toggleViewOne;
    ImageView toggleViewTwo;
    ImageView toggleViewThree;

    Button resetButton;

    private SettingsStore settingsManager;
    private TextView uhdModeText;
    private ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Both
     * the 15 s timeout and the type-104 dismissal are posted to it.
     */
    private final Handler uiHandler = new Handler();
    private RelativeLayout resolutionLayout;
    private RelativeLayout feiShaLayout;
    private RelativeLayout extraLayout;
    private TextView hdModeText;
    /**
     * Suppresses the first onItemSelected callback, which the spinner delivers for its initial
     * selection, so that opening the screen sends nothing.
     */
    private boolean ignoreFirstSelection = true;

    private Spinner channelSpinner;


    /**
     * Array order defines the spinner positions. The chosen entry is saved as this string and
     * later parsed to an int.
     */
    private String[] channelValues = {"36", "40", "44", "48", "149", "153", "157", "161"};


    /**
     * Called from onViewCreated only after the initial setChecked calls, so loading the stored
     * values does not trigger writes back to settingsManager.
     */
    private void bindListeners() {
        firstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                settingsManager.setShowFlyLine(isChecked);

            }
        });

        secondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                settingsManager.setShowTextHint(isChecked);

            }
        });

        thirdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                settingsManager.setAudioOpen(isChecked);

            }
        });



        // Maps the three radio ids to the stored units 5, 10 and 15. onViewCreated performs the
        // reverse mapping when the screen opens.
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == IdRes.radioOption1) {

                    settingsManager.setUnit(5);

                } else if(checkedId == IdRes.radioOption2) {

                    settingsManager.setUnit(10);

                } else if(checkedId == IdRes.radioOption3) {

                    settingsManager.setUnit(15);

                }
            }

        });


        // Maps radio ids to the stored watermark values 11, 12 and 13, mirroring the switch in
        // onViewCreated.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == IdRes.radioValue11) {

                    settingsManager.setWatermark(11);

                } else if(checkedId == IdRes.radioValue12) {

                    settingsManager.setWatermark(12);

                } else if(checkedId == IdRes.radioValue13) {

                    settingsManager.setWatermark(13);

                }
            }

        });



        // Acts only while isDeviceConnected is true; otherwise it shows a toast. After
        // confirmation, FirmwareUpgrader receives selectFirmware, then init with the context, then
        // requestUpgrade, in that order.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(MainApplication.getInstance2().isDeviceConnected()) {

                    new AlertDialog.Builder(getContext()).setTitle(ResourceIds.dialogTitle).setMessage(ResourceIds.upgradeConfirmMessage)
                            .setPositiveButton(ResourceIds.confirmLabel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    FirmwareUpgrader.getInstance().selectFirmware();

                                    TextUtils.isEmpty(MainApplication.uavVersion);

                                    FirmwareUpgrader.getInstance().init(getContext());
                                    FirmwareUpgrader.getInstance().requestUpgrade();

                                }
                            })
                            .setNegativeButton(ResourceIds.cancelLabel, null).show();


                }
                else {

                    Toast.makeText(getContext(), ResourceIds.notConnectedMessage, Toast.LENGTH_SHORT).show();

                }


            }
        });


        // Does nothing when the stored resolution is already 1. Otherwise it disconnects the
        // stream, sends 1, and shows a non-cancelable dialog whose 15 s timeout runs
        // dismissDialogTask.
        hdModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingsStore.getInstance().getTfResolution() !=1) {

                    VideoStreamManager.getInstance().disconnect();
                    MainApplication.sendExposure(1);
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(ResourceIds.resolutionSwitchingMessage));
                    progressDialog.show();

                    uiHandler.postDelayed(dismissDialogTask,15000);

                }


            }
        });

        // Same sequence as the other resolution option, but with the value 3.
        uhdModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingsStore.getInstance().getTfResolution() !=3) {

                    VideoStreamManager.getInstance().disconnect();
                    MainApplication.sendExposure(3);
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(ResourceIds.resolutionSwitchingMessage));
                    progressDialog.show();

                    uiHandler.postDelayed(dismissDialogTask,15000);

                }
            }
        });

        // Flips the shared static flag, redraws the matching background and posts event 600 with
        // no data. The other two toggles post 601 and 602.
        toggleViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换状态
                toggleOneOn = !toggleOneOn;

                if (toggleOneOn) {
                    toggleViewOne.setBackgroundResource(DrawableRes.toggleOneOn);
                } else {
                    toggleViewOne.setBackgroundResource(DrawableRes.toggleOneOff);
                }

                EventBus.getDefault().post(new EventMessage(600));

            }
        });

        toggleViewTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换状态
                toggleTwoOn = !toggleTwoOn;

                if (toggleTwoOn) {
                    toggleViewTwo.setBackgroundResource(DrawableRes.toggleTwoOn);
                } else {
                    toggleViewTwo.setBackgroundResource(DrawableRes.toggleTwoOff);
                }

                EventBus.getDefault().post(new EventMessage(601));


            }
        });

        toggleViewThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换状态
                toggleThreeOn = !toggleThreeOn;

                if (toggleThreeOn) {
                    toggleViewThree.setBackgroundResource(DrawableRes.toggleThreeOn);
                } else {
                    toggleViewThree.setBackgroundResource(DrawableRes.toggleThreeOff);
                }

                EventBus.getDefault().post(new EventMessage(602));


            }
        });





    }

    /**
     * Dismisses the dialog only if it is still showing, clearing the reference. It then restarts
     * the stream connection monitor in every case, because each resolution change disconnected the
     * stream first.
     */
    private final Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            VideoStreamManager.getInstance().startConnectionMonitor();
        }
    };

    /**
     * A value of 1 highlights the HD option and 3 highlights UHD. Any other value, for example 2,
     * leaves both unselected.
     */
    private void updateModeButtons(int SSS) {

        hdModeText.setBackgroundResource(SSS == 1 ? DrawableRes.modeSelected : DrawableRes.modeUnselected);
        uhdModeText.setBackgroundResource(SSS== 3? DrawableRes.modeSelected : DrawableRes.modeUnselected);

    }



    /**
     * Each row shows its first field when non-blank and falls back to the second otherwise. For
     * example, a blank uavUuid and a uavSerial of "A1" give "UAV ID:    A1". A row whose fields
     * are all blank is hidden.
     */
    private void refreshDeviceInfo()
    {
        if (!ByteConverter.isBlank(MainApplication.uavUuid) || !ByteConverter.isBlank(MainApplication.uavSerial))
        {
            uavIdText.setText("UAV ID:    ");
            uavIdText.append(!ByteConverter.isBlank(MainApplication.uavUuid) ? MainApplication.uavUuid : MainApplication.uavSerial);
        }
        else
        {
            uavIdText.setVisibility(View.GONE);
        }

        if (!ByteConverter.isBlank(MainApplication.uavModel) || !ByteConverter.isBlank(MainApplication.uavName))
        {
            uavNameText.setText("UAV Name:    ");
            uavNameText.append(!ByteConverter.isBlank(MainApplication.uavModel) ? MainApplication.uavModel : MainApplication.uavName);
        }
        else
        {
            uavNameText.setVisibility(View.GONE);
        }

        // uavVersion and uavVersionDate are appended back to back with no separator, uavVersion first.
        if (!ByteConverter.isBlank(MainApplication.uavVersionDate) || !ByteConverter.isBlank(MainApplication.uavVersion))
        {
            uavVersionText.setVisibility(View.VISIBLE);
            uavVersionText.setText("UAV Version:    ");

            if (!ByteConverter.isBlank(MainApplication.uavVersion))
                uavVersionText.append(MainApplication.uavVersion);

            if (!ByteConverter.isBlank(MainApplication.uavVersionDate))
                uavVersionText.append(MainApplication.uavVersionDate);
        }
        else {
            uavVersionText.setVisibility(View.GONE);
        }

        // The row is shown only when rcVersion is non-blank. rcName is prefixed with "_"
        // whether or not it is blank.
        if (!ByteConverter.isBlank(MainApplication.rcVersion))
        {
            rcVersionText.setText("RC Version:    ");
            rcVersionText.append(MainApplication.rcName + "_" + MainApplication.rcVersion);
        }
        else
        {
            rcVersionText.setVisibility(View.GONE);
        }

        if (!ByteConverter.isBlank(PlayInfo.firmwareVer))
        {
            firmwareText.setVisibility(View.VISIBLE);
            firmwareText.setText("" + PlayInfo.firmwareVer);
            // "relayAppVersion-relayFirmwareVersion" is appended only when relayAppVersion is non-blank.
            if (!ByteConverter.isBlank(MainApplication.relayAppVersion))
                firmwareText.append("  " + MainApplication.relayAppVersion + "-" + MainApplication.relayFirmwareVersion);
        }
        else
        {
            firmwareText.setVisibility(View.GONE);
        }

        // Under FEI_SHA, this overwrites the version row set above. ssidName is parsed as a
        // decimal integer and shown in hex, so "255" shows "ff" and null shows an empty row. A
        // non-numeric value makes parseInt throw NumberFormatException.
        if(MainApplication.protocol == ProtocolEnum.FEI_SHA) {

            uavVersionText.setVisibility(View.VISIBLE);
            uavVersionText.setText(MainApplication.ssidName != null ?Integer.toHexString(Integer.parseInt(MainApplication.ssidName)):"");

        }

        appVersionText.setText(""+ AppUtils.getVersionName());
        // The suffix is added only when gimbalVersion is non-empty, e.g. "1.2" and "x" give
        // "1.2_x".
        if(!TextUtils.isEmpty(MainApplication.gimbalVersion))
        appVersionText.append("_"+ MainApplication.gimbalVersion);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragmentDeviceSettings, container, false);
    }

    // ===========================================================================================

    @Override
    public void onDestroyView()
    {
        // Undoes the registration made in onViewCreated. Once the pending timeout is removed, a
        // still-referenced dialog is closed synchronously by running the task directly, which also
        // restarts the connection monitor.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacks(dismissDialogTask);
        if (progressDialog != null) {
            dismissDialogTask.run();
        }

    }

    // ===========================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage msg)
    {


        // Only type 104 is handled, and its data must be an Integer resolution value, e.g. 3
        // highlights UHD.
        switch (msg.type)
        {

            case 104:
                if(uiHandler != null)  {

                    uiHandler.removeCallbacks(dismissDialogTask); // 防止重复触发
                    // Posting rather than calling run means the dismissal happens on a later pass
                    // of the main loop. Removing the callback first ensures the 15 s timeout
                    // cannot run the task a second time.
                    uiHandler.post(dismissDialogTask);
                }


                updateModeButtons((int)msg.data);
                break;

        }
    }

    // ===========================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        firstSwitch = view.findViewById(IdRes.switchOption1);
        secondSwitch = view.findViewById(IdRes.switchOption2);
        thirdSwitch = view.findViewById(IdRes.switchOption3);

        radioOption5 =view.findViewById(IdRes.radioOption1);
        radioOption10 =view.findViewById(IdRes.radioOption2);
        radioOption15 =view.findViewById(IdRes.radioOption3);
        intervalGroup =view.findViewById(IdRes.intervalGroup);

        uavIdText = view.findViewById(IdRes.uav_id);
        uavNameText = view.findViewById(IdRes.uav_name);
        uavVersionText = view.findViewById(IdRes.uav_version);
        rcVersionText = view.findViewById(IdRes.rc_version);
        firmwareText = view.findViewById(IdRes.firmware);
        appVersionText = view.findViewById(IdRes.app_version);

        resetButton =view.findViewById(IdRes.installButton);

        resolutionLayout = view.findViewById(IdRes.resolutionLayout);
        hdModeText = view.findViewById(IdRes.hdModeText);
        uhdModeText = view.findViewById(IdRes.uhdModeText);

        toggleViewOne = view.findViewById(IdRes.toggleViewOne);
        toggleViewTwo = view.findViewById(IdRes.toggleViewTwo);
        toggleViewThree = view.findViewById(IdRes.toggleViewThree);

        feiShaLayout = view.findViewById(IdRes.feiShaLayout);
        extraLayout = view.findViewById(IdRes.extraLayout);


        modeGroup =view.findViewById(IdRes.modeGroup);
        radioValue11 =view.findViewById(IdRes.radioValue11);
        radioValue12 =view.findViewById(IdRes.radioValue12);
        radioValue13 =view.findViewById(IdRes.radioValue13);

        channelSpinner = view.findViewById(IdRes.spinner_channel);


        // Must be assigned before bindListeners, whose callbacks write through this field.
        settingsManager = SettingsStore.getInstance();


        if(BuildVariant.isAltUnitBuild()) {

            radioOption10.setText(ResourceIds.unitOption10AltLabel);
            radioOption15.setText(ResourceIds.unitOption15AltLabel);

        }
        else {
            radioOption10.setText(ResourceIds.unitOption10Label);
            radioOption15.setText(ResourceIds.unitOption15Label);
        }

        firstSwitch.setChecked(settingsManager.isShowFlyLine());
        secondSwitch.setChecked(settingsManager.isShowTextHint());
        thirdSwitch.setChecked(settingsManager.isAudioOpen());


        // In alt-unit builds the third interval option is hidden. A stored unit that matches none
        // of 5, 10 or 15 leaves the whole group unchecked.
        if(BuildVariant.isAltUnitBuild()) {
            radioOption15.setVisibility(View.GONE);
        }
        switch (settingsManager.getUnit()) {
            case 5:
                radioOption5.setChecked(true);
                break;
            case 10:
                radioOption10.setChecked(true);
                break;
            case 15:
                radioOption15.setChecked(true);
                break;
        }

        switch (settingsManager.getWatermark()) {
            case 11:
                radioValue11.setChecked(true);
                break;
            case 12:
                radioValue12.setChecked(true);
                break;
            case 13:
                radioValue13.setChecked(true);
                break;
        }

        refreshDeviceInfo();

        // The reset button is hidden for the SJ protocol or any of the listed variants. Otherwise
        // it is shown only when AppUtils.isChinese() is true, and in every other case it keeps its
        // visibility from the layout.
        if(MainApplication.protocol == ProtocolEnum.SJ || BuildVariant.isCedarDroneF11() || BuildVariant.isExtraSettingsBuild() || BuildVariant.isExtendedBuild()) {

            resetButton.setVisibility(View.GONE);

        }
        else {

            if(AppUtils.isChinese()) {

                resetButton.setVisibility(View.VISIBLE);

            }


        }

        // Blocked while flying or under FEI_SHA. The state is applied through ViewUtils and also
        // through setEnabled.
        if (FlightActivity.flying || MainApplication.protocol == ProtocolEnum.FEI_SHA) {

            ViewUtils.setViewEnabled(resetButton, false);
            resetButton.setEnabled(false);

        } else {

            ViewUtils.setViewEnabled(resetButton, true);
            resetButton.setEnabled(true);

        }

        if(MainApplication.protocol == ProtocolEnum.FEI_SHA) {

            feiShaLayout.setVisibility(View.VISIBLE);

        }
        else {

            feiShaLayout.setVisibility(View.GONE);

        }



        if(BuildVariant.isMeadowAirGps()) {

            view.findViewById(IdRes.title5).setVisibility(View.GONE);
            view.findViewById(IdRes.section5).setVisibility(View.GONE);


        }

        Logger.log("分辨率切换是否支持", MainApplication.cameraMode, MainApplication.connected);
        LogHelper.logMessage("分辨率切换是否支持: "+MainApplication.connected);

        // In the extended build, the row appears only when connected. A deviceId of 52 or 64 gets
        // the 20/30 fps labels and any other deviceId gets 15/25. cameraMode 7, 8, 11 or 12 then
        // forces 20/30. For example, deviceId 10 with cameraMode 8 ends as "4K/20fps".
        if(BuildVariant.isExtendedBuild() && MainApplication.connected) {

            if(PlayInfo.deviceId + 0 == 52  || PlayInfo.deviceId + 0 == 64) {

                uhdModeText.setText("4K/20fps");
                hdModeText.setText("2.7K/30fps");

            }
            else {

                uhdModeText.setText("4K/15fps");
                hdModeText.setText("2.7K/25fps");
            }

            if(MainApplication.cameraMode == 7 || MainApplication.cameraMode == 8 || MainApplication.cameraMode == 11 || MainApplication.cameraMode == 12) {

                uhdModeText.setText("4K/20fps");
                hdModeText.setText("2.7K/30fps");

            }

            resolutionLayout.setVisibility(View.VISIBLE);
            updateModeButtons(SettingsStore.getInstance().getTfResolution());


        }
        else if(BuildVariant.isFPro() && (MainApplication.cameraMode == 3 || MainApplication.cameraMode == 5 || MainApplication.cameraMode == 7 || MainApplication.cameraMode == 8 || MainApplication.cameraMode == 11 || MainApplication.cameraMode == 12)) {

            if(PlayInfo.deviceId + 0 == 52  || PlayInfo.deviceId + 0 == 64) {

                uhdModeText.setText("4K/20fps");
                hdModeText.setText("2.7K/30fps");

            }
            else {

                uhdModeText.setText("4K/15fps");
                hdModeText.setText("2.7K/25fps");
            }

            if(MainApplication.cameraMode == 7 || MainApplication.cameraMode == 8 || MainApplication.cameraMode == 11 || MainApplication.cameraMode == 12) {

                uhdModeText.setText("4K/20fps");
                hdModeText.setText("2.7K/30fps");

            }

            resolutionLayout.setVisibility(View.VISIBLE);
            updateModeButtons(SettingsStore.getInstance().getTfResolution());


        }
        else if(BuildVariant.isFixedResolutionBuild()) {

            uhdModeText.setText("4K/20fps");
            hdModeText.setText("2.7K/30fps");

            resolutionLayout.setVisibility(View.VISIBLE);
            updateModeButtons(SettingsStore.getInstance().getTfResolution());

        }
        else {

            resolutionLayout.setVisibility(View.GONE);

        }


        if(BuildVariant.isExtendedBuild() || BuildVariant.isExtraSettingsBuild() || BuildVariant.isCedarDroneF11()) {

            extraLayout.setVisibility(View.VISIBLE);

        }
        else {

            extraLayout.setVisibility(View.GONE);


        }



        // Draws the static toggle state, which may have been changed by an earlier instance of
        // this fragment.
        toggleViewOne.setBackgroundResource(toggleOneOn?DrawableRes.toggleOneOn:DrawableRes.toggleOneOff);
        toggleViewTwo.setBackgroundResource(toggleTwoOn?DrawableRes.toggleTwoOn:DrawableRes.toggleTwoOff);
        toggleViewThree.setBackgroundResource(toggleThreeOn?DrawableRes.toggleThreeOn:DrawableRes.toggleThreeOff);


        // Listeners are attached only now, after every initial value is set. The bus registration
        // is paired with unregister in onDestroyView.
        bindListeners();
        EventBus.getDefault().register(this);




        // Falls back to the first channel entry when nothing has been saved yet.
        String savedValue = SharedPrefs.getInstance(getContext()).getString("wifi_channel", channelValues[0]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), LayoutIds.spinnerItem, channelValues);
        channelSpinner.setAdapter(adapter);
        channelSpinner.setSelection(indexOfChannel(savedValue));
        // Resets the flag because the field keeps its value when the fragment's view is recreated,
        // and the new spinner will report its initial selection again.
        ignoreFirstSelection = true;

        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (ignoreFirstSelection) {
                    ignoreFirstSelection = false;
                } else {

                    // The selected string is saved and its int form is passed on. For example,
                    // position 4 saves "149" and sends 149.
                    int brightness = Integer.parseInt(channelValues[position]);

                    SharedPrefs.getInstance(getContext()).putString("wifi_channel", channelValues[position]);
                    MainApplication.getInstance2().sendBrightness(brightness);

                    new AlertDialog.Builder(getContext())
                            .setTitle(ResourceIds.dialogTitle)
                            .setCancelable(false)
                            .setMessage(ResourceIds.channelChangedMessage)
                            .setPositiveButton(ResourceIds.okLabel, new DialogInterface.OnClickListener() {

                                // Empty handler, so the button only closes the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            })
                            .show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


    }

    /**
     * Linear search over channelValues, for example "153" returns 5. An unknown value returns 0. A
     * null argument throws NullPointerException on equals.
     */
    public int indexOfChannel(String value) {
        for (int i = 0; i < channelValues.length; i++) {


            if (value.equals(channelValues[i])) {
                return i;
            }
        }
        return 0; // 默认第一个
    }


    // ===========================================================================================

}
