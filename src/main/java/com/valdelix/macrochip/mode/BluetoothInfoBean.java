/*
 * Holds one telemetry record of raw integers and turns it into readable text. getString applies
 * the fixed-point scales named in the field comments, dividing latitude and longitude by
 * 10,000,000 and the Q1 fields by 10. It maps the two status codes through getOperationalStatus
 * and getRIDStatus and formats the timestamp as seconds after 2019-01-01. getTimestampAsStringSJ
 * reads the same field as plain Unix seconds instead, so the caller must pick the method that
 * matches the sender.
 */
package com.valdelix.macrochip.mode;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.log.Logger;

public class BluetoothInfoBean {
    /*** 时间戳 */
    public int UnixTimestamp;
    /*** GPS 纬度，Q7 格式 */
    public int Latitude;
    /*** GPS 经度，Q7 格式 */
    public int Longitude;
    /*** 海拔高度，Q1 格式（分辨率为 0.1） */
    public int AltitudeBaro;
    /*** 椭球高度，Q1 格式 （分辨率为 0.1） */
    public int AltitudeGeo;
    /*** 起飞高度，Q1 格式 （分辨率为 0.1） */
    public int AltitudeRef;
    /*** 起飞距离 */
    public int Distance;
    /*** 水平面速度，Q1 格式（分辨率为 0.1） */
    public int SpeedHorizontal;
    /*** 垂直面速度，Q1 格式（分辨率为 0.1） */
    public int SpeedVertical;
    /*** 航向角 */
    public int Direction;
    /*** 飞机运行状态 */
    public int OperationalStatus;
    /*** RID 模块状态 */
    public int RIDStatus;
    /*** 保留 */
    public int Resv2;

    /*** 根据运行状态获取字符串 */
    public String getOperationalStatus(int operationalStatus) {
        // Any code outside 1 to 4, including 0 and negative values, falls through to the default
        // "Not".
        String stateStr = "Not";
        switch (operationalStatus) {
            case 1:
                stateStr = "Ground";
                break;
            case 2:
                stateStr = "Airborne";
                break;
            case 3:
                stateStr = "Emergent";
                break;
            case 4:
                stateStr = "remote ID faulty";
                break;
        }
        return stateStr;
    }

    /*** 根据RID状态获取字符串
     * 0：正常
     * 1：RID异常
     * 2：接收异常
     * 3：发送异常
     */
    public String getRIDStatus(int ridStatus) {
        // Unknown codes also give "normal", so they read the same as code 0.
        String stateStr = "normal";
        switch (ridStatus) {
            case 0:
                stateStr = "normal";
                break;
            case 1:
                stateStr = "RID exception";
                break;
            case 2:
                stateStr = "Receive exception";
                break;
            case 3:
                stateStr = "Send exception";
                break;
        }
        return stateStr;
    }

    public int getTimestamp() {
        return UnixTimestamp;
    }

    public String getString() {
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 1546300800 is the Unix second count at 2019-01-01 00:00 UTC, the base this field counts
        // from, and the sum is turned into milliseconds for Date. For example, a field value of
        // 86400 gives 1546387200000 ms, which shows as 2019-01-02 00:00:00 when the device is set
        // to UTC, since SimpleDateFormat uses the default time zone.
        long not = (1546300800 + this.UnixTimestamp) * 1000L;
        return "时间戳=" + formatter.format(new Date(not)) + "\n" +
                "纬度=" + Latitude / 10000000.0f + "\t\t\t\t经度=" + Longitude / 10000000.0f + "\n" +
                "海拔高度=" + AltitudeBaro / 10.0f + "\t\t\t\t椭球高度=" + AltitudeGeo / 10.0f + "\n" +
                "起飞高度=" + AltitudeRef / 10.0f + "\t\t\t\t起飞距离=" + Distance + "\n" +
                "水平速度=" + SpeedHorizontal / 10.0f + "\t\t\t\t垂直速度=" + SpeedVertical / 10.0f + "\n" +
                "航向角=" + Direction / 10.0f + "\n" +
                "运行状态=" + getOperationalStatus(OperationalStatus) + "\n" +
                "RID模块状态=" + getRIDStatus(RIDStatus);
    }

    /*** 将相对 2019-01-01 的秒数时间戳转化成字符串 */
    public String getTimestampAsString() {
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long not = (1546300800 + this.UnixTimestamp) * 1000L;
        Logger.log("时间戳", not);
        return formatter.format(new Date(not));
    }

    /*** 将 Unix 秒数时间戳转化成字符串 */
    public String getTimestampAsStringSJ() {
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // There is no 2019 offset here; the 1000L literal makes the multiplication run in long.
        long not = (this.UnixTimestamp) * 1000L;
        Logger.log("时间戳", not);
        return formatter.format(new Date(not));
    }

    @Override
    public String toString() {
        return "BluetoothInfoBean{" +
                "UnixTimestamp=" + UnixTimestamp +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", AltitudeBaro=" + AltitudeBaro +
                ", AltitudeGeo=" + AltitudeGeo +
                ", AltitudeRef=" + AltitudeRef +
                ", Distance=" + Distance +
                ", SpeedHorizontal=" + SpeedHorizontal +
                ", SpeedVertical=" + SpeedVertical +
                ", Direction=" + Direction +
                ", OperationalStatus=" + OperationalStatus +
                ", RIDStatus=" + RIDStatus +
                ", Resv2=" + Resv2 +
                '}';
    }
}
