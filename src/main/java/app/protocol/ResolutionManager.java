/*
 * Keeps the selected Resolution in a lazily created singleton and keeps PlayInfo.frameRate in step
 * with it. setResolutionByIndex maps an index to a constant, then parseFrameRate derives the frame
 * rate from that constant's name.
 */
package app.protocol;

import com.valdelix.baselibrary.model.PlayInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.AppLogger;

public class ResolutionManager {
    private static volatile ResolutionManager instance = null;
    /**
     * Index 13 in setResolutionByIndex selects this same default.
     */
    private Resolution resolution = Resolution.RESOLUTION_ALT_4K_20;

    /**
     * Example: RESOLUTION_1080P_240 gives 240 and RESOLUTION_5376_3024P_30 gives 30; a name with
     * no trailing number returns PlayInfo.frameRate unchanged.
     */
    private int parseFrameRate(Resolution resolution) {
        String name = resolution.toString();
        // The lookbehind needs an underscore right before the digits and $ anchors them at the
        // end, so inner numbers such as 1080 in 1080P never match.
        Pattern pattern = Pattern.compile("(?<=_)\\d+$");
        Matcher matcher = pattern.matcher(name);
        boolean checkHasNum = matcher.find();
        if (checkHasNum) {
            String value = matcher.group();
            int fps = Integer.parseInt(value);
            AppLogger.getInstance().info("海思板-帧率: " + name);
            return fps;
        } else {
            AppLogger.getInstance().info("在解析名称的末尾找不到数值: " + name);
        }
        return PlayInfo.frameRate;
    }

    /**
     * volatile on instance makes the double-checked locking hand out a fully built object.
     */
    public static ResolutionManager getInstance() {
        if (instance == null) {
            synchronized (ResolutionManager.class) {
                if (instance == null) {
                    instance = new ResolutionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Indices 0 to 14 follow the enum's declaration order; any other index keeps the previous
     * resolution but still recomputes its frame rate.
     */
    public void setResolutionByIndex(int index) {
        switch (index) {
            case 0:
                this.resolution = Resolution.RESOLUTION_16K_10;
                break;
            case 1:
                this.resolution = Resolution.RESOLUTION_8K_10;
                break;
            case 2:
                this.resolution = Resolution.RESOLUTION_6K_30;
                break;
            case 3:
                this.resolution = Resolution.RESOLUTION_4K_60;
                break;
            case 4:
                this.resolution = Resolution.RESOLUTION_4K_30;
                break;
            case 5:
                this.resolution = Resolution.RESOLUTION_4K_20;
                break;
            case 6:
                this.resolution = Resolution.RESOLUTION_5376_3024P_30;
                break;
            case 7:
                this.resolution = Resolution.RESOLUTION_4096_3072P_30;
                break;
            case 8:
                this.resolution = Resolution.RESOLUTION_1080P_240;
                break;
            case 9:
                this.resolution = Resolution.RESOLUTION_1080P_120;
                break;
            case 10:
                this.resolution = Resolution.RESOLUTION_1080P_30;
                break;
            case 11:
                this.resolution = Resolution.RESOLUTION_720P_30;
                break;
            case 12:
                this.resolution = Resolution.RESOLUTION_480P_30;
                break;
            case 13:
                this.resolution = Resolution.RESOLUTION_ALT_4K_20;
                break;
            case 14:
                this.resolution = Resolution.RESOLUTION_2976_1680_30;
                break;
        }
        if (resolution != null) {
            // PlayInfo.frameRate is static, so every reader sees the new rate at once.
            PlayInfo.frameRate = parseFrameRate(resolution);
            AppLogger.getInstance().info("海思板-重设分辨率 : " + PlayInfo.frameRate);
        }
    }
}
