/*
 * Draws a strip under the current page of a ViewPager and moves it while the user swipes.
 * setViewPager registers this view as a page-change listener; onPageScrolled stores the position
 * and fraction and requests a redraw, and onDraw divides the width evenly among the pages. Page
 * events are also forwarded to an optional listener set through setOnPageChangeListener.
 */
package com.cm.aiyuyue.utilss.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cm.aiyuyue.R;

/**
 * 页面指示器：在当前页所占的宽度下方画一条粉色线，随滑动移动
 */
public class ViewPagerIndicator extends View implements PageIndicator {

	private final Paint paint = new Paint();
	private final float lineHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int position;
	private float offset;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.pink));
		// 3 dp converted to pixels, for example 4.5 px at density 1.5.
		lineHeight = 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until a pager with at least one page is attached.
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0)
			return;
		// Example: a width of 900 and 3 pages give w = 300, so position 1 with offset 0.5 spans
		// 450 to 750.
		float w = getWidth() / (float) pager.getAdapter().getCount();
		// Math.max keeps the top at 0 when the view is shorter than the line, so the strip fills
		// the whole height instead.
		canvas.drawRect((position + offset) * w, Math.max(0, getHeight() - lineHeight),
				(position + offset + 1) * w, getHeight(), paint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		setViewPager(view, view.getCurrentItem());
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		pager = view;
		// 用add而不是set，不影响页面自己的监听
		pager.addOnPageChangeListener(this);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager to have run first, since pager is null until then.
		pager.setCurrentItem(item);
		position = item;
		// Clearing the offset makes the strip jump straight to the page without waiting for a
		// scroll event.
		offset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count is read on each draw, so a redraw is enough after the adapter changes.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The strip's position comes from here, not from onPageSelected, which only forwards the
		// event.
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
