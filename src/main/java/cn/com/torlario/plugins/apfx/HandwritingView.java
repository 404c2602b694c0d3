/*
 * Draws a scaled foreground image that the user scratches away with a finger, and hands out the
 * result as a bitmap. The constructor decodes the drawable into bmpOrig, scales it to the display
 * into bmpPure, and copies that into bmpBuff, which canvas draws on. Touch events build a smoothed
 * Path and stamp it onto bmpBuff with a paint that clears pixels, so strokes reveal the black
 * background. onDraw shows bmpBuff, clear restores it from bmpPure, and getSignatureBitmap
 * flattens it over black.
 */
package cn.com.torlario.plugins.apfx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import cn.com.torlario.plugins.MResource;

import java.io.IOException;
import java.io.InputStream;

public class HandwritingView extends View {

    private Paint paint;
    private Canvas canvas;
    private Path path;

    private float xDown = 0;
    private float yDown = 0;

    private Bitmap bmpOrig; // 原始图
    private Bitmap bmpPure; // 缩放后初始图
    private Bitmap bmpBuff; // 缓冲图

    // 前景图的缩放因子
    private float wScale;
    private float hScale;

    public HandwritingView(Context context) {
        this(context, null);
    }

    public HandwritingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(getResources().getColor(android.R.color.black));

        path = new Path();
        paint = new Paint();
        // With alpha 0 and DST_IN, each destination pixel is scaled by the source alpha, so pixels
        // under a stroke become fully transparent; redrawing the same path leaves cleared pixels
        // cleared.
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3.0f);

        initFgLayer(context);

    }

    private void initFgLayer(Context context) {
        try (InputStream fg = context.getResources()
                .openRawResource(MResource.getIdByName(context, "drawable",
                        "handwriting_fg"))) {
            bmpOrig = BitmapFactory.decodeStream(fg);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int wOrig = bmpOrig.getWidth();
        int hOrig = bmpOrig.getHeight();

        // The context must be an Activity or this cast throws; the size comes from the whole
        // default display, not from this view's bounds.
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        float wCurr = display.getWidth();
        float hCurr = display.getHeight();

        // Each axis scales separately, so the aspect ratio can change: a 540x960 image on a
        // 1080x2160 display gets wScale 2 and hScale 2.25.
        wScale = wCurr / wOrig;
        hScale = hCurr / hOrig;

        Matrix matrix = new Matrix();
        matrix.postScale(wScale, hScale);

        bmpPure = Bitmap.createBitmap(bmpOrig, 0, 0, wOrig, hOrig, matrix, true);

        // createBitmap from a source bitmap returns an immutable bitmap, so a mutable ARGB copy is
        // needed for canvas to draw into.
        bmpBuff = Bitmap.createBitmap(bmpPure.getWidth(), bmpPure.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmpBuff);
        canvas.drawBitmap(bmpPure, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float xUp;
        float yUp;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                path.reset();
                path.moveTo(xDown, yDown);
                break;
            case MotionEvent.ACTION_MOVE:
                xUp = event.getX();
                yUp = event.getY();
                // The path so far is stamped before the new segment is added, so each segment
                // reaches the buffer on the next move or on UP.
                canvas.drawPath(path, paint);
                tchMove(xUp, yUp);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                canvas.drawPath(path, paint);
                path.reset();
                invalidate();
                break;
        }

        return true;
    }

    /**
     * 画笔轨迹处理
     *
     * @param xUp
     * @param yUp
     */
    private void tchMove(float xUp, float yUp) {
        // Moves under 4 px on both axes are skipped and the anchor stays put, so small jitter adds
        // up until it crosses the threshold.
        float dx = Math.abs(xDown - xUp);
        float dy = Math.abs(yDown - yUp);

        if (4 <= dx || 4 <= dy) {
            // Curves to the midpoint with the anchor as control point: anchor (10,10) and touch
            // (16,12) give quadTo(10,10,13,11), and the anchor moves to (16,12).
            path.quadTo(xDown, yDown, (xUp + xDown) / 2, (yUp + yDown) / 2);
            xDown = xUp;
            yDown = yUp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
        // bmpBuff is drawn last at the origin, so what shows is the committed buffer, with the
        // black background visible where it has been cleared.
        canvas.drawBitmap(bmpBuff, 0, 0, null);
    }

    /**
     * 清除签名：重新铺上初始图
     */
    public void clear() {
        // Painting the unscratched foreground over the buffer refills every cleared stroke; path
        // is not reset here.
        canvas.drawBitmap(bmpPure, 0, 0, null);
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        Bitmap originalBitmap = getTransparentSignatureBitmap(); // 取出原始图像
        // create a bitmap and apply background color
        Bitmap whiteBgBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBgBitmap);
        // Cleared stroke pixels come out black because the buffer is drawn over a black fill,
        // giving an opaque bitmap the size of the buffer.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        return whiteBgBitmap;
    }

    public Bitmap getTransparentSignatureBitmap() {
        ensureSignatureBitmap();
        return bmpBuff;
    }

    private void ensureSignatureBitmap() {

    }

}
