/*
 * Holds one flight-state sample: position, height, speeds, voltages and attitude at the top level,
 * plus five nested groups of status values. The group fields start as null and must be assigned
 * before they are used. The nested classes are inner rather than static, so each instance needs an
 * enclosing object and is created as outer.new TSysStateInfo().
 */
package com.valdelix.macrochip.mode;

public class FSFlyStateDataInfoByLS {

    public float Lon;
    public float Lat;

    public short Altitude;

    public int FlySpeed;

    public int VSpeed;

    public int Volatge;

    public short FlyTimeSec;//飞行时间

    public int InGas;


    public int VDOP;


    public short HomeDestance;


    /**
     * The explicit 0 is the same default that every other numeric field already gets.
     */
    public int ATTPicth = 0;
    public int ATTRoll = 0;
    public short ATTYaw = 0;


    public int VoltageHigh;

    public short GpsHead;
    public short HomeHead;
    public int reserve2;
    public TSysStateInfo tSysStateInfo;
    public SysStateOneInfo sysStateOneInfo;
    public SysStateTwoInfo sysStateTwoInfo;
    public SysRcBatDataInfo sysRcBatDataInfo;
    public SysStateFourInfo sysStateFourInfo;

    /**
     * Every status value here is a plain int; this class enforces no range or meaning for any of
     * them.
     */
    public class TSysStateInfo {
        public int Tip_NOGPS;

        public int IsLowVtg2;

        public int isUping;

        public int isLanding;

        public int isCircleFly;

        public int IsOverLmt;

        public int IsUserCtr;

        public int IsObstacle;

        public int isReturn;

        public int IsOverHeight;

        public int BarometerFailed;
        public int GyroFailed;
        public int MagFailed;
        public int GpsFailed;
        public int OptFlowFailed;
    }


    public class SysStateOneInfo{

        public int MagCalState;

        public int IsAccCalReq;

        public int IsMotoUnlock;

        public int navState;

        public int IsMagCalReq;

        public int IsImuCalReq;

        public int IsAhrsRst;

        public int RcIsFailed;

        public int IsLowVoltage;

        public int IsAltFailed;

        public int FlyMode;


    }

    public class SysStateTwoInfo{
        public int GpsNum;
        public int rxRssi;

    }



    //遥控器和电池电量
    public class SysRcBatDataInfo {

        public int rcVtg;
        public int rcLowVtg;


    }

    public class SysStateFourInfo{
        public int camZoom;
    }


}
