/*
 * Shows a centered, non-focusable popup with an aircraft's identity and telemetry, decoded from
 * raw byte arrays, and sends a short burst of command packets after it appears. Callers push data
 * in through showHyAEInfo, which fills the two ID fields and a QR code, and through
 * showBluetoothInfo, which scales each telemetry value into display text. show() places the window
 * and starts tickRunnable on the shared handler, which sends three packets per tick through
 * MainApplication until its counter runs out. Tapping either ID text copies it to the system
 * clipboard.
 */
package com.sj.baselibrary.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.macrochip.mode.BluetoothInfoBean;
import com.valdelix.macrochip.mode.HyAEBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.flight.MainApplication;
import qrcode.QrCodeUtils;
import app.resources.LayoutIds;
import resources.ViewIds;
import app.log.ScreenUtils;

public class FlightInfoPopup {
    private PopupWindow popupWindow;
    private Context context;
    private ClipboardManager clipboardManager;

    private ImageView imageView;
    private TextView uasidView;
    private TextView headerView;
    private TextView oprIdView;
    private TextView timestampView;
    private TextView directionView;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView altitudeBaroView;
    private TextView altitudeGeoView;
    private TextView operationalStatusView;
    private TextView ridStatusView;
    private TextView distanceView;
    private TextView altitudeRefView;
    private TextView speedHorizontalView;
    private TextView speedVerticalView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the popup; construct this object on a thread that has one, normally the main thread.
     */
    android.os.Handler handler = new android.os.Handler();
    /**
     * Counts tickRunnable runs since the last show(); it is reset there and read only by
     * tickRunnable.
     */
    private int tickCount;
    /**
     * Increments before checking, so after show() resets the count it sends on runs 1 through 9
     * and stops on run 10. The first run is 200 ms after show and the rest follow every second,
     * giving nine bursts of three packets over about 8.2 seconds. Only the counter stops it;
     * dismiss() does not.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {

            tickCount++;
            if (tickCount < 10) {
                sendPingPacket();
                sendEmptyPacketAlt();
                sendEmptyPacket();

                handler.postDelayed(this, 1000);//每1000ms执行一次
            } else {
                // Run 10 posts nothing further, and removing callbacks also drops any other queued
                // copy of this runnable.
                handler.removeCallbacks(this);
            }

        }
    };

    public FlightInfoPopup(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.popup_flight_info, null);
        ButterKnife.bind(this, contentView);

        imageView = contentView.findViewById(ViewIds.iv_qr_code);
        uasidView = contentView.findViewById(ViewIds.tv_uas_id);
        headerView = contentView.findViewById(ViewIds.tv_header);
        oprIdView = contentView.findViewById(ViewIds.tv_operator_id);

        timestampView = contentView.findViewById(ViewIds.tv_timestamp);
        directionView = contentView.findViewById(ViewIds.tv_direction);
        latitudeView = contentView.findViewById(ViewIds.tv_latitude);
        longitudeView = contentView.findViewById(ViewIds.tv_longitude);
        altitudeBaroView = contentView.findViewById(ViewIds.tv_altitude_baro);
        altitudeGeoView = contentView.findViewById(ViewIds.tv_altitude_geo);
        operationalStatusView = contentView.findViewById(ViewIds.tv_operational_status);

        ridStatusView = contentView.findViewById(ViewIds.tv_rid_status);
        distanceView = contentView.findViewById(ViewIds.tv_distance);
        altitudeRefView = contentView.findViewById(ViewIds.tv_altitude_ref);
        speedHorizontalView = contentView.findViewById(ViewIds.tv_speed_horizontal);
        speedVerticalView = contentView.findViewById(ViewIds.tv_speed_vertical);


        // Width is 70% of the screen with integer division, so a 1080 px screen gives 756 px;
        // height follows the content, and the final false keeps the window non-focusable.
        popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth(context) * 7 / 10, ViewGroup.LayoutParams
                .WRAP_CONTENT, false);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Each ID field copies its current text when tapped, which is whatever the last
        // showHyAEInfo set, or the layout's initial text before that.
        uasidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.setText(uasidView.getText());
            }
        });
        oprIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.setText(oprIdView.getText());
            }
        });
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void sendPingPacket() {
        // Twelve bytes, zero-filled by allocation; only the first three and the last one are
        // written.
        byte[] data = new byte[12];
        data[0] = (byte) 0x68;
        data[1] = (byte) 0x1E;
        data[2] = (byte) 0x08;
        // last byte: XOR checksum over bytes 1..10
        data[11] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
        // Bytes 3 to 10 are never set, so the checksum above depends only on bytes 1 and 2.
        MainApplication.getInstance().sendCommand(data);
    }

    /**
     * Sends a zero-length array; tickRunnable calls this right after sendEmptyPacketAlt, which
     * sends the same empty payload.
     */
    public void sendEmptyPacket() {
        byte[] data = new byte[0];
        MainApplication.getInstance().sendCommand(data);
    }

