/*
 * A GLSurfaceView for showing pictures through a GlRenderer. When it is inflated from a layout, it
 * sets up an OpenGL ES 2.0 context, attaches a GlRenderer built from the same context, and draws
 * only on request. Callers reach that renderer through getSurfaceRenderer.
 */
package com.valdelix.baselibrary.egl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import gl.GlRenderer;

/**
 * 显示图片
 */
public class VideoSurfaceView extends GLSurfaceView {

    private Context context;
    private GlRenderer renderer;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    private void initRenderer(Context context){
        this.context = context;
        renderer = new GlRenderer(context);
        // GLSurfaceView requires this call before setRenderer and rejects it afterwards, so these
        // two lines must stay in this order.
        setEGLContextClientVersion(2);  //设置渲染上下文版本
        setRenderer(renderer);
        // This call must come after setRenderer, which starts the GL thread it talks to. In this
        // mode nothing is redrawn until requestRender is called or the surface changes, so code
        // feeding new images must request a render.
        setRenderMode(RENDERMODE_WHEN_DIRTY); //按需渲染模式
    }

    public GlRenderer getSurfaceRenderer(){
        return renderer;
    }

}
