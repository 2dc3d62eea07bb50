package com.valdelix.macrochip.mode;

/**
 * Status report whose field comments give units and value codes. toStrings reuses those comment
 * texts as labels, so the codes appear in log output.
 */
public class SJHyInfo9CBean
{
    public int MagInterference; //地磁环境干扰量

    /**
     * In millivolts, 11100 reads as 11.1 V.
     */
    public int BatVal; //电池实际电压 单位mv

    /**
     * In centimetres, 150 means 1.5 m of GPS error.
     */
    public int GpsQuality ; //GPS精度 单位cm

    public int IndoorMode ; //室内模式标志

    public int BatPer ;//电量百分比

    /**
     * 8191 is 2^13 - 1, the largest 13-bit value.
     */
    public int IsUseLongDis ;//显示使用距离为0-8191m

    public int Distance; //距起飞点距离

    public int RmoteVol ;//遥控器电量 %

    public int IMUAccFlag ; //IMU

    public int YawRotate; //旋转

     public int MagErr ; //1地磁异常

    public int HeighLimt ;//达到高度限制

    public int DistanceLimit; //达到距离限制

     public int WiFiTestMode; //1进入WiFi测试模式0正常模式

    public int OAWarn ;//障碍物报警

    public int OADis ;//避障传感器距离单位m

    public int MagNeedCal ;//1飞机需要地磁校准0正常状态

    public int SportMode ;//运动模式标志


    public int OASensor ;//1避障传感器正常

    public int ZoomInOut ;//图像放大缩小0正常，1缩小，2放大

    public int AutoMode ;//自动模式类型


    /**
     * Valid codes run 0 to 8. Only 7 marks a landing that succeeded, while 6 is still landing.
     */
    public int RtlSetp;//返航步骤0未启动1爬升中2航向对准起飞点中3返航中4下降5悬停在起飞点6落地中7成功落地8航向恢复解锁前角度

    public int Resv ;//保留

     /**
      * SkyFlySta, FarFlySta and SpiralSta share one code set: 0 not started, 1 running, 2 ended, 3
      * returning.
      */
     public int SkyFlySta ;//自主冲天模式状态 0：未启动 1：冲天 2：结束 3:返回

     public int FarFlySta; //自主渐远模式状态 0：未启动 1：渐远 2：结束 3:返回

    public int SpiralSta ;//自主螺旋模式状态 0：未启动 1：螺旋 2：结束 3:返回

    public int BatLegal; //是否正版电池 0非正版 1正版


    @Override
    public String toString() {
        return "SJHyInfo9CBean{" +
                "MagInterference=" + MagInterference + //地磁环境干扰量
                ", BatVal=" + BatVal + //电池实际电压 单位mv
                ", GpsQuality=" + GpsQuality + //GPS精度 单位cm
                ", IndoorMode=" + IndoorMode +//室内模式标志
                ", BatPer=" + BatPer +//电量百分比
                ", IsUseLongDis=" + IsUseLongDis + //显示使用距离为0-8191m
                ", Distance=" + Distance + //距起飞点距离
                ", RmoteVol=" + RmoteVol + //遥控器电量 %
                ", IMUAccFlag=" + IMUAccFlag +//IMU
                ", YawRotate=" + YawRotate + //旋转
                ", MagErr=" + MagErr + //1地磁异常
                ", HeighLimt=" + HeighLimt + //达到高度限制
                ", DistanceLimit=" + DistanceLimit + //达到距离限制
                ", WiFiTestMode=" + WiFiTestMode + //1进入WiFi测试模式0正常模式
                ", OAWarn=" + OAWarn + //障碍物报警
                ", OADis=" + OADis + //避障传感器距离单位m
                ", MagNeedCal=" + MagNeedCal + //1飞机需要地磁校准0正常状态
                ", SportMode=" + SportMode +//运动模式标志
                ", OASensor=" + OASensor + //1避障传感器正常
                ", ZoomInOut=" + ZoomInOut + //图像放大缩小0正常，1缩小，2放大
                ", AutoMode=" + AutoMode + //自动模式类型
                ", RtlSetp=" + RtlSetp + //返航步骤0未启动1爬升中2航向对准起飞点中3返航中4下降5悬停在起飞点6落地中7成功落地8航向恢复解锁前角度
                ", Resv=" + Resv + //保留
                ", SkyFlySta=" + SkyFlySta + //自主冲天模式状态 0：未启动 1：冲天 2：结束 3:返回
                ", FarFlySta=" + FarFlySta + //自主渐远模式状态 0：未启动 1：渐远 2：结束 3:返回
                ", SpiralSta=" + SpiralSta + //自主螺旋模式状态 0：未启动 1：螺旋 2：结束 3:返回
                ", BatLegal=" + BatLegal + //是否正版电池 0非正版 1正版
                '}';
    }

    /**
     * Labels are the field comments copied as text, so changing a field's meaning means editing
     * both places. Keep the field order identical to toString.
     */
    public String toStrings() {
        return "SJHyInfo9CBean{" +
                "地磁环境干扰量=" + MagInterference +
                ", 电池实际电压 单位mv=" + BatVal +
                ", GPS精度 单位cm=" + GpsQuality +
                ", 室内模式标志=" + IndoorMode +
                ", 电量百分比=" + BatPer +
                ", 显示使用距离为0-8191m=" + IsUseLongDis +
                ", 距起飞点距离=" + Distance +
                ", 遥控器电量 %=" + RmoteVol +
                ", IMU=" + IMUAccFlag +
                ", 旋转=" + YawRotate +
                ", 1地磁异常=" + MagErr +
                ", 达到高度限制=" + HeighLimt +
                ", 达到距离限制=" + DistanceLimit +
                ", 1进入WiFi测试模式0正常模式=" + WiFiTestMode +
                ", 障碍物报警=" + OAWarn +
                ", 避障传感器距离单位m=" + OADis +
                ", 1飞机需要地磁校准0正常状态=" + MagNeedCal +
                ", 运动模式标志=" + SportMode +
                ", 1避障传感器正常=" + OASensor +
                ", 图像放大缩小0正常，1缩小，2放大=" + ZoomInOut +
                ", 自动模式类型=" + AutoMode +
                ", 返航步骤0未启动1爬升中2航向对准起飞点中3返航中4下降5悬停在起飞点6落地中7成功落地8航向恢复解锁前角度=" + RtlSetp +
                ", 保留=" + Resv +
                ", 自主冲天模式状态 0：未启动 1：冲天 2：结束 3:返回=" + SkyFlySta +
                ", 自主渐远模式状态 0：未启动 1：渐远 2：结束 3:返回=" + FarFlySta +
                ", 自主螺旋模式状态 0：未启动 1：螺旋 2：结束 3:返回=" + SpiralSta +
                ", 是否正版电池 0非正版 1正版 =" + BatLegal +
                '}';
    }
}