    public void sendEmptyPacketAlt() {
        byte[] data = new byte[0];
        MainApplication.getInstance().sendCommand(data);
    }


    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Decodes the payload with LGDataUtils and shows the UAS and operator IDs; the QR image is
     * rebuilt from the UAS ID at size 200 on every call.
     */
    public void showHyAEInfo(byte[] data) {
        HyAEBean hyAEBean = LGDataUtils.convertHyAEBean(data);
        uasidView.setText(hyAEBean.getUasid());
        oprIdView.setText(hyAEBean.getOprid());
        Bitmap codeBitmap = QrCodeUtils.createQrCode(hyAEBean.getUasid(), 200, null);
        imageView.setImageBitmap(codeBitmap);
    }

    /**
     * A store value of 0 or less clears the timestamp field instead of formatting one, and
     * HACK_FLY selects a different timestamp formatter from the other protocols. Most other fields
     * are stored in tenths, so a Direction of 1234 shows as 123.4. Latitude and longitude are
     * divided by 1e7, so 225431234 shows as 22.5431234.
     */
    public void showBluetoothInfo(byte[] data, int store) {
        BluetoothInfoBean bluetoothInfoBean = LGDataUtils.convertBluetoothInfo(data);

        timestampView.setText(store > 0 ?
                (MainApplication.protocol == ProtocolEnum.HACK_FLY ? bluetoothInfoBean.getTimestampAsString() : bluetoothInfoBean.getTimestampAsStringSJ())
                : "");
        directionView.setText(bluetoothInfoBean.Direction / 10.0F + "");
        latitudeView.setText(bluetoothInfoBean.Latitude / 1E07 + "");
        longitudeView.setText(bluetoothInfoBean.Longitude / 1E07 + "");
        altitudeBaroView.setText(bluetoothInfoBean.AltitudeBaro / 10.0F + "");
        altitudeGeoView.setText(bluetoothInfoBean.AltitudeGeo / 10.0F + "");
        operationalStatusView.setText(bluetoothInfoBean.getOperationalStatus(bluetoothInfoBean.OperationalStatus));
        ridStatusView.setText(bluetoothInfoBean.getRIDStatus(bluetoothInfoBean.RIDStatus));
        // Distance is shown raw under HACK_FLY and divided by 10 under any other protocol, so a
        // raw 250 shows as 250 or as a tenth of that.
        distanceView.setText((MainApplication.protocol == ProtocolEnum.HACK_FLY ? bluetoothInfoBean.Distance : bluetoothInfoBean.Distance / 10) + "");
        altitudeRefView.setText(bluetoothInfoBean.AltitudeRef / 10.0F + "");
        speedHorizontalView.setText(bluetoothInfoBean.SpeedHorizontal / 10.0F + "");
        speedVerticalView.setText(bluetoothInfoBean.SpeedVertical / 10.0F + "");
    }

    /**
     * Shows the popup centered in the window that holds view, then restarts the tick counter and
     * schedules the first packet burst 200 ms later.
     */
    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        tickCount = 0;
        handler.postDelayed(tickRunnable, 200);//延时200ms

    }
}
