package com.mivorio.dev730033.app810888;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the photo screen when a page is selected.
     */
    Object e;

    /**
     * Inflation from a layout calls this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
