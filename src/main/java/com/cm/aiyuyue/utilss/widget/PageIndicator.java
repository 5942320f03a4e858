package com.cm.aiyuyue.utilss.widget;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 关联
	 * 
	 * @param view
	 */
	public void setViewPager(ViewPager view);

	/**
	 * 关联
	 * 
	 * @param view
	 * @param initialPosition
	 *          初始位置
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * This must be used if you need to set the page before the views are drawn on screen (e.g., default start page).
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	public void notifyDataSetChanged();

}
