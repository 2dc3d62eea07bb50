/*
 * Shows the details of one selected item as eight sections of text views. Each section has its own
 * show method, which runs when the matching LiveData of the activity-scoped DetailViewModel emits.
 * onCreateView inflates the layout and caches every TextView in a field. onActivityCreated runs
 * later and registers the observers and the copy click handler, so all of those callbacks rely on
 * the fields already being set. Each show method ignores null, otherwise overwrites its own views,
 * and every one of them also writes the shared title view.
 */
package ui.detail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Locale;

import app.log.Logger;
import app.resources.IdRes;
import app.resources.LayoutIds;
import model.BluetoothInfo;
import model.CellInfo;
import model.GpsInfo;
import model.NeighborCellInfo;
import model.SensorInfo;
import model.ServiceInfo;
import model.SimInfo;

public class DetailFragment extends Fragment {
    private TextView statusText;
    /**
     * Written by every show method, so it shows the title of whichever section emitted last.
     */
    private TextView titleText;
    private TextView nameText;
    private TextView signalText;
    private TextView lastSeenText;
    private TextView firstSeenText;
    private TextView extraText;
    private TextView codeText;
    private TextView primaryCellSubtitleText;
    private TextView primaryCellDetailOneText;
    private TextView primaryCellDetailTwoText;
    private TextView primaryCellMessageText;
    /**
     * A TextView used as a button; its click listener is attached in onActivityCreated.
     */
    private TextView copyButton;
    private TextView secondaryCellSubtitleText;
    private TextView secondaryCellDetailOneText;
    private TextView secondaryCellDetailTwoText;
    private TextView secondaryCellMessageText;
    private TextView neighborSubtitleText;
    private TextView neighborCodeText;
    private TextView firstValueText;
    private TextView secondValueText;
    private TextView thirdValueText;
    private TextView fourthValueText;
    private TextView fifthValueText;
    private TextView sixthValueText;
    private TextView seventhValueText;
    private TextView eighthValueText;
    private TextView ninthValueText;
    private TextView tenthValueText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView eleventhValueText;
    private TextView twelfthValueText;
    private TextView thirteenthValueText;
    private TextView simSubtitleText;
    private TextView carrierText;
    private TextView simStatusText;
    private TextView numberText;
    private TextView operatorText;
    private TextView bluetoothSubtitleText;
    private TextView rssiText;
    private TextView addressText;
    private TextView gpsSubtitleText;
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView accuracyText;
    private TextView altitudeText;
    private TextView satellitesText;
    private TextView providerText;
    private TextView speedText;
    private TextView bearingText;
    private TextView timeFixedText;
    private TextView timeUpdatedText;
    private TextView gpsStatusText;
    private TextView gpsExtraText;
    private TextView sensorSubtitleText;
    private TextView valueCountText;
    private TextView unitText;

    /**
     * Takes and sets no arguments, because all displayed data arrives through the activity-scoped
     * view model instead.
     */
    static DetailFragment newInstance() {
        return new DetailFragment();
    }

    /**
     * Shrinks long messages: text of more than 20 characters is drawn at 10 scaled pixels,
     * otherwise at 14. For example, a 25-character message gets 10 and a 20-character one gets 14.
     * getMessage must not return null, since its length is read.
     */
    private void setMessage(CellInfo info, TextView textView) {
        textView.setTextSize(info.getMessage().length() > 20 ? 10.0F : 14.0F);
        textView.setText(info.getMessage());
    }

    /**
     * 显示服务信息
     * @param serviceInfo 服务信息
     */
    private void showServiceInfo(ServiceInfo serviceInfo) {
        // A null emission leaves the previously shown service values on screen.
        if (serviceInfo == null) {
            return;
        }

        // Joins signal strength and network name into one line; rssi -60 with ssid "Home" reads
        // "-60 dBm, Home".
        String formatRssi = serviceInfo.rssi + " dBm" + ", " + serviceInfo.ssid;
        signalText.setText(formatRssi);
        nameText.setText(serviceInfo.name);

        statusText.setText(serviceInfo.getStatus());
        // Connected services show their status in red and all others in gray; Color constants are
        // ARGB ints, so setTextColor takes them without a resource lookup.
        int colorRes = serviceInfo.isConnected() ? Color.RED : Color.GRAY;
        statusText.setTextColor(colorRes);

        titleText.setText(serviceInfo.getTitle());

        Logger.log("时间戳", serviceInfo.getTimestamp());
        // Locale.US fixes the "%s ago" formatting regardless of device locale; the elapsed text
        // itself comes from TimeUtils.formatElapsed, here for lastSeen and on the next line for
        // firstSeen.
        lastSeenText.setText(String.format(Locale.US, "%s ago", TimeUtils.formatElapsed(serviceInfo.lastSeen)));
        firstSeenText.setText(String.format(Locale.US, "%s ago", TimeUtils.formatElapsed(serviceInfo.firstSeen)));

        extraText.setText(serviceInfo.getExtra());
    }

