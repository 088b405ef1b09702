/*
 * A ViewPager whose swipe paging can be locked: while noScroll is true, both touch hooks return
 * false without passing the event to ViewPager. That means swipes neither start nor turn the page,
 * and setNoScroll can switch this at any moment.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以锁住左右滑动的 ViewPager（编辑状态下不让换页）。
 */
public class CanNoScollViewPager extends ViewPager {

    /**
     * Starts false, so the pager pages normally until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public CanNoScollViewPager(Context context) {
        super(context);
    }

    public CanNoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
