/*
 * Draws a horizontal dashed line along the top edge. Each dash and each gap is as long as the view
 * is high, and the stroke is twice the height thick.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横排的撇号
 */
public class HorizontalApostrophe extends View {
	private Paint paint = new Paint();

	public HorizontalApostrophe(Context context) {
		super(context);
	}

	public HorizontalApostrophe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: height 5 gives a period of 10 with dash 5; width 103 gives 10 dashes, and the
		// last 3 px stay blank.
		int LENGTH = getHeight() * 2;
		int JIANGE = getHeight();
		int width = getWidth();

		paint.setAntiAlias(false);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#4a7295"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getHeight() * 2);

		for (int i = 0; i < (width / LENGTH); i++) {
			canvas.drawLine(LENGTH * i, 0, LENGTH * i + (LENGTH - JIANGE), 0, paint);

		}
	}
}
