package com.veltavex.salk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A simple ScrollView subclass that can enable or disable scrolling behavior.
 */
public class LockableScrollView extends ScrollView  {
  /**
   * When false, the view neither starts a drag nor takes touches away from its children.
   */
  private boolean mScrollable = true;
 
  public LockableScrollView(Context context) {
    super(context);
  }
 
  public LockableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
 
  public void setScrollingEnabled(boolean enabled) {
    mScrollable = enabled;
  }
 
  public boolean isScrollable() {
    return mScrollable;
  }
 
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      // Returning false for the initial down means the rest of that gesture is not delivered to
      // this view.
      case MotionEvent.ACTION_DOWN:
        // if we can scroll pass the event to the superclass
        if (mScrollable) 
        	return super.onTouchEvent(ev);
        // only continue to handle the touch event if scrolling enabled
        return mScrollable; // mScrollable is always false at this point
      default:
    	  
        return super.onTouchEvent(ev);
    }
  }
 
  // Prevent scrolling by not intercepting touch event
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning false leaves taps and child scrolling to the children.
    return mScrollable ? super.onInterceptTouchEvent(ev) : false;
  }
}
