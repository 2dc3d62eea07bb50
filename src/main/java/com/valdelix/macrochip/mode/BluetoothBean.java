/*
 * Plain holder for six integer fields of a location record. toString prints the raw value of each
 * field, with no scaling or unit conversion.
 */
package com.valdelix.macrochip.mode;

public class BluetoothBean {
    public int timestamp; //时间戳
    public int latitude; //纬度
    public int longitude;//经度
    public int souceType; //位置数据来源类型
    public int resv1;
    public int AltitudeGeo;

    @Override
    public String toString() {
        return "BluetoothBean{" +
                "timestamp=" + timestamp +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", souceType=" + souceType +
                ", resv1=" + resv1 +
                ", AltitudeGeo=" + AltitudeGeo +
                '}';
    }
}
