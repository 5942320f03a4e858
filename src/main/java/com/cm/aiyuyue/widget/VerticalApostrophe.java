/*
 * Draws a dashed vertical line in a fixed blue down the view's left edge, with dashes and gaps
 * each as long as the view is wide.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VerticalApostrophe extends View {

	private Paint paint = new Paint();

	public VerticalApostrophe(Context context) {
		super(context);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public VerticalApostrophe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override	
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		int LENGTH = getWidth() * 2;// 竖线加间隔的长度
		int JIANGE = getWidth();// 竖线之间的间隔

		int height = getHeight();

		paint.setAntiAlias(false);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#4a7295"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getWidth() * 2);

		// With width 4 and height 50, LENGTH is 8, so 6 dashes start at y 0, 8, ..., 40, each 4
		// long. The stroke is centered on x 0 and twice the width wide, so it covers the full
		// width.
		for (int i = 0; i < height / LENGTH; i++) {
			canvas.drawLine(0, i * LENGTH, 0, i * LENGTH + LENGTH - JIANGE,
					paint);
		}
	}

}
