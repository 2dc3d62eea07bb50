/*
 * An image button whose icon follows a capture mode and which, while recording in a timed mode,
 * draws a spinning bitmap over its centre. setMode picks the idle icon, and setRecordState swaps
 * in the recording icon. For the three timed modes, setRecordState also decodes a spinner bitmap
 * and starts an endlessly repeating animator whose updates store an angle and redraw. onDraw hands
 * that angle and a centred offset to BitmapUtils.drawRotatedBitmap. The attach and detach
 * callbacks start and cancel the animator, so it runs only while the view is in a window.
 */
package com.sj.baselibrary.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import app.log.BitmapUtils;
import app.log.LogHelper;
import app.resources.DrawableRes;

public class CameraButton extends androidx.appcompat.widget.AppCompatImageButton {

    /**
     * TIME_LAPSE_PHOTOGRAPHY, SLOW and PANORAMIC share one icon set and the spinner behaviour in
     * both setMode and setRecordState; only PHOTO and VIDEO get their own icons.
     */
    public enum CaptureMode {PHOTO, VIDEO, TIME_LAPSE_PHOTOGRAPHY, SLOW, PANORAMIC}

    private CaptureMode mode = CaptureMode.PHOTO;
    /**
     * Owned by this view: decoded when timed recording starts, then recycled and cleared at the
     * start of every setRecordState call.
     */
    private Bitmap rotateBitmap;
    private ValueAnimator animator;
    /**
     * Latest animator value, an int from 0 to 360, read by onDraw.
     */
    private int animatedAngle;
    private void updateAngle(ValueAnimator animation)
    {
        animatedAngle=(Integer) animation.getAnimatedValue();
        invalidate();
    }
    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }



    /**
     * Only the idle icon changes here, and the new mode is logged; a spinner that is already
     * running keeps going until setRecordState is called again.
     */
    public void setMode(CaptureMode captureMode)
    {
        int resId;
        mode = captureMode;
        switch (mode)
        {
            case TIME_LAPSE_PHOTOGRAPHY:
            case SLOW:
            case PANORAMIC:
                resId= DrawableRes.captureTimelapse;
                setImageResource(resId);
                break;
            case PHOTO:
                resId= DrawableRes.capturePhoto;
                setImageResource(resId);
                break;
            case VIDEO:
                resId= DrawableRes.captureVideo;
                setImageResource(resId);
                break;
        }
        LogHelper.logMessage("拍摄模式切换 = "+mode);
    }

    public CaptureMode getMode() {
        return mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the animator, so reattaching restarts it; the isStarted
        // check avoids restarting one that is still running.
        if(animator!=null && !animator.isStarted())
        {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(animator!=null)
        {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(rotateBitmap!=null)
        {
            // Centres the spinner in the button; for example, a 120 px wide view and an 80 px wide
            // bitmap give left = 60 - 40 = 20.
            float left=getWidth()/2f- rotateBitmap.getWidth()/2f;
            float top=getHeight()/2f- rotateBitmap.getHeight()/2f;
            BitmapUtils.drawRotatedBitmap(canvas,null,rotateBitmap,animatedAngle,left,top);
        }
    }

    public void setRecordState(boolean recording)
    {
        // Old animator and bitmap are torn down first, so repeated calls never leave two animators
        // running or keep a stale bitmap.
        if(animator!=null){
            animator.cancel();
            animator=null;
        }
        if(rotateBitmap!=null)
        {
            rotateBitmap.recycle();
            rotateBitmap=null;
        }
        int resId;
        switch(mode)
        {
            case SLOW:
            case PANORAMIC:
            case TIME_LAPSE_PHOTOGRAPHY:
                if(recording)
                {
                    resId= DrawableRes.captureTimelapseOn;
                    setImageResource(resId);
                    rotateBitmap=BitmapFactory.decodeResource(getResources(), DrawableRes.captureSpinner);
                    // Counts 0 to 360 linearly over 5000 ms and repeats forever, which is about 72
                    // degrees per second.
                    animator = ValueAnimator.ofInt(0, 360);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            updateAngle(animation);
                        }
                    });
                    animator.setDuration(5000);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                    // Returns early because this branch has already set its icon, so the shared
                    // setImageResource call below is skipped.
                    return;
                }else{
                    resId= DrawableRes.captureTimelapse;
                }
                break;
            case VIDEO:
                if(recording)
                {
                    resId= DrawableRes.captureVideoOn;
                }
                else{
                    resId= DrawableRes.captureVideo;
                }
                break;
            // PHOTO has no recording icon, so the current image is left as it is.
            default:
                return;
        }
        setImageResource(resId);
    }
}
