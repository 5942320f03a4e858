/*
 * A WebView that, on every touch event it receives, tells its parents they may intercept touches
 * again, then runs the normal WebView handling.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWevView extends WebView {

	public CustomWevView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWevView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(event);
	}
}
