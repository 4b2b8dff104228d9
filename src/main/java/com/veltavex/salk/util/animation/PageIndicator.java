package com.veltavex.salk.util.animation;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows the pages of a ViewPager.
 */
public interface PageIndicator {

    /** Binds the indicator to the pager; the pager's adapter must already be set. */
    void setViewPager(ViewPager view);
}
