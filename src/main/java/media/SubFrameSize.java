/*
 * Maps a MediaPixel choice to the video encode size held in the static width and height, then
 * calls TextureScaler.updateDualScale to narrow the width for the crop ratio or a portrait
 * orientation. Each video recording path in RecordController calls it before starting the
 * recorder. The table has no 8K entry, so that choice falls to the source frame size, and
 * P_4K_4096 gives 4096x3072.
 */
package media;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;

/**
 * 录像编码尺寸控制
 */
public class SubFrameSize {
    /**
     * 录像编码尺寸
     */
    public static int width = 1280;
    /**
     * Overwritten by each applyPixel call. A portrait orientation set by
     * TextureScaler.applyOrientation affects the width only at the next call.
     */
    public static int height = 720;

    /**
     * 应用尺寸修改
     */
    public static void applyPixel(MediaPixel MediaPixel) {
        if (PlayInfo.cameraIndex != 0 && !ConfigureInfo.SUB_CAMERA_SCALE) {//副相机不缩放时使用原始帧尺寸
            MediaPixel = null;
        }
        // A null choice matches no constant and falls through to the source frame size.
        if (MediaPixel.P_VGA == MediaPixel) {
            width = 640;
            height = 360;
        } else if (MediaPixel.P_480 == MediaPixel) {
            width = 640;
            height = 480;
        } else if (MediaPixel.P_720 == MediaPixel) {
            width = 1280;
            height = 720;
        } else if (MediaPixel.P_1080 == MediaPixel) {
            width = 1920;
            height = 1080;
        } else if (MediaPixel.P_2K_2048 == MediaPixel) {
            width = 2048;
            height = 1152;
        } else if (MediaPixel.P_2K == MediaPixel) {
            width = 2592;
            height = 1520;
        } else if (MediaPixel.P_27K == MediaPixel) {
            width = 2720;
            height = 1530;
        } else if (MediaPixel.P_4K == MediaPixel) {
            width = 3840;
            height = 2160;
            // The early return skips nothing, since the end of the method makes the same call.
            TextureScaler.updateDualScale();
            return;
        } else if (MediaPixel.P_4K_4096 == MediaPixel) {
            width = 4096;
            height = 3072;
        } else if (MediaPixel.P_4K_4096_2160 == MediaPixel) {
            width = 4096;
            height = 2160;
            TextureScaler.updateDualScale();
            return;
        } else if (MediaPixel.P_4K_4800_2700 == MediaPixel) {
            width = 4800;
            height = 2700;
        } else if (MediaPixel.P_4K_5184_3040 == MediaPixel) {
            width = 5184;
            height = 3040;
        } else if (MediaPixel.P_6K_6144_3456 == MediaPixel) {
            width = 6144;
            height = 3456;
        } else if (MediaPixel.CUSTOM == MediaPixel) {
            width = MediaPixel.customWidth;
            height = MediaPixel.customHeight;
        } else {
            // Fallback for null, for a sub camera without scaling, and for any choice not listed
            // above.
            width = PlayInfo.frameWidth;
            height = PlayInfo.frameHeight;
        }
        TextureScaler.updateDualScale();
    }
}
