/*
 * Draws one grey dot per page of a bound ViewPager, with a filled primary-colour dot on top whose
 * place follows position. setViewPager seeds position from the current item, and the added
 * listener updates it on every scroll and selection, redrawing each time. The page count is read
 * from the pager's adapter at measure and draw time.
 */
package com.veltavex.salk.util.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.veltavex.salk.R;

/**
 * A row of dots, one per page of the bound ViewPager; the filled dot follows the pager as it
 * scrolls. It listens through addOnPageChangeListener, so the screen's own listener stays.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    /** Page under the filled dot, with the fraction scrolled towards the next one. */
    private float position;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp radius converted to pixels for the screen's density.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pagePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        position = view.getCurrentItem();
        view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                // Page plus fraction: page 1 scrolled 0.5 gives 1.5, so the filled dot sits
                // halfway between the second and third dots.
                position = page + offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int page) {
                position = page;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    private int pageCount() {
        // Zero with no pager or no adapter, so only padding is measured and nothing is drawn.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes three radii of width: 5 pages at radius 8px need 120px plus padding. The
        // height is one diameter plus padding plus one pixel.
        int width = (int) (pageCount() * radius * 3 + getPaddingLeft() + getPaddingRight());
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Centres the row on the first dot's centre: width 200, 5 pages and gap 24 give (200 -
        // 120) / 2 + 12 = 52, so dots fall at 52, 76, 100, 124, 148.
        float left = (getWidth() - gap * count) / 2f + gap / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, radius, pagePaint);
        }
        // The filled dot is drawn last so it covers the grey dot beneath it.
        canvas.drawCircle(left + position * gap, cy, radius, fillPaint);
    }
}
