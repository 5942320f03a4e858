/*
 * GridView that measures to the height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开、自身不滚动的GridView，用于放在列表里
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits in a MeasureSpec's 30
		// size bits, lets the grid grow to its full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
