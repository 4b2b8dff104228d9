/*
 * Stand-in for com.lsp.RulerView, an outside ruler widget that no reachable registry serves.
 * Written from the app's caller (BasicInformationAct): setFirstScale, setMinScale, setMaxScale,
 * setScaleCount, setScaleGap, setUnit, setOnChooseResulterListener with onScrollResult and
 * onEndResult (the value as String.valueOf(float), e.g. "80.0").
 */
package com.lsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler dragged under a fixed centre mark. Each whole unit between the minimum and
 * the maximum is split into scaleCount ticks, scaleGap pixels apart, so a value moves in steps of
 * 1/scaleCount. Dragging reports the value under the mark; lifting the finger snaps it to a tick
 * and reports the end result.
 */
public class RulerView extends View {

    /** Reports the value under the centre mark while dragging and when the drag ends. */
    public interface OnChooseResulterListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float value;
    private int minScale = 0;
    private int maxScale = 100;
    private int scaleCount = 10;
    private int scaleGap;
    private String unit = "";
    private float lastX;
    private OnChooseResulterListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        scaleGap = (int) (10 * dp);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp);
        markPaint.setColor(0xFF2E7D32);
        markPaint.setStrokeWidth(3 * dp);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * dp);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The value under the centre mark; the listener is not called. */
    public void setFirstScale(float firstScale) {
        value = firstScale;
        invalidate();
    }

    public void setMinScale(int minScale) {
        this.minScale = minScale;
        invalidate();
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
        invalidate();
    }

    /** Ticks per whole unit. */
    public void setScaleCount(int scaleCount) {
        this.scaleCount = scaleCount;
        invalidate();
    }

    /** Pixels between two ticks. */
    public void setScaleGap(int scaleGap) {
        this.scaleGap = scaleGap;
        invalidate();
    }

    /** Unit drawn beside the value. */
    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (300 * dp), widthMeasureSpec),
                resolveSize((int) (80 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        for (int tick = minScale * scaleCount; tick <= maxScale * scaleCount; tick++) {
            float x = centerX + (tick - value * scaleCount) * scaleGap;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean whole = tick % scaleCount == 0;
            float length = whole ? bottom / 2 : bottom / 4;
            canvas.drawLine(x, bottom - length, x, bottom, linePaint);
            if (whole) {
                canvas.drawText(String.valueOf(tick / scaleCount), x, bottom - length - 4 * dp, textPaint);
            }
        }
        canvas.drawLine(centerX, bottom * 0.3f, centerX, bottom, markPaint);
        canvas.drawText(snapped() + " " + unit, centerX, textPaint.getTextSize(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = (lastX - event.getX()) / (scaleGap * (float) scaleCount);
                lastX = event.getX();
                value = Math.max(minScale, Math.min(maxScale, value + moved));
                invalidate();
                if (listener != null) {
                    listener.onScrollResult(String.valueOf(snapped()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                value = snapped();
                invalidate();
                if (listener != null) {
                    listener.onEndResult(String.valueOf(value));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The value rounded to the nearest tick. */
    private float snapped() {
        return Math.round(value * scaleCount) / (float) scaleCount;
    }
}