    /**
     *  显示A区信息
     */
    private void showPrimaryCell(CellInfo cellInfo) {
        if (cellInfo == null) return;

        titleText.setText(cellInfo.getTitle());
        primaryCellSubtitleText.setText(cellInfo.getSubtitle());
        // Detail values are objects rendered with toString, so getDetailOne and getDetailTwo must
        // not return null.
        primaryCellDetailOneText.setText(cellInfo.getDetailOne().toString());
        primaryCellDetailTwoText.setText(cellInfo.getDetailTwo().toString());
        // 设置文本
        setMessage(cellInfo, primaryCellMessageText);
    }

    /**
     * 显示B区信息
     */
    private void showSecondaryCell(CellInfo cellInfo) {
        // Same steps as showPrimaryCell but into the secondary views, with setMessage applying the
        // same 20-character size rule to the secondary message.
        if (cellInfo == null) return;

        titleText.setText(cellInfo.getTitle());
        secondaryCellSubtitleText.setText(cellInfo.getSubtitle());
        secondaryCellDetailOneText.setText(cellInfo.getDetailOne().toString());
        secondaryCellDetailTwoText.setText(cellInfo.getDetailTwo().toString());
        // 设置文本
        setMessage(cellInfo, secondaryCellMessageText);
    }

    /**
     * 显示邻居细胞信息
     * @param info NeighborCellInfo
     */
    private void showNeighborCell(NeighborCellInfo info) {
        if (info == null) return;

        // Fetched once and passed to every getter that builds a label from resources; observers
        // bound to the view lifecycle only fire while the fragment is attached, which getResources
        // needs.
        Resources resources = getResources();

        titleText.setText(info.getTitle());
        neighborSubtitleText.setText(info.getSubtitle());
        neighborCodeText.setText(info.getCode().toString());

        firstValueText.setText(info.getFirstValue(resources));
        secondValueText.setText(info.getSecondValue(resources));
        thirdValueText.setText(info.getThirdValue(resources));
        fourthValueText.setText(info.getFourthValue(resources));
        fifthValueText.setText(info.getFifthValue(resources));
        sixthValueText.setText(info.getSixthValue(resources));
        seventhValueText.setText(info.getSeventhValue(resources));
        // Unlike the other values, the eighth is rendered with toString and the twelfth is used as
        // returned, neither needing resources.
        eighthValueText.setText(info.getEighthValue().toString());
        ninthValueText.setText(info.getNinthValue(resources));
        tenthValueText.setText(info.getTenthValue(resources));
        // Start and end times have no dedicated label getters; the info's own formatValue turns
        // each into text with resources.
        startTimeText.setText(info.formatValue(info.getStartTime(), resources));
        endTimeText.setText(info.formatValue(info.getEndTime(), resources));
        eleventhValueText.setText(info.getEleventhValue(resources));
        twelfthValueText.setText(info.getTwelfthValue());
        thirteenthValueText.setText(info.getThirteenthValue(resources));

        // The name goes into codeText, a view outside the neighbor-specific group.
        codeText.setText(info.getName());
    }

    /**
     * 显示sim信息
     * @param info SimInfo
     */
    private void showSimInfo(SimInfo info) {
        if (info == null) return;
        Resources resources = getResources();

        titleText.setText(info.getTitle());
        simSubtitleText.setText(info.getSubtitle());

        // The carrier is an object rendered with toString, while the status label is built from
        // resources.
        carrierText.setText(info.getCarrier().toString());
        numberText.setText(info.getNumber());
        simStatusText.setText(info.getStatusLabel(resources));
        operatorText.setText(info.getOperator());
    }

