/*
 * Stand-in for CircularSliderRange (com.bozapro.circularsliderrange), which no reachable registry
 * serves. Written from the app's caller (SleepMng): setOnSliderRangeMovedListener with its four
 * callbacks, setCenterText, setStartAngle, setEndAngle. Angles are in degrees, 0 at three o'clock,
 * growing clockwise (as Canvas arcs).
 */
package com.bozapro.circularsliderrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circle with two thumbs. The arc from the start thumb clockwise to the end thumb is drawn in
 * colour; dragging a thumb moves it around the circle and reports its angle.
 */
public class CircularSliderRange extends View {

    /** Reports thumb moves (angle in degrees) and presses/releases. */
    public interface OnSliderRangeMovedListener {
        void onStartSliderMoved(double pos);

        void onEndSliderMoved(double pos);

        void onStartSliderEvent(ThumbEvent event);

        void onEndSliderEvent(ThumbEvent event);
    }

    private static final int NONE = 0, START = 1, END = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float thumbRadius;
    private double startAngle = 0;
    private double endAngle = 90;
    private String centerText = "";
    private int dragging = NONE;
    private OnSliderRangeMovedListener listener;

    public CircularSliderRange(Context context) {
        this(context, null);
    }

    public CircularSliderRange(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        thumbRadius = 14 * dp;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * dp);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * dp);
        arcPaint.setColor(0xFF5E35B1);
        thumbPaint.setColor(0xFF5E35B1);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * dp);
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.listener = listener;
    }

    /** Text drawn in the middle of the circle. */
    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    /** Places the start thumb (degrees); the listener is not called. */
    public void setStartAngle(double angle) {
        startAngle = normalize(angle);
        invalidate();
    }

    /** Places the end thumb (degrees); the listener is not called. */
    public void setEndAngle(double angle) {
        endAngle = normalize(angle);
        invalidate();
    }

    private static double normalize(double angle) {
        return ((angle % 360) + 360) % 360;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                getResources().getDisplayMetrics());
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        int side = Math.min(w, h);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : side);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - thumbRadius;
    }

    private float thumbX(double angle) {
        return getWidth() / 2f + radius() * (float) Math.cos(Math.toRadians(angle));
    }

    private float thumbY(double angle) {
        return getHeight() / 2f + radius() * (float) Math.sin(Math.toRadians(angle));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r, trackPaint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = (float) normalize(endAngle - startAngle);
        canvas.drawArc(oval, (float) startAngle, sweep, false, arcPaint);
        canvas.drawCircle(thumbX(startAngle), thumbY(startAngle), thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX(endAngle), thumbY(endAngle), thumbRadius, thumbPaint);
        canvas.drawText(centerText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = thumbRadius * 2;
                double toStart = Math.hypot(x - thumbX(startAngle), y - thumbY(startAngle));
                double toEnd = Math.hypot(x - thumbX(endAngle), y - thumbY(endAngle));
                if (Math.min(toStart, toEnd) > touch) {
                    return false;
                }
                dragging = toStart <= toEnd ? START : END;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    if (dragging == START) {
                        listener.onStartSliderEvent(ThumbEvent.THUMB_PRESSED);
                    } else {
                        listener.onEndSliderEvent(ThumbEvent.THUMB_PRESSED);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) {
                    return false;
                }
                double angle = normalize(Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)));
                if (dragging == START) {
                    startAngle = angle;
                } else {
                    endAngle = angle;
                }
                invalidate();
                if (listener != null) {
                    if (dragging == START) {
                        listener.onStartSliderMoved(angle);
                    } else {
                        listener.onEndSliderMoved(angle);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE && listener != null) {
                    if (dragging == START) {
                        listener.onStartSliderEvent(ThumbEvent.THUMB_RELEASED);
                    } else {
                        listener.onEndSliderEvent(ThumbEvent.THUMB_RELEASED);
                    }
                }
                dragging = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
