/*
 * View pager whose swiping can be switched off. While isEnableScroll is false, it neither
 * intercepts nor handles touches, so pages change only through code and child views still receive
 * their touches.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewpager extends ViewPager {

    private static final String TAG = "MyViewPager";

    /**
     * Starts as false, so a pager inflated from XML does not swipe until setScrollEnabled(true) is
     * called.
     */
    private boolean isEnableScroll = false;

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewpager(Context context, boolean isEnableScroll) {
        super(context);
        this.isEnableScroll = isEnableScroll;
    }

    public void setScrollEnabled(boolean enabled) {
        isEnableScroll = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isEnableScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnableScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

}
