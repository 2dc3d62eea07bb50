/*
 * Bitmap helpers that draw a text watermark onto a copy of an image, rotate, mirror and scale
 * bitmaps, and reject empty bitmaps. addWatermark is the public route to watermarking: it returns
 * the source unchanged for a null or empty watermark and otherwise calls drawWatermark, which
 * recycles the source after copying it. Each transform builds a Matrix and lets
 * Bitmap.createBitmap or Canvas.drawBitmap apply it.
 */
package app.log;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.Watermark;

import app.core.DeviceApplication;

public class BitmapUtils {

    /**
     * Returns a mutable copy of src with the text drawn on it. Margin and font size come in dp and
     * are converted to pixels for the current display.
     */
    private static Bitmap drawWatermark(Bitmap src, Watermark watermark, boolean isRecycle) {
        if (isInvalid(src)) { // 如果是空图像直接返回null
            return null;
        }
        if (watermark.getText() == null) {
            return null;
        }
        int offsel = watermark.getMargin();
        offsel = ScreenUtils.dpToPx(DeviceApplication.getInstance(), offsel);

        int fontSize = watermark.getSize();
        fontSize = ScreenUtils.dpToPx(DeviceApplication.getInstance(), fontSize);

        Bitmap ret = src.copy(src.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        paint.setColor(watermark.getColor());
        paint.setTextSize(fontSize);

        // After the loop, bounds holds the bounds of the widest line. Only its width is used, to
        // right-align text for the RIGHT directions.
        Rect bounds = new Rect();
        for (String part : watermark.getText().split("\n")) {
            Rect partBounds = new Rect();
            paint.getTextBounds(part, 0, part.length(), partBounds);
            if (partBounds.width() > bounds.width()) {
                bounds.set(partBounds);
            }
        }

        float x = 0;
        float y = 0;
        // x,y is the start of the text baseline. For the right-hand cases, a 1000 px wide image
        // with a 300 px widest line and a 20 px margin gives x = 680.
        if (Watermark.Direction.LEFT_TOP == watermark.getDirection()) {
            x = offsel;
            y = offsel;
        } else if (Watermark.Direction.LEFT_BOTTOM == watermark.getDirection()) {
            x = offsel;
            y = src.getHeight() - offsel;
        } else if (Watermark.Direction.RIGHT_TOP == watermark.getDirection()) {
            x = src.getWidth() - bounds.width() - offsel;
            y = offsel;
        } else {
            x = src.getWidth() - bounds.width() - offsel;
            y = src.getHeight() - offsel;
        }
        // For multi-line text, a fixed-colour bar is drawn from x 40 to 70, taller when there are
        // more than two lines. For example, y = 700 with three lines gives top 480 and a bar from
        // 410 to 710. The lines are then drawn downward from top, one font height apart.
        if (watermark.getText().contains("\n")) {
            int num = 0;
            for (String line : watermark.getText().split("\n")) {
                num++;
            }
            Paint pnt = new Paint();
            pnt.setStyle(Paint.Style.FILL);
            pnt.setColor(Color.parseColor("#3F51B5"));
            float top;
            float line;
            if (num > 2) {
                top = y - 220;
                line = 230;
                canvas.drawRect(40, top - 70, 70, top + line, pnt);
            } else {
                top = y - 60;
                line = 90;
                canvas.drawRect(40, top - 50, 70, top + line, pnt);
            }
            // 多行文字从色块顶部开始逐行绘制
            for (String info : watermark.getText().split("\n")) {
                canvas.drawText(info, x, top, paint);
                top += paint.descent() - paint.ascent();
            }
        } else {
            // Single-line text is drawn at the corner baseline computed above.
            paint.getTextBounds(watermark.getText(), 0, watermark.getText().length(), bounds);
            canvas.drawText(watermark.getText(), x, y, paint);
        }
        // The source is recycled only when the caller asks for it and it is not already recycled.
        // addWatermark always asks.
        if (isRecycle && !src.isRecycled()) { // 回收无用的bitmap
            src.recycle();
        }
        return ret;
    }

    /**
     * @param canvas
     * @param paint  画笔
     * @param bitmap 要绘制的Bitmap
     * @param degree 旋转角度
     * @param cx     当前绘制的位置x
     * @param cy     当前绘制的位置y
     */
    public static void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degree, float cx, float cy) {
        // 1. 以图片中心为原点，先平移（通过后乘）
        Matrix matrix = new Matrix();
        int bitmapWidth = bitmap.getWidth();//获取图的宽
        int bitmapHeight = bitmap.getHeight();//获取图的高
        // The post-multiplied steps move the bitmap centre to the origin, rotate, and then move it
        // so that it turns about its own centre. A 100x60 bitmap at cx=10, cy=20 rotates about
        // (60, 50).
        int offsetX = bitmapWidth / 2;
        int offsetY = bitmapHeight / 2;
        matrix.postTranslate(-offsetX, -offsetY);//注意后乘
        matrix.postRotate(degree);//旋转（后乘）
        cx += offsetX;
        cy += offsetY;
        matrix.postTranslate(cx, cy);//移动至当前绘制位置（后乘）
        canvas.drawBitmap(bitmap, matrix, paint);//绘制图片
    }

    public static Bitmap flipHorizontal(Bitmap src) {
        // create new matrix object
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // scale is used to create a mirror image, then move it back into view
        matrix.setScale(-1, 1);
        // Scaling x by -1 maps pixels into [-width, 0], and the translation brings them back into
        // [0, width].
        matrix.postTranslate(src.getWidth(), 0);
        // return the Mirror bitmap
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    public static Bitmap rotate(Bitmap src, int degrees) {
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to fit the rotated bounds, so 90 degrees swaps width and
        // height.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * 缩放
     *
     * @param src  原图
     * @param newW
     * @param newH
     * @return 缩放后的图像
     */
    public static Bitmap scale(Bitmap src, int newW, int newH) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Matrix localMatrix = new Matrix();
        // Each axis gets its own factor, so 200x100 scaled to 100x100 gives 0.5 and 1.0. Passing
        // filter=true smooths the result.
        float scaleWidth = ((float) newW) / srcW;
        float scaleHeight = ((float) newH) / srcH;
        localMatrix.postScale(scaleWidth, scaleHeight);
        Bitmap b2 = Bitmap.createBitmap(src, 0, 0, srcW, srcH, localMatrix, true);
        return b2;
    }

    /**
     * @param src       源图
     * @param watermark 水印
     */
    public static Bitmap addWatermark(Bitmap src, Watermark watermark) {
        if (watermark == null) {
            return src;
        }
        if (TextUtils.isEmpty(watermark.getText())) {
            return src;
        }
        return BitmapUtils.drawWatermark(src, watermark, true);
    }

    public static boolean isInvalid(Bitmap bitmap) {
        // A null bitmap or one with a zero width or height counts as invalid.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }
}
