/*
 * Stand-in for the CircularProgressView of the "circularprogress" library (org.bramenix.circularprogress),
 * which no registry serves. A small working replacement written from the app's use: an indeterminate
 * spinner that draws a turning arc while it is shown. Its look is fixed in code; it reads no attributes
 * (the ids in org/bramenix/circularprogress/R.java are not in the app's resource table).
 */
package org.bramenix.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final int BORDER_WIDTH_DP = 4;
    private static final int ARC_COLOR = 0xFF2196F3;
    /** One turn of the arc's start, in ms. */
    private static final long TURN_DURATION = 2000;
    /** One grow-and-shrink of the arc, in ms. */
    private static final long SWEEP_DURATION = 1200;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float borderWidth;
    private long startTime;

    public CircularProgressView(Context context) {
        super(context);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        borderWidth = BORDER_WIDTH_DP * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(ARC_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int innerWidth = w - getPaddingLeft() - getPaddingRight();
        int innerHeight = h - getPaddingTop() - getPaddingBottom();
        float side = Math.min(innerWidth, innerHeight) - borderWidth;
        float left = getPaddingLeft() + (innerWidth - side) / 2f;
        float top = getPaddingTop() + (innerHeight - side) / 2f;
        bounds.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        float start = (elapsed % TURN_DURATION) * 360f / TURN_DURATION - 90f;
        float phase = (elapsed % SWEEP_DURATION) / (float) SWEEP_DURATION;
        float grow = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
        canvas.drawArc(bounds, start, sweep, false, paint);
        // The next frame is asked for only while the spinner can be seen.
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
