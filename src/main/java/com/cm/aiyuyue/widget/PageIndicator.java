/*
 * Contract for a page indicator tied to a ViewPager: it receives the pager's page-change
 * callbacks, accepts a listener for those events, and can set the page or refresh on data change.
 */
package com.cm.aiyuyue.widget;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
