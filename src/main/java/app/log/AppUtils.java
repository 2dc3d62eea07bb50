/*
 * Static helpers that keep the Application passed to init and report facts about the app: its
 * label, package name and version, the screen size, the default language and whether it is
 * debuggable. init must run first, because every method except isChinese reads the stored
 * Application. The screen size is read once, inside init.
 */
package app.log;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppUtils {
    private static Application app;
    /**
     * Both are in pixels and are only set in init, so they keep the size from that moment, for
     * example across later rotations.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 获取应用名称
     **/
    public static String getAppLabel() {
        int stringId = 0;
        try {
            stringId = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), 0).applicationInfo
                    .labelRes;
            // A labelRes of 0 means the label is not a string resource, so an empty string is
            // returned instead of a resource lookup.
            if (stringId == 0) {
                return "";
            } else {
                return app.getResources().getString(stringId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static Context getAppContext(){
        return app.getApplicationContext();
    }

    /**
     * 获取应用包名
     **/
    public static String getPackageName() {
        String packName = null;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(
                    app.getPackageName(), 0);
            packName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null when the package lookup throws.
        return packName;
    }

    /**
     * 获取app版本号
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName is returned as "".
            if (TextUtils.isEmpty(versionName) || (versionName.length() <= 0)) {
                return "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void init(Application app){
        AppUtils.app = app;
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 判断是否为中文语言
     * @return
     */
    public static boolean isChinese() {
        String language = Locale.getDefault().getLanguage();
        // Matches any language code containing "zh", such as "zh".
        return language.contains("zh");
    }

    public static boolean isDebuggable(){
        // Tests the FLAG_DEBUGGABLE bit, so flags with only other bits set give false.
        return app.getApplicationInfo() != null
                && (0 != (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
