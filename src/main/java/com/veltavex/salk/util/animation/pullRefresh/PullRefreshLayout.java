/*
 * Stacks one list child under a spinner and moves both by one shared pixel offset. Touch handling
 * turns a downward drag at the list's top into that offset. setOffset stores it and requests
 * layout, and onLayout then shifts the list down while sliding the spinner in from above the top
 * edge. The refreshing flag blocks touches until setRefreshing(false) puts the offset back to
 * zero. The spinner is added as a child in the constructor, so the list is found as the first
 * other child.
 */
package com.veltavex.salk.util.animation.pullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Wraps one list. Pulling down while the list is at its top shows a spinner; releasing past the
 * spinner's height starts a refresh and calls {@link OnRefreshListener#onRefresh()}. The spinner
 * stays until {@link #setRefreshing(boolean)} is called with false. Disabled, it ignores pulls.
 */
public class PullRefreshLayout extends ViewGroup {

    /** The material spinner, the only style drawn here. */
    public static final int STYLE_MATERIAL = 0;

    /** Called when a pull starts a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int spinnerSize;
    /**
     * Minimum finger travel, in pixels, before a downward move counts as a pull.
     */
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Set once a downward move passes touchSlop; while it is true, onInterceptTouchEvent takes the
     * gesture from the list.
     */
    private boolean dragging;
    private float downY;
    /** How far the list is pulled down, in pixels. */
    private int offset;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, e.g. 144 px at density 3.0. This is both the spinner's square side and
        // the pull needed to start a refresh.
        spinnerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner);
    }

    /** Only {@link #STYLE_MATERIAL}, the style every caller asks for, is drawn. */
    public void setRefreshStyle(int style) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refresh spinner; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // True parks the list exactly one spinner height down so the whole spinner shows; false
        // moves both back to 0 and hides the spinner.
        setOffset(refreshing ? spinnerSize : 0);
    }

    /**
     * The first child that is not the spinner. Null when no list was added, and the measure,
     * layout and touch code all check for that.
     */
    private View getList() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        spinner.setVisibility(offset > 0 ? VISIBLE : GONE);
        // Only onLayout reads offset, so each change needs a new layout pass to move the views.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View list = getList();
        int width = 0, height = 0;
        if (list != null) {
            // Measured first under the parent's spec to learn the size it wants, which sets this
            // layout's size.
            measureChild(list, widthMeasureSpec, heightMeasureSpec);
            width = list.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = list.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        spinner.measure(MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (list != null) {
            // Measured again at exactly the inner size, so the list fills the layout whatever it
            // first asked for. The offset moves the list and never shrinks it.
            list.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        View list = getList();
        if (list != null) {
            list.layout(left, top + offset, left + list.getMeasuredWidth(), top + offset + list.getMeasuredHeight());
        }
        // Centred across the width, e.g. width 1080 and size 144 give left 468.
        int spinnerLeft = (getWidth() - spinnerSize) / 2;
        // The spinner's bottom follows the pull until it meets the top edge. With size 144 and no
        // padding: offset 0 gives top -144, fully hidden; offset 72 gives -72, half shown; offset
        // 200 gives 0, while the list sits 56 px lower.
        int spinnerTop = top + Math.min(offset, spinnerSize) - spinnerSize;
        spinner.layout(spinnerLeft, spinnerTop, spinnerLeft + spinnerSize, spinnerTop + spinnerSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View list = getList();
        // The list keeps the gesture while it can still scroll up, while a refresh runs, when
        // disabled, or when there is no list.
        if (!isEnabled() || refreshing || list == null || list.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts; upward moves stay with the list.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture: the list gets a cancel, and later events
        // go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The list follows the finger at half speed, at most twice the spinner's height.
                setOffset((int) Math.max(0, Math.min(spinnerSize * 2, (ev.getY() - downY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release at or past one spinner height starts a refresh; a shorter pull springs
                // back to 0 without calling the listener. setRefreshing(true) also brings an
                // offset of up to twice the size back to exactly spinnerSize.
                if (offset >= spinnerSize) {
                    setRefreshing(true);
                    if (listener != null) {
                        // Runs after refreshing is set, so the listener may call
                        // setRefreshing(false) straight away.
                        listener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
