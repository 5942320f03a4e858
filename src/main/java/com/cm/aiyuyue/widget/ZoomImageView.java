/*
 * Picture viewer in which onTouchEvent feeds every event to two detectors. A pinch scales around
 * its focus point. A double tap zooms 2x at the tap, or goes back to FIT_CENTER when already
 * zoomed. A confirmed single tap finishes the activity passed to setActivity, if one was set. Each
 * zoom copies the displayed matrix, switches to MATRIX and post-scales it.
 */
package com.cm.aiyuyue.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图：双指缩放，双击放大/还原，单击关闭所在的Activity
 */
public class ZoomImageView extends ImageView {

	private Activity activity;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Stops the parent from intercepting the rest of the pinch, so a scrolling
				// container can't take it over.
				getParent().requestDisallowInterceptTouchEvent(true);
				zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (activity != null)
					activity.finish();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any earlier zoom left the scale type at MATRIX, so this check tells a zoomed
				// image from a fitted one.
				if (getScaleType() == ScaleType.MATRIX)
					setScaleType(ScaleType.FIT_CENTER);
				else
					zoom(2, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	// 在当前显示的基础上以(x,y)为中心缩放
	private void zoom(float f, float x, float y) {
		Matrix m = new Matrix(getImageMatrix());
		setScaleType(ScaleType.MATRIX);
		m.postScale(f, f, x, y);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
