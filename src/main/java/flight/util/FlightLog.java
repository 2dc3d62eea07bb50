/*
 * Writes flight telemetry and state changes to the app log through LogHelper, and each method
 * builds one or two text lines from its arguments. Values are written as given, with no rounding
 * or unit conversion. The mode logger maps known state codes to a label framed by dashes and
 * ignores every other code.
 */
package flight.util;

import app.log.LogHelper;

public class FlightLog {
    /**
     * action fills the %s between two runs of dashes, which gives a visible separator line in the
     * log.
     */
    public static void logSeparator(String action) {
        String AppLoggeMessage = "---------------------%s---------------------";
        LogHelper.logMessage(String.format(AppLoggeMessage, action));
    }

    public static void logCompassCalibration(int CompassTaskStatus){
        // The status code is printed as a plain decimal number inside brackets; its meaning is not
        // decoded here.
        String AppLoggeMessage = "地磁校准" + " ===> " + "[%s]" ;
        LogHelper.logMessage(String.format(AppLoggeMessage,CompassTaskStatus));
    }


    //打印飞机的距离 水平距离 垂直距离 水平速度 垂直速度
    public static void logFlightDistance(float mFlightDistance,float mFlightHeightDistance,float mFlightSpeed,float mFlightVSpeed){
        // Each float goes through %s, so it appears in Java's default float text, such as 12.5 or
        // 3.0, not with a fixed number of decimals.
        LogHelper.logMessage(String.format("飞机距离[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ",mFlightDistance,mFlightHeightDistance,mFlightSpeed,mFlightVSpeed));
    }

    //卫星信号数量 飞行器电池电量
    public static void logGpsAndBattery(int satelliteCount, float mFlightBatteryInfo){
        // Two separate log lines are written: the satellite count first, then the battery value.
        LogHelper.logMessage(   "GPS卫星信号数量" + " ===> " + satelliteCount);
        LogHelper.logMessage(  "飞机电池电量" + " ===> " + mFlightBatteryInfo);
    }

    //飞机的位置信息 飞机角度
    public static void logPosition(float mXPosition,float mYPosition,int mPlaneDegree){
        // Coordinates are floats and the angle is an int; all of them are printed without
        // formatting.
        LogHelper.logMessage(String.format("飞机坐标[%s , %s]  角度:%s ", mXPosition, mYPosition, mPlaneDegree));
    }

    //打印飞机的模式
    public static void logFlightMode(int mState) {
        // Codes 0 to 9, 18 and 19 each log one framed label. Codes 10 to 17 and any other value
        // reach default and log nothing.
        switch (mState) {
            case 0:
                String AppLoggeMessage0 = "---------------------" + "飞行器起飞" + "---------------------";
                // The label holds no format specifiers, so String.format returns it unchanged.
                LogHelper.logMessage(String.format(AppLoggeMessage0));
                break;
            case 1:
                String AppLoggeMessage1 = "---------------------" + "飞行器降落" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage1));
                break;
            case 2:
                String AppLoggeMessage2 = "---------------------" + "GPS模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage2));
                break;
            case 3:
                String AppLoggeMessage3 = "---------------------" + "室内模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage3));
                break;
            case 4:
                String AppLoggeMessage4 = "---------------------" + "跟随模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage4));
                break;
            case 5:
                String AppLoggeMessage5 = "---------------------" + "航点模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage5));
                break;
            case 6:
                String AppLoggeMessage6 = "---------------------" + "环绕模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage6));
                break;
            case 7:
                String AppLoggeMessage7 = "---------------------" + "飞机返航" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage7));
                break;
            case 8:
                String AppLoggeMessage8 = "---------------------" + "地磁干扰" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage8));
                break;
            case 9:
                String AppLoggeMessage9 = "---------------------" + "飞机低电" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage9));
                break;
            case 18:
                String AppLoggeMessage10 = "---------------------" + "无头模式" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage10));
                break;
            case 19:
                String AppLoggeMessage11 = "---------------------" + "遥控器未连接" + "---------------------";
                LogHelper.logMessage(String.format(AppLoggeMessage11));
                break;

            // Unknown codes are skipped silently, so a new state code needs its own case before it
            // appears in the log.
            default:
                break;
        }

    }
}
