/*
 * Keeps aircraft and remote-controller identity as private byte arrays and exposes each only as a
 * string: IDs as hex through ByteConverter, name and version as decoded text, all four joined by
 * toString.
 */
package com.valdelix.macrochip.mode;

import app.drone.UnitAndByteUtils;

import app.log.ByteConverter;

public class SJHyUUIDBean {
    private byte UavUUID[];//飞机ID
    private byte RcName[] ;//遥控器型号
    private byte RcVersion[];//遥控器版本
    private byte  RcUUID[];//遥控器ID

    public String getRcName() {
        if(UnitAndByteUtils.isAllZero(RcName)){
            return null;
        }
        return new String(RcName);
    }

    public String getRcUUID() {
        // The ID getters skip the zero check, so an all-zero ID is still passed to
        // ByteConverter.toHexString.
        return ByteConverter.toHexString(RcUUID);
    }

    public String getRcVersion() {
        if(UnitAndByteUtils.isAllZero(RcVersion)){
            return null;
        }
        return new String(RcVersion);
    }

    public String getUavUUID() {
        return ByteConverter.toHexString(UavUUID);
    }

    @Override
    public String toString() {
        return "SJHyUUIDBean{" +
                "飞机ID=" + getUavUUID() +
                ", 遥控器型号=" + getRcName() +
                ", 遥控器版本=" + getRcVersion() +
                ", 遥控器ID=" + getRcUUID() +
                '}';
    }
}
