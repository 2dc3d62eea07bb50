/*
 * Holds one aircraft status record: three attitude angles as shorts, followed by a long run of int
 * flags and values covering sensor init, calibration, battery, alarms, flight mode, camera,
 * landing and GPS. Nothing in this class sets or checks these values; callers fill the public
 * fields directly. toString and toStrings both list every field in declaration order with raw,
 * unscaled numbers, the first under the field names and the second under Chinese labels.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneHyBean {
    /**
     * The angles are shorts, so any stored value is limited to -32768..32767. This class applies
     * no unit or scale to them.
     */
    public short AttitudeRoll;       //姿态角Roll
    public short AttitudePitch;// 姿态角Pitch
    public short AttitudeYaw;// 姿态角Yaw

    /**
     * From here on every field is an int, whether it holds a yes/no flag or a count such as
     * GpsNum; the class does not tell the two kinds apart.
     */
    public int InsInitOk;//	陀螺仪是否初始化正常
    public int BaroInitOk;//	气压计是否初始化正常
    public int MagInitOk;//	罗盘是否初始化正常
    public int GpsInitOk;//	GPS是否初始化正常
    public int FlowInitOk;//	光流是否初始化正常
    public int InsCalib;//	加计校正状态
    public int MagXYCalib;//	磁罗盘X方向校正状态
    public int MagZCalib;//	磁罗盘Y方向校正状态
    public int CalibProgress;
    public int BatVal;
    public int LowBat;//	低电压
    public int TempOver;
    public int CurrOver;
    public int Armed;
    public int FlyMode;
    public int GoHomeStatu;//	返航状态
    public int Photo;
    public int Camera;
    public int VideoOn;
    public int Takeoff;
    public int AutoLand;
    public int LandFinish;
    public int GpsNum;
    public int GpsFine;
    public int GpsQuality;
    public int modeGps;
    public int RcFastMode;
    public int PTZadj;
    public int Brightness;

    /**
     * Prints each field under its Java name with its raw value, in declaration order.
     */
    @Override
    public String toString() {
        return "LGPlaneHyBean{" +
                "AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", AttitudeYaw=" + AttitudeYaw +
                ", InsInitOk=" + InsInitOk +
                ", BaroInitOk=" + BaroInitOk +
                ", MagInitOk=" + MagInitOk +
                ", GpsInitOk=" + GpsInitOk +
                ", FlowInitOk=" + FlowInitOk +
                ", InsCalib=" + InsCalib +
                ", MagXYCalib=" + MagXYCalib +
                ", MagZCalib=" + MagZCalib +
                ", CalibProgress=" + CalibProgress +
                ", BatVal=" + BatVal +
                ", LowBat=" + LowBat +
                ", TempOver=" + TempOver +
                ", CurrOver=" + CurrOver +
                ", Armed=" + Armed +
                ", FlyMode=" + FlyMode +
                ", GoHomeStatu=" + GoHomeStatu +
                ", Photo=" + Photo +
                ", Camera=" + Camera +
                ", VideoOn=" + VideoOn +
                ", Takeoff=" + Takeoff +
                ", AutoLand=" + AutoLand +
                ", LandFinish=" + LandFinish +
                ", GpsNum=" + GpsNum +
                ", GpsFine=" + GpsFine +
                ", GpsQuality=" + GpsQuality +
                ", modeGps=" + modeGps +
                ", RcFastMode=" + RcFastMode +
                ", PTZadj=" + PTZadj +
                ", Brightness=" + Brightness +
                '}';
    }

    /**
     * Both this method and toString list every field by hand, so adding or removing a field means
     * updating both. The labels mostly follow the field comments but sometimes use their own
     * wording, such as 堵转报警 for CurrOver.
     */
    public String toStrings() {
        return "LGPlaneHyBean{" +
                "横滚角=" + AttitudeRoll +
                ", 俯仰角=" + AttitudePitch +
                ", 偏航角=" + AttitudeYaw +
                ", 陀螺仪正常=" + InsInitOk +
                ", 气压计正常=" + BaroInitOk +
                ", 罗盘正常=" + MagInitOk +
                ", GPS正常=" + GpsInitOk +
                ", 光流正常=" + FlowInitOk +
                ", 加计校准指示=" + InsCalib +
                ", 罗盘X校准指示=" + MagXYCalib +
                ", 罗盘Y校准指示=" + MagZCalib +
                ", 校准进度=" + CalibProgress +
                ", 电池电压=" + BatVal +
                ", 低电报警=" + LowBat +
                ", 温度报警=" + TempOver +
                ", 堵转报警=" + CurrOver +
                ", 锁定状态=" + Armed +
                ", 飞行模式=" + FlyMode +
                ", 返航状态=" + GoHomeStatu +
                ", 拍照指令=" + Photo +
                ", 摄像指令=" + Camera +
                ", 摄像状态=" + VideoOn +
                ", 起飞指示=" + Takeoff +
                ", 自动降落状态=" + AutoLand +
                ", 降落完成=" + LandFinish +
                ", 卫星颗数=" + GpsNum +
                ", GPS定位=" + GpsFine +
                ", GPS质量=" + GpsQuality +
                ", 定点模式=" + modeGps +
                ", 遥控器快档模式=" + RcFastMode +
                ", 云台上下调节=" + PTZadj +
                ", 亮度上下调节=" + Brightness +
                '}';
    }
}
