package cn.com.torlario.plugins.geslock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture pattern. Points 0 to 8, row by row, sit at the centres of the cells of a 3x3 grid
 * over the view; a touch that passes over a point's circle joins it, once. On release the
 * listener gets the joined points in order as the key.
 */
public class GestureLockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> joined = new ArrayList<>();
    private String key;
    private int numLimit;
    private float touchX;
    private float touchY;
    private OnGestureFinishListener onGestureFinishListener;

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String key, int size);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    /** With a key, a pattern succeeds only when it is that key. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Without a key, a pattern succeeds when it joins at least this many points. */
    public void setNumLimit(int numLimit) {
        this.numLimit = numLimit;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.onGestureFinishListener = listener;
    }

    private float centerX(int point) {
        return getWidth() * (point % 3 * 2 + 1) / 6f;
    }

    private float centerY(int point) {
        return getHeight() * (point / 3 * 2 + 1) / 6f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                joined.clear();
            case MotionEvent.ACTION_MOVE:
                for (int point = 0; point < 9; point++) {
                    if (!joined.contains(point)
                            && Math.hypot(touchX - centerX(point), touchY - centerY(point)) <= radius()) {
                        joined.add(point);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                for (int point : joined) {
                    pattern.append(point);
                }
                int size = joined.size();
                joined.clear();
                boolean success = key != null ? key.equals(pattern.toString()) : size >= numLimit;
                if (onGestureFinishListener != null) {
                    onGestureFinishListener.OnGestureFinish(success, pattern.toString(), size);
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int point = 0; point < 9; point++) {
            paint.setColor(joined.contains(point) ? Color.rgb(0x33, 0x99, 0xff) : Color.WHITE);
            canvas.drawCircle(centerX(point), centerY(point), radius(), paint);
        }
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
        for (int i = 0; i < joined.size(); i++) {
            int from = joined.get(i);
            float toX = i + 1 < joined.size() ? centerX(joined.get(i + 1)) : touchX;
            float toY = i + 1 < joined.size() ? centerY(joined.get(i + 1)) : touchY;
            canvas.drawLine(centerX(from), centerY(from), toX, toY, paint);
        }
    }
}
