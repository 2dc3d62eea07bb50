package com.valdelix.macrochip.mode;

/**
 * Flat holder for one flight status report. Every field is public and starts at 0, so an unfilled
 * bean reads as all flags clear.
 */
public class LGPlaneSjBean {
    /**
     * Attitude angles are signed 16-bit, so each holds -32768 to 32767. The other fields are int.
     */
    public  short AttitudeRoll;
    public  short AttitudePitch;
    public  short AttitudeYaw;
    public  int InsInitOk;//陀螺仪正常
    public  int BaroInitOk;//气压计正常
    public  int MagInitOk;//罗盘正常
    public  int GpsInitOk;//GPS正常
    public  int FlowInitOk;//光流正常
    public  int InsCalib;//加计校准指示
    public  int MagXYCalib;//罗盘X轴校准指示
    public  int MagZCalib;//罗盘Y轴校准指示
    public  int CalibProgress;//校准进度
    public  int BatVal;//电池电压
    public  int LowBat;//低电压报警
    public  int TempOver;//温度报警
    public  int CurrOver;//堵转报警
    public  int Armed;//解锁状态
    public  int FlyMode;//飞行模式

    /**
     * toStrings labels this value 返航状态.
     */
    public int GoHomeStatu;
    /**
     * The explicit 0 matches the Java default, so these start the same as the fields above.
     */
    public int Photo=0;//拍照指令
    public int Camera=0;//摄像指令
    public int VideoOn=0;//摄像状态

    public int Takeoff=0;//起飞指示
    public int AutoLand=0;//自动降落状态
    public int LandFinish=0;//降落完成

    public  int GpsNum;//卫星颗数
    public  int GpsFine;//GPS定位
    public  int GpsQuality;//GPS质量


    public int modeGps;//定点模式
    public int RcFastMode;//遥控器快档模式
    public int PTZadj;//云台上下调节
    public int ForbidTakeOffSta;//禁止起飞状态
    public int GaleWarn;//悬停风大警告
    public int Rescv2;//保留



    @Override
    public String toString() {
        // Keys are the Java field names, so renaming a field changes the log text.
        return "LGPlaneHyBean{" +
                "AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", AttitudeYaw=" + AttitudeYaw +
                ", InsInitOk=" + InsInitOk + //陀螺仪正常
                ", BaroInitOk=" + BaroInitOk + //气压计正常
                ", MagInitOk=" + MagInitOk + //罗盘正常
                ", GpsInitOk=" + GpsInitOk + //GPS正常
                ", FlowInitOk=" + FlowInitOk + //光流正常
                ", InsCalib=" + InsCalib + //加计校准指示
                ", MagXYCalib=" + MagXYCalib + //罗盘X轴校准指示
                ", MagZCalib=" + MagZCalib + //罗盘Y轴校准指示
                ", CalibProgress=" + CalibProgress + //校准进度
                ", BatVal=" + BatVal + //电池电压
                ", LowBat=" + LowBat + //低电压报警
                ", TempOver=" + TempOver + //温度报警
                ", CurrOver=" + CurrOver + //堵转报警
                ", Armed=" + Armed + //解锁状态
                ", FlyMode=" + FlyMode + //飞行模式
                ", GoHomeStatu=" + GoHomeStatu +
                ", Photo=" + Photo + //拍照指令
                ", Camera=" + Camera + //摄像指令
                ", VideoOn=" + VideoOn + //摄像状态
                ", Takeoff=" + Takeoff + //起飞指示
                ", AutoLand=" + AutoLand + //自动降落状态
                ", LandFinish=" + LandFinish + //降落完成
                ", GpsNum=" + GpsNum + //卫星颗数
                ", GpsFine=" + GpsFine + //GPS定位
                ", GpsQuality=" + GpsQuality + //GPS质量
                ", modeGps=" + modeGps +//定点模式
                ", RcFastMode=" + RcFastMode +//遥控器快档模式
                ", PTZadj=" + PTZadj + //云台上下调节
                ", ForbidTakeOffSta=" + ForbidTakeOffSta +//禁止起飞状态
                ", GaleWarn=" + GaleWarn + //悬停风大警告
                ", Rescv2=" + Rescv2 + //保留
                '}';
    }


    /**
     * Lists the same fields in the same order as toString, but labelled with the Chinese names
     * from the field comments. A new field must be added to both methods. Both outputs begin with
     * the same LGPlaneHyBean prefix.
     */
    public String toStrings() {
        return "LGPlaneHyBean{" +
                "横滚角=" + AttitudeRoll +
                ", 俯仰角=" + AttitudePitch +
                ", 偏航角=" + AttitudeYaw +
                ", 陀螺仪正常=" + InsInitOk + //陀螺仪正常
                ", 气压计正常=" + BaroInitOk + //气压计正常
                ", 罗盘正常=" + MagInitOk + //罗盘正常
                ", GPS正常=" + GpsInitOk + //GPS正常
                ", 光流正常=" + FlowInitOk + //光流正常
                ", 加计校准指示=" + InsCalib + //加计校准指示
                ", 罗盘X校准指示=" + MagXYCalib + //罗盘X轴校准指示
                ", 罗盘Y校准指示=" + MagZCalib + //罗盘Y轴校准指示
                ", 校准进度=" + CalibProgress + //校准进度
                ", 电池电压=" + BatVal + //电池电压
                ", 低电报警=" + LowBat + //低电压报警
                ", 温度报警=" + TempOver + //温度报警
                ", 堵转报警=" + CurrOver + //堵转报警
                ", 锁定状态=" + Armed + //解锁状态
                ", 飞行模式=" + FlyMode + //飞行模式
                ", 返航状态=" + GoHomeStatu +
                ", 拍照指令=" + Photo + //拍照指令
                ", 摄像指令=" + Camera + //摄像指令
                ", 摄像状态=" + VideoOn + //摄像状态
                ", 起飞指示=" + Takeoff + //起飞指示
                ", 自动降落状态=" + AutoLand + //自动降落状态
                ", 降落完成=" + LandFinish + //降落完成
                ", 卫星颗数=" + GpsNum + //卫星颗数
                ", GPS定位=" + GpsFine + //GPS定位
                ", GPS质量=" + GpsQuality + //GPS质量
                ", 定点模式=" + modeGps +//定点模式
                ", 遥控器快档模式=" + RcFastMode +//遥控器快档模式
                ", 云台上下调节=" + PTZadj + //云台上下调节
                ", 禁止起飞状态=" + ForbidTakeOffSta +//禁止起飞状态
                ", 悬停风大警告=" + GaleWarn + //悬停风大警告
                ", 保留=" + Rescv2 + //保留
                '}';
    }


}
