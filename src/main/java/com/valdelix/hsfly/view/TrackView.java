/*
 * Records a finger path. Each touch point is appended to a list of BallXY points, and each move
 * step is drawn as a line segment into an offscreen bitmap that onDraw then copies to the screen.
 * onSizeChanged has to run before the first touch so that the bitmap and its canvas exist at the
 * view's size. clear swaps in a one-pixel bitmap as a marker, and the next ACTION_DOWN replaces it
 * with a full-size one.
 */
package com.valdelix.hsfly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.BallXY;

public class TrackView extends View {
    private Paint paint;
    private Bitmap bitmapBuffer;//主Bitmap

    private Canvas bitmapCanvas;//画布

    private float startX;//开始触摸的X位置
    private float startY;//开始触摸的Y位置
    private float lastX;//最后X位置
    private float lastY;//最后Y位置
    private List<BallXY> ballXYList = new ArrayList<BallXY>();
    private Context context;

    public TrackView(Context context, AttributeSet attrs) {
        //设置主要View的属性
        super(context,attrs);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);

    }

    public void clear() {
        lastX = 0.0f;
        lastY = 0.0f;
        startX = 0.0f;
        startY = 0.0f;
        // The old buffer is recycled to free its pixels at once. The 1x1 bitmap that replaces it
        // is the marker onTouchEvent checks for.
        getBitmapBuffer().recycle();
        setBitmapBuffer(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        invalidate();
    }

    public List<BallXY> getBallXYList() {
        return ballXYList;
    }

    public Bitmap getBitmapBuffer() {
        return bitmapBuffer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);//调用父view的onDraw函数
        canvas.drawBitmap(bitmapBuffer, 0, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        //创建主Bitmap
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapBuffer = Bitmap.createBitmap(getMeasuredWidth(),
                getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmapBuffer);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //求得位置
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            // A width of 1 only comes from clear, so this rebuilds a view-sized bitmap and a
            // canvas bound to it before any line is drawn.
            if (bitmapBuffer.getWidth() == 1) {
                bitmapBuffer = Bitmap.createBitmap(getMeasuredWidth(),
                        getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmapBuffer);
            }
            BallXY circleXY = new BallXY(startX, startY);
            ballXYList.add(circleXY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //抬起时不做处理
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Each move draws from the previous point to the current one and then makes the
            // current point the new start, so the segments join end to end. For example, a down at
            // (10,10) followed by a move to (15,12) draws (10,10)-(15,12), and the next move
            // starts from (15,12).
            lastX = event.getX();
            lastY = event.getY();
            //绘制路线轨迹
            bitmapCanvas.drawLine(startX, startY, lastX, lastY, paint);
            startX = lastX;
            startY = lastY;

            BallXY circleXY = new BallXY(startX, startY);
            ballXYList.add(circleXY);

            //使View无效即刷新笔迹
            invalidate();
        }
        // Returning true for every action keeps this view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    public void setBitmapBuffer(Bitmap bitmapBuffer) {
        this.bitmapBuffer = bitmapBuffer;
    }

}
