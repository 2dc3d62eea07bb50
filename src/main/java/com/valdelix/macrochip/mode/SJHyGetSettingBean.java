/*
 * Holds a settings record of two raw byte-array text fields and three int values; the string
 * getters decode the arrays on demand, and toString prints all five through them.
 */
package com.valdelix.macrochip.mode;

import app.drone.UnitAndByteUtils;

public class SJHyGetSettingBean {
    public byte[] UavName ;//无人机型号
    public byte[] UavVersion ;//无人机版本


    public int Maxhigh ;//最大高度
    public int Maxdistance ;//最大距离
    public int Gohomehigh ;//返航高度


    public String getUavNameStr() {
        // Null when isAllZero accepts the array; otherwise the bytes are decoded with the platform
        // default charset, so any zero bytes stay in the string as characters.
        if(UnitAndByteUtils.isAllZero(UavName)){
            return null;
        }else {
            return new String(UavName);
        }
    }

    public String getUavVersionStr() {
        if(UnitAndByteUtils.isAllZero(UavVersion)){
            return null;
        }else {
            return new String(UavVersion);
        }
    }

    @Override
    public String toString() {
        return  "设置数据{" +
                "UavName=" +  getUavNameStr() +
                ", UavVersion=" +  getUavVersionStr() +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance+
                ", Gohomehigh=" + Gohomehigh+
                '}';
    }
}
