/*
 * Answers build-variant questions by testing the running app's package name, which is read from
 * AppUtils.getAppContext() afresh on every call and never cached. Some tests compare the whole
 * name with equals, and the rest look for a marker substring with contains. Because one marker can
 * lie inside another, a single package can pass several tests at once. Callers branch on these
 * booleans instead of repeating package checks, so the application context must already be
 * available before any of them runs.
 */
package app.drone;

import app.log.AppUtils;

/**
 * 使用方法：在此类中增加一个方法，并给这个方法创建一个判断方式，谁用就在那里调用这个方法。
 * 尽量做到在一个地方判断，减少替换时出现的错误。
 * 直接告诉你是什么，比判断你存在比较好，你判断一存在就调用这个方法了，
 * 一定是这个类型的包，其他地方调用很麻烦，调用哪里都是判断一长串，而且每个地方都相同
 */
public class BuildVariant {

    /**
     * Exact match: a package that only starts with this name, or extends it, returns false.
     */
    public static boolean isFPro(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.f.pro");
    }

    /**
     * Substring match: true for any package whose name contains the marker anywhere, whatever its
     * prefix or suffix.
     */
    public static boolean isLakeviewBuild(){
        return AppUtils.getAppContext().getPackageName().contains("lakeview");
    }

    public static boolean isPineF35(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.pine.f35");
    }

    public static boolean isWillow(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.willow");
    }

    public static boolean isHarbor(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.harbor");
    }

    public static boolean isDeGps(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.de.gps");
    }

    public static boolean isMeadowAirGps(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.meadow.airgps");
    }

    /**
     * Also true for the package that isCedarDroneF11 matches, because that full name contains this
     * marker. Check isCedarDroneF11 first when the two must be told apart.
     */
    public static boolean isCedarDrone(){
        return AppUtils.getAppContext().getPackageName().contains("cedar.drone");
    }

    public static boolean isCedarDroneF11(){
        return AppUtils.getAppContext().getPackageName().equals("com.example.flight.cedar.drone.f11");
    }

    /*
     * Variant tests asked by the flight screen and its dialogs. Like the tests above they match the
     * package name; this build's package matches none of them.
     */
    public static boolean isPrimaryBrand(){
        return AppUtils.getAppContext().getPackageName().contains("primary");
    }

    /**
     * Also true for every package that isSecondaryBrandModel accepts, because that marker contains
     * this one.
     */
    public static boolean isSecondaryBrand(){
        return AppUtils.getAppContext().getPackageName().contains("secondary");
    }

    public static boolean isSecondaryBrandModel(){
        return AppUtils.getAppContext().getPackageName().contains("secondary.model");
    }

    /**
     * Also true for every package that isOemF11Build accepts, as that marker begins with this one.
     */
    public static boolean isOemBuild(){
        return AppUtils.getAppContext().getPackageName().contains("oem");
    }

    /**
     * Overlaps isPartnerModelBuild in the same way: any partner.model package passes here too.
     */
    public static boolean isPartnerBuild(){
        return AppUtils.getAppContext().getPackageName().contains("partner");
    }

    public static boolean isPartnerModelBuild(){
        return AppUtils.getAppContext().getPackageName().contains("partner.model");
    }

    public static boolean isStickZoomDisabled(){
        return AppUtils.getAppContext().getPackageName().contains("nozoom");
    }

    public static boolean shouldSendColorSettings(){
        // The result only reports whether the package name contains the marker; nothing is sent
        // here.
        return AppUtils.getAppContext().getPackageName().contains("color");
    }

    /*
     * Variant tests asked by the settings sheet and the flight record screen, matched on the package
     * name in the same way; this build's package matches none of them.
     */
    public static boolean isCameraActionVariant(){
        return AppUtils.getAppContext().getPackageName().contains("camera.action");
    }

    public static boolean isCameraOnlyVariant(){
        return AppUtils.getAppContext().getPackageName().contains("camera.only");
    }

    public static boolean isGpsVariant(){
        return AppUtils.getAppContext().getPackageName().contains("gpsvariant");
    }

    public static boolean isHighSpeedModel(){
        return AppUtils.getAppContext().getPackageName().contains("highspeed.model");
    }

    /**
     * Also true for every highspeed.model package, so test isHighSpeedModel first if the model
     * needs separate handling.
     */
    public static boolean isHighSpeedVariant(){
        return AppUtils.getAppContext().getPackageName().contains("highspeed");
    }

    /**
     * The number inside the marker is only text to match; the method returns a boolean and
     * supplies no limit value.
     */
    public static boolean isHeightLimit1200Model(){
        return AppUtils.getAppContext().getPackageName().contains("h1200");
    }

    public static boolean isLowAltitudeModel(){
        return AppUtils.getAppContext().getPackageName().contains("lowaltitude");
    }

    public static boolean isFixedLimitModel(){
        return AppUtils.getAppContext().getPackageName().contains("fixedlimit");
    }

    public static boolean isAltUnitBuild(){
        return AppUtils.getAppContext().getPackageName().contains("altunit");
    }

    public static boolean isLogEnabledBuild(){
        return AppUtils.getAppContext().getPackageName().contains("logenabled");
    }

    public static boolean isLogViewerBuild(){
        return AppUtils.getAppContext().getPackageName().contains("logviewer");
    }

    public static boolean isLogListBuild(){
        return AppUtils.getAppContext().getPackageName().contains("loglist");
    }

    public static boolean isExtraSettingsBuild(){
        return AppUtils.getAppContext().getPackageName().contains("extrasettings");
    }

    public static boolean isExtendedBuild(){
        return AppUtils.getAppContext().getPackageName().contains("extended");
    }

    public static boolean isFixedResolutionBuild(){
        return AppUtils.getAppContext().getPackageName().contains("fixedresolution");
    }

    public static boolean isOemF11Build(){
        return AppUtils.getAppContext().getPackageName().contains("oem.f11");
    }

}