    /**
     * 显示蓝牙信息
     * @param info BluetoothInfo
     */
    private void showBluetoothInfo(BluetoothInfo info) {
        if (info == null) return;

        titleText.setText(info.getTitle());
        bluetoothSubtitleText.setText(info.getSubtitle());

        // getRssi returns an object turned into text with toString; String.valueOf of that string
        // yields the same text.
        rssiText.setText(String.valueOf(info.getRssi().toString()));
        addressText.setText(info.getAddress());
    }

    /**
     * 显示GPS信息
     * @param info GpsInfo
     */
    private void showGpsInfo(GpsInfo info) {
        if (info == null) return;
        Resources resources = getResources();

        titleText.setText(info.getTitle());
        gpsSubtitleText.setText(info.getSubtitle());
        // Latitude, longitude and the two times are rendered with toString; accuracy, altitude,
        // speed, bearing, status and extra labels are built from resources.
        latitudeText.setText(info.getLatitude().toString());
        longitudeText.setText(info.getLongitude().toString());
        accuracyText.setText(info.getAccuracyLabel(resources));
        altitudeText.setText(info.getAltitudeLabel(resources));
        // String.valueOf turns the satellite count into text before setText; if the count were an
        // int, setText would pick the resource-id overload instead.
        satellitesText.setText(String.valueOf(info.getSatellites()));
        providerText.setText(info.getProvider());
        speedText.setText(info.getSpeedLabel(resources));
        bearingText.setText(info.getBearingLabel(resources));

        timeFixedText.setText(info.getTimeFixed().toString());
        timeUpdatedText.setText(info.getTimeUpdated().toString());
        gpsStatusText.setText(info.getStatusLabel(resources));
        gpsExtraText.setText(info.getExtraLabel(resources));
    }

    /**
     * 显示传感器信息
     * @param locationInfo SensorInfo
     */
    private void showSensorInfo(SensorInfo locationInfo) {
        if (locationInfo == null) return;

        titleText.setText(locationInfo.getTitle());
        sensorSubtitleText.setText(locationInfo.getSubtitle());
        valueCountText.setText(String.valueOf(locationInfo.getValueCount()));
        unitText.setText(locationInfo.getUnit());
    }

