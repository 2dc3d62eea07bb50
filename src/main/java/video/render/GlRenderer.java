/*
 * Turns one YUV frame into a GL texture, runs it through a filter group, and draws the result to
 * the current surface. A single shared instance keeps frame size, view size and the last output
 * texture between calls. reset() must come first to build the GL objects, then setViewSize and
 * setFrameSize, and only then render(). Config objects are read on demand, and requestUpdate arms
 * a one-time capture of the drawn frame.
 */
package video.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import app.gl.GlFilterGroup;
import app.image.ImageProcessor;
import app.photo.ImageSource;
import app.recorder.EncoderConfig;
import app.recorder.FilterFactory;
import gl.GlUtils;
import gl.RenderMode;
import media.RecordController;
import video.texture.TextureRenderer;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.model.ScreenScaleType;

import java.nio.ByteBuffer;

public final class GlRenderer {
    private static GlRenderer instance;
    private int frameWidth, frameHeight;
    private int viewWidth, viewHeight;

    private ImageProcessor imageProcessor;
    private GlFilterGroup overlayFilter;
    private TextureRenderer renderer;

    /**
     * Texture produced by the last render stage; the render thread reads it after each frame to
     * feed recording and listeners.
     */
    private int outputTexture = 0;
    private int[] textures = new int[3];

    /**
     * One-shot flag set by requestUpdate and consumed in drawOverlay.
     */
    private boolean updatePending = false;

    private GlRenderer() {

    }

    public static GlRenderer getInstance() {
        if (instance == null) {
            instance = new GlRenderer();
        }
        return instance;
    }


    /**
     * When a capture is armed and a LUT path is set, draws the current output texture once with a
     * temporary renderer at view size and has ImageSource capture it under that name. The flag is
     * cleared only when a path exists, so an armed request waits for one.
     */
    private void drawOverlay() {
        String lutName = EncoderConfig.getInstance().getLutPath();
        if (updatePending && !TextUtils.isEmpty(lutName)) {
            updatePending = false;
            TextureRenderer render = new TextureRenderer();
            render.onInputSizeChanged(frameWidth, frameHeight);
            render.setOutputSize(viewWidth, viewHeight);
            render.setTextureArray(EncoderConfig.getInstance().getRenderTextureCoords());
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            render.drawTexture(outputTexture);
            ImageSource.getInstance().capture(lutName, viewWidth, viewHeight, true);
            render.destroy();
        }
    }


    /**
     * The texture count comes from the new ImageProcessor, and the filter group is built from the
     * filter type in EncoderConfig.
     */
    private void initFilters() {
        imageProcessor = new ImageProcessor();
        textures = GlUtils.createTextures(imageProcessor.getTextureCount());
        overlayFilter = FilterFactory.createFilterAdapter(EncoderConfig.getInstance().getFilterType());
        renderer = new TextureRenderer();
    }


    private void applyScreenSettings() {
        ScreenScaleType screenScaleType = PlayInfo.screenScaleType;
        if (screenScaleType != null) {
            RecordController.setScreenScale(screenScaleType);
        }
        ScreenOrientation screenOrientation = PlayInfo.screenOrientation;
        if (screenOrientation != null) {
            RecordController.setScreenOrientation(screenOrientation);
        }
    }

    /**
     * Zeroing the frame size makes render() return early until setFrameSize runs again, and makes
     * that next call always count as a size change. Zeroing the view size means setViewSize must
     * follow reset.
     */
    private void releaseResources() {
        if (imageProcessor != null) {
            imageProcessor.destroy();
        }
        if (overlayFilter != null) {
            overlayFilter.destroy();
        }
        if (renderer != null) {
            renderer.destroy();
        }

        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
        textures = null;
        frameWidth = 0;
        frameHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

    /**
     * Data flows YUV planes to texture, then the filter group, then the optional capture, then the
     * screen; each stage replaces outputTexture with its own result.
     */
    public void render(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }

        if (imageProcessor != null) {
            outputTexture = imageProcessor.drawYuvToTexture(textures, y, u, v);
        }

        if (overlayFilter != null) {
            outputTexture = overlayFilter.applyFilters(outputTexture);
        }

        drawOverlay();

        // In dual mode the renderer draws without a viewport being set here; the single mode sizes
        // the viewport to the whole view first.
        if (EncoderConfig.getInstance().getMode() == RenderMode.DUAL) {
            renderer.drawDual(outputTexture);
        } else {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            renderer.drawTexture(outputTexture);
        }
    }

    public int getOutputTexture() {
        return outputTexture;
    }


    /**
     * Old GL objects are deleted before new ones are created, so the GL context must already be
     * current on the calling thread.
     */
    public void reset() {
        releaseResources();
        initFilters();
        applyScreenSettings();
    }

    /**
     * The size is stored even when the components are absent, because the viewport calls and the
     * capture renderer read the stored values.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if(imageProcessor != null){
            imageProcessor.setOutputSize(width, height);
        }
        if(overlayFilter != null){
            overlayFilter.setOutputSize(width, height);
        }
        if(renderer != null) {
            renderer.setOutputSize(width, height);
        }
    }

    /**
     * Work happens only on a real change; for example, 1280x720 followed by 1280x720 rebuilds
     * nothing, while switching to 640x480 reinitialises the processor's framebuffer.
     */
    public void setFrameSize(int width, int height) {
        if(frameWidth != width || frameHeight != height) {
            frameWidth = width;
            frameHeight = height;
            if (imageProcessor != null) {
                imageProcessor.onInputSizeChanged(width, height);
                imageProcessor.initFramebuffer(width, height);
            }
            if (overlayFilter != null) {
                overlayFilter.onInputSizeChanged(width, height);
            }
            if (renderer != null) {
                renderer.onInputSizeChanged(width, height);
            }
        }
    }


    /**
     * Clears to fully transparent black, then applies the surface size as the view size.
     */
    public void onSurfaceCreated(int width, int height) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        setViewSize(width, height);
    }

    public void release() {
        releaseResources();
    }

    public void requestUpdate() {
        updatePending = true;
    }

    /**
     * Pulls texture coordinates and vertices from EncoderConfig; before reset creates a renderer,
     * this does nothing.
     */
    public void updateRenderer() {
        if (renderer != null) {
            renderer.setTextureArray(EncoderConfig.getInstance().getRenderTextureCoords());
            renderer.setVertexArray(EncoderConfig.getInstance().getRenderVertices());
        }
    }

    /**
     * Reapplies filter type, scale and offsets from EncoderConfig to the existing filter group.
     */
    public void updateFilterSettings() {
        if (overlayFilter != null) {
            overlayFilter.setFilterConfig(EncoderConfig.getInstance().getFilterType());
            overlayFilter.setScaleFactor(EncoderConfig.getInstance().getScaleMode(), EncoderConfig.getInstance().getScale());
            overlayFilter.setDimensions(EncoderConfig.getInstance().getOffsetX(), EncoderConfig.getInstance().getOffsetY());
        }
    }

}
