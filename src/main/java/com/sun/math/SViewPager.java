/*
 * ViewPager whose swipe paging is switched on or off by the canScroll flag, which starts off;
 * setCanScroll changes it at any time.
 */
package com.sun.math;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SViewPager extends ViewPager {

    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // false 不能滚动， true 能， 默认不能滚动
    public boolean canScroll = false;

    /**
     * 事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views keep the touch stream; an IllegalArgumentException from
        // the parent is printed and treated as no interception.
        if (this.canScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * OnTouch事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so the pager never drags while canScroll is
        // false.
        if (this.canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * 设置是否可滚动切换
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
