package media;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.ScreenScaleType;

import app.core.DeviceApplication;
import app.log.Logger;
import app.log.ScreenUtils;
import app.recorder.EncoderConfig;
import gl.QuadVertices;

/**
 * Keeps the encode sizes and the quad geometry in step with the chosen crop ratio and screen
 * orientation. updateSingleScale and updateDualScale derive the FrameSize or SubFrameSize width
 * from the height after those classes set a size. The apply methods build 8-float vertex and
 * texture coordinate arrays and push them to EncoderConfig as render and record coordinates.
 * applyScaleType and the orientation helpers also write PlayInfo.screenScaleType and
 * screenOrientation, which the width corrections read later, so a ratio or orientation change
 * affects sizes only on the next applyPixel.
 */
public class TextureScaler {
    /**
     * 按裁剪比例修正拍照编码宽度
     */
    public static void updateSingleScale() {
        // Integer division runs before the multiply. A height of 720 gives 540 for 3:4 and 405 for
        // 9:16, while 1080 gives 603 for 9:16 because 1080/16 truncates to 67.
        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            FrameSize.width = FrameSize.height;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            FrameSize.width = FrameSize.height / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16) {
            FrameSize.width = FrameSize.height / 16 * 9;
        } else {
            // Other scale types keep the width FrameSize.applyPixel set.
            return;
        }
    }

    /**
     * 按裁剪比例或竖屏方向修正录像编码宽度
     */
    public static void updateDualScale() {
        if (PlayInfo.screenScaleType == ScreenScaleType.CUT_1_TO_1) {
            SubFrameSize.width = SubFrameSize.height;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_3_TO_4) {
            SubFrameSize.width = SubFrameSize.height / 4 * 3;
        } else if (PlayInfo.screenScaleType == ScreenScaleType.CUT_9_TO_16 || PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_CORP || PlayInfo.screenOrientation == ScreenOrientation.PORTRAIT_FULL) {
            SubFrameSize.width = SubFrameSize.height / 16 * 9;
        } else {
            return;
        }
    }

    /**
     * 按屏幕中间 9:16 区域裁剪纹理坐标
     */
    private static void applyCutTexture() {
        // The window is the share of screen width that a 9:16 strip of full screen height takes,
        // centred on 0.5. For a screen 1080 high and 2400 wide, 1080/16*9 = 603 and 603/2400 ≈
        // 0.251, so x runs from about 0.374 to 0.626 while y keeps 0..1.
        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();

        DeviceApplication app = DeviceApplication.getInstance();
        float w1 = (float) (ScreenUtils.getScreenHeight(app) / 16 * 9) / ScreenUtils.getScreenWidth(app);
        float w2 = w1 * 0.5f;
        float[] texCoords = new float[8];
        texCoords[0] = 0.5f - w2;
        texCoords[1] = 0.0f;
        texCoords[2] = 0.5f - w2;
        texCoords[3] = 1.0f;
        texCoords[4] = w2 + 0.5f;
        texCoords[5] = 0.0f;
        texCoords[6] = w2 + 0.5f;
        texCoords[7] = 1.0f;
        // Only the record coordinates change. The vertices stay the default quad, so the strip
        // fills the whole recorded frame.
        EncoderConfig.getInstance().setRecordCoords(vertices, texCoords);
    }

    /**
     * 按屏幕中间 9:16 区域裁剪并翻转纹理坐标
     */
    private static void applyCutTexture169() {
        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();

        DeviceApplication app = DeviceApplication.getInstance();
        float w2 = (float) (ScreenUtils.getScreenHeight(app) / 16 * 9) / ScreenUtils.getScreenWidth(app) * 0.5f;
        float coordLeft = 0.5f - w2;
        float coordRight = 0.5f + w2;
        float[] texCoords = new float[8];
        // Pairs run (right,0), (left,0), (right,1), (left,1). This is a different corner order
        // from the one applyCutTexture uses for the same window, and the result goes to the render
        // coordinates only.
        texCoords[0] = coordRight;
        texCoords[1] = 0.0f;
        texCoords[2] = coordLeft;
        texCoords[3] = 0.0f;
        texCoords[4] = coordRight;
        texCoords[5] = 1.0f;
        texCoords[6] = coordLeft;
        texCoords[7] = 1.0f;
        EncoderConfig.getInstance().setRenderCoords(vertices, texCoords);
    }

    /**
     * 原图
     */
    private static void applyDefaultTexture() {
        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();
        // Resets the record coordinates to the defaults and leaves the render coordinates as they
        // are.
        EncoderConfig.getInstance().setRecordCoords(vertices, coords);
    }

    /**
     * 横屏，恢复原图
     */
    private static void applyLandscapeTexture() {
        // Landscape resets both render and record coordinates, which also undoes any crop from
        // applyScaleType.
        PlayInfo.screenOrientation = ScreenOrientation.LANDSCAPE;
        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();
        EncoderConfig.getInstance().setRenderCoords(vertices, coords);
        EncoderConfig.getInstance().setRecordCoords(vertices, coords);
    }

    /**
     * 竖屏裁剪
     */
    private static void applyPortraitCropTexture() {
        // The orientation is stored first so a later SubFrameSize.applyPixel sees PORTRAIT_CORP.
        // Render gets the reordered strip and record gets the plain strip.
        PlayInfo.screenOrientation = ScreenOrientation.PORTRAIT_CORP;
        applyCutTexture169();
        applyCutTexture();
    }

    /**
     * 竖屏全屏
     */
    private static void applyPortraitFullTexture() {
        PlayInfo.screenOrientation = ScreenOrientation.PORTRAIT_FULL;
        // Render gets the reordered full texture and record gets the defaults.
        applyFlippedTexture();
        applyDefaultTexture();
    }

    public static void applyScaleType(ScreenScaleType type) {
        // Stored before anything else. updateSingleScale and updateDualScale read it on the next
        // size change, not now.
        PlayInfo.screenScaleType = type;

        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();

        DeviceApplication app = DeviceApplication.getInstance();
        switch (type) {
            case FULL_16_TO_9:
                // The quad spans ±w in normalised x, so w is the fraction of screen width the
                // picture fills. For a screen 1080 high and 2400 wide, 1080/9*16 = 1920 and w =
                // 0.8, with the whole texture shown.
                int _width = ScreenUtils.getScreenHeight(app) / 9 * 16;
                float _w1 = (float) _width / ScreenUtils.getScreenWidth(app);
                Logger.log(ScreenUtils.getScreenHeight(app), _width, _w1);
                vertices = new float[8];
                vertices[0] = -_w1;
                vertices[1] = 1f;
                vertices[2] = -_w1;
                vertices[3] = -1f;
                vertices[4] = _w1;
                vertices[5] = 1f;
                vertices[6] = _w1;
                vertices[7] = -1f;
                coords = new float[8];
                coords[0] = 0f;
                coords[1] = 0f;
                coords[2] = 0f;
                coords[3] = 1f;
                coords[4] = 1f;
                coords[5] = 0f;
                coords[6] = 1f;
                coords[7] = 1f;
                break;
            case FULL_4_TO_3:
                int _width2 = ScreenUtils.getScreenHeight(app) / 3 * 4;
                float _w2 = (float) _width2 / ScreenUtils.getScreenWidth(app);
                Logger.log(_width2, _w2);
                vertices = new float[8];
                vertices[0] = -_w2;
                vertices[1] = 1f;
                vertices[2] = -_w2;
                vertices[3] = -1f;
                vertices[4] = _w2;
                vertices[5] = 1f;
                vertices[6] = _w2;
                vertices[7] = -1f;
                coords = new float[8];
                coords[0] = 0f;
                coords[1] = 0f;
                coords[2] = 0f;
                coords[3] = 1f;
                coords[4] = 1f;
                coords[5] = 0f;
                coords[6] = 1f;
                coords[7] = 1f;
                break;
            // Crop cases shrink the quad and the sampled texture range by the same factor. At 1080
            // high and 2400 wide, 603/2400 ≈ 0.251, so the quad spans ±0.251 and texture x covers
            // about 0.374 to 0.626.
            case CUT_9_TO_16:
                int _width3 = ScreenUtils.getScreenHeight(app) / 16 * 9;
                float _w3 = (float) _width3 / ScreenUtils.getScreenWidth(app);
                Logger.log(_width3, _w3);
                vertices = new float[8];
                vertices[0] = -_w3;
                vertices[1] = 1f;
                vertices[2] = -_w3;
                vertices[3] = -1f;
                vertices[4] = _w3;
                vertices[5] = 1f;
                vertices[6] = _w3;
                vertices[7] = -1f;
                coords = new float[8];
                coords[0] = 0.5f - _w3 * 0.5f;
                coords[1] = 0.0f;
                coords[2] = 0.5f - _w3 * 0.5f;
                coords[3] = 1.0f;
                coords[4] = 0.5f + _w3 * 0.5f;
                coords[5] = 0.0f;
                coords[6] = 0.5f + _w3 * 0.5f;
                coords[7] = 1.0f;
                break;
            case CUT_3_TO_4:
                int _width4 = ScreenUtils.getScreenHeight(app) / 4 * 3;
                float _w4 = (float) _width4 / ScreenUtils.getScreenWidth(app);
                Logger.log(_width4, _w4);
                vertices = new float[8];
                vertices[0] = -_w4;
                vertices[1] = 1f;
                vertices[2] = -_w4;
                vertices[3] = -1f;
                vertices[4] = _w4;
                vertices[5] = 1f;
                vertices[6] = _w4;
                vertices[7] = -1f;
                coords = new float[8];
                coords[0] = 0.5f - _w4 * 0.5f;
                coords[1] = 0.0f;
                coords[2] = 0.5f - _w4 * 0.5f;
                coords[3] = 1.0f;
                coords[4] = 0.5f + _w4 * 0.5f;
                coords[5] = 0.0f;
                coords[6] = 0.5f + _w4 * 0.5f;
                coords[7] = 1.0f;
                break;
            case CUT_1_TO_1:
                // 1:1 uses the full screen height as the width: 1080/2400 = 0.45, so x covers
                // 0.275 to 0.725.
                int _width5 = ScreenUtils.getScreenHeight(app);
                float _w5 = (float) _width5 / ScreenUtils.getScreenWidth(app);
                Logger.log(_width5, _w5);
                vertices = new float[8];
                vertices[0] = -_w5;
                vertices[1] = 1f;
                vertices[2] = -_w5;
                vertices[3] = -1f;
                vertices[4] = _w5;
                vertices[5] = 1f;
                vertices[6] = _w5;
                vertices[7] = -1f;
                coords = new float[8];
                coords[0] = 0.5f - _w5 * 0.5f;
                coords[1] = 0.0f;
                coords[2] = 0.5f - _w5 * 0.5f;
                coords[3] = 1.0f;
                coords[4] = 0.5f + _w5 * 0.5f;
                coords[5] = 0.0f;
                coords[6] = 0.5f + _w5 * 0.5f;
                coords[7] = 1.0f;
                break;
            // Any other type keeps the default quad and coordinates.
            default:
                break;
        }
        // Render gets the narrowed quad. Record gets the same texture range on the default quad,
        // so the cropped range fills the whole recorded frame.
        EncoderConfig.getInstance().setRenderCoords(vertices, coords);
        EncoderConfig.getInstance().setRecordCoords(QuadVertices.VERTICES.clone(), coords);
    }

    /**
     * 翻转纹理坐标
     */
    private static void applyFlippedTexture() {
        float[] vertices = QuadVertices.VERTICES.clone();
        float[] coords = QuadVertices.TEX_COORDS.clone();
        // Pairs run (1,0), (0,0), (1,1), (0,1): the whole texture in the same corner order
        // applyCutTexture169 uses. The result goes to the render coordinates only.
        coords = new float[8];
        coords[0] = 1f;
        coords[1] = 0f;

        coords[2] = 0f;
        coords[3] = 0f;

        coords[4] = 1f;
        coords[5] = 1f;

        coords[6] = 0f;
        coords[7] = 1f;
        EncoderConfig.getInstance().setRenderCoords(vertices, coords);
    }

    public static void applyOrientation(ScreenOrientation orientation) {
        // Values without a case do nothing. A null orientation throws NullPointerException from
        // the enum switch.
        switch (orientation) {
            case LANDSCAPE:
                applyLandscapeTexture();
                break;
            case PORTRAIT_CORP:
                applyPortraitCropTexture();
                break;
            case PORTRAIT_FULL:
                applyPortraitFullTexture();
                break;
        }
    }
}
