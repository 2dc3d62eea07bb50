/*
 * Holds six raw position and speed values for the aircraft, with two text renderings of them.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneGpsBean {
    public int AirplaneLon;//飞机GPS经度
    public int AirplaneLat;//飞机GPS纬度
    public short Altitude;//距起飞点高度
    public short Distance;//距起飞点距离
    public int Speed;//飞机的水平飞行速度
    public int Velocity;//飞机的垂直方向飞行速度

    @Override
    public String toString() {
        return "LGPlaneGpsBean{" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Altitude=" + Altitude +
                ", Distance=" + Distance +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }

    /**
     * Prints the same six values as toString, in the same order, under the Chinese labels from the
     * field comments. No scaling is applied, so coordinates appear as the stored integers.
     */
    public String toStrings() {
        return "LGPlaneGpsBean{" +
                "飞机GPS经度=" + AirplaneLon +
                ", 飞机GPS纬度=" + AirplaneLat +
                ", 距起飞点高度=" + Altitude +
                ", 距起飞点距离=" + Distance +
                ", 水平速度=" + Speed +
                ", 垂直速度=" + Velocity +
                '}';
    }
}