    /**
     * Runs after onCreateView, so every view field is set before the observers and the click
     * listener below can use them.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        // Without an activity there is no owner for the shared view model, so nothing is wired.
        if (getActivity() == null) return;
        
        super.onActivityCreated(bundle);
        // Scoping to the activity gives this fragment the same DetailViewModel instance as any
        // other fragment of that activity, so a setItem call elsewhere drives these views;
        // NewInstanceFactory creates it with its no-argument constructor on first request.
        DetailViewModel viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(DetailViewModel.class);
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered afresh with a new view. Each field feeds the show method that accepts its
        // element type: neighborCellInfo the secondary cell, wifiInfo the neighbor section,
        // bluetoothInfo the SIM section, gpsInfo the Bluetooth section, sensorInfo the GPS section
        // and locationInfo the sensor section.
        viewModel.serviceInfo.observe(getViewLifecycleOwner(), this::showServiceInfo);
        viewModel.cellInfo.observe(getViewLifecycleOwner(), this::showPrimaryCell);
        viewModel.neighborCellInfo.observe(getViewLifecycleOwner(), this::showSecondaryCell);
        viewModel.wifiInfo.observe(getViewLifecycleOwner(), this::showNeighborCell);
        viewModel.bluetoothInfo.observe(getViewLifecycleOwner(), this::showSimInfo);
        viewModel.gpsInfo.observe(getViewLifecycleOwner(), this::showBluetoothInfo);
        viewModel.sensorInfo.observe(getViewLifecycleOwner(), this::showGpsInfo);
        viewModel.locationInfo.observe(getViewLifecycleOwner(), this::showSensorInfo);
        
        // Copies whatever the primary message view currently shows, so the clipboard gets the text
        // of the latest primary cell emission.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(primaryCellMessageText.getText());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(LayoutIds.detailFragment, viewGroup, false);

        // Each lookup runs once per view creation and is cached. The show methods read these
        // fields without checks, so every id here must exist in the inflated layout, or the
        // matching setText call throws.
        statusText = inflate.findViewById(IdRes.statusText);
        titleText = inflate.findViewById(IdRes.titleText);
        nameText = inflate.findViewById(IdRes.nameText);
        signalText = inflate.findViewById(IdRes.signalText);
        lastSeenText = inflate.findViewById(IdRes.lastSeenText);
        firstSeenText = inflate.findViewById(IdRes.firstSeenText);
        extraText = inflate.findViewById(IdRes.extraText);
        codeText = inflate.findViewById(IdRes.codeText);
        primaryCellSubtitleText = inflate.findViewById(IdRes.primaryCellSubtitleText);
        primaryCellDetailOneText = inflate.findViewById(IdRes.primaryCellDetailOneText);
        primaryCellDetailTwoText = inflate.findViewById(IdRes.primaryCellDetailTwoText);
        primaryCellMessageText = inflate.findViewById(IdRes.primaryCellMessageText);
        copyButton = inflate.findViewById(IdRes.copyButton);
        secondaryCellSubtitleText = inflate.findViewById(IdRes.secondaryCellSubtitleText);
        secondaryCellDetailOneText = inflate.findViewById(IdRes.secondaryCellDetailOneText);
        secondaryCellDetailTwoText = inflate.findViewById(IdRes.secondaryCellDetailTwoText);
        secondaryCellMessageText = inflate.findViewById(IdRes.secondaryCellMessageText);
        neighborSubtitleText = inflate.findViewById(IdRes.neighborSubtitleText);
        neighborCodeText = inflate.findViewById(IdRes.neighborCodeText);
        firstValueText = inflate.findViewById(IdRes.firstValueText);
        secondValueText = inflate.findViewById(IdRes.secondValueText);
        thirdValueText = inflate.findViewById(IdRes.thirdValueText);
        fourthValueText = inflate.findViewById(IdRes.fourthValueText);
        fifthValueText = inflate.findViewById(IdRes.fifthValueText);
        sixthValueText = inflate.findViewById(IdRes.sixthValueText);
        seventhValueText = inflate.findViewById(IdRes.seventhValueText);
        eighthValueText = inflate.findViewById(IdRes.eighthValueText);
        ninthValueText = inflate.findViewById(IdRes.ninthValueText);
        tenthValueText = inflate.findViewById(IdRes.tenthValueText);
        startTimeText = inflate.findViewById(IdRes.startTimeText);
        endTimeText = inflate.findViewById(IdRes.endTimeText);
        eleventhValueText = inflate.findViewById(IdRes.eleventhValueText);
        twelfthValueText = inflate.findViewById(IdRes.twelfthValueText);
        thirteenthValueText = inflate.findViewById(IdRes.thirteenthValueText);
        simSubtitleText = inflate.findViewById(IdRes.simSubtitleText);
        carrierText = inflate.findViewById(IdRes.carrierText);
        simStatusText = inflate.findViewById(IdRes.simStatusText);
        numberText = inflate.findViewById(IdRes.numberText);
        operatorText = inflate.findViewById(IdRes.operatorText);
        bluetoothSubtitleText = inflate.findViewById(IdRes.bluetoothSubtitleText);
        rssiText = inflate.findViewById(IdRes.rssiText);
        addressText = inflate.findViewById(IdRes.addressText);
        gpsSubtitleText = inflate.findViewById(IdRes.gpsSubtitleText);
        latitudeText = inflate.findViewById(IdRes.latitudeText);
        longitudeText = inflate.findViewById(IdRes.longitudeText);
        accuracyText = inflate.findViewById(IdRes.accuracyText);
        altitudeText = inflate.findViewById(IdRes.altitudeText);
        satellitesText = inflate.findViewById(IdRes.satellitesText);
        providerText = inflate.findViewById(IdRes.providerText);
        speedText = inflate.findViewById(IdRes.speedText);
        bearingText = inflate.findViewById(IdRes.bearingText);
        timeFixedText = inflate.findViewById(IdRes.timeFixedText);
        timeUpdatedText = inflate.findViewById(IdRes.timeUpdatedText);
        gpsStatusText = inflate.findViewById(IdRes.gpsStatusText);
        gpsExtraText = inflate.findViewById(IdRes.gpsExtraText);
        sensorSubtitleText = inflate.findViewById(IdRes.sensorSubtitleText);
        valueCountText = inflate.findViewById(IdRes.valueCountText);
        unitText = inflate.findViewById(IdRes.unitText);

        return inflate;
    }
}
