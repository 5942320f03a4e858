/*
 * A vertical index bar that draws the 23 labels in title, uppercased, one per equal-height row,
 * and turns touches into a row index for the listener. When the view is taller than 300 px, 100 px
 * are left free at the top and bottom. dispatchTouchEvent repeats the row maths of onDraw, so the
 * touched row matches the drawn one. The background turns grey from touch down until release.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyRight_ListView extends View {
	/**
	 * 获取当前选中Text的监听器
	 * 
	 */

	private MyRightListener listener;
	
	/**
	 * 当前按下的是字母列表中的哪个,也就是数组下标
	 */
	private int choose = -1;
	/**
	 * Labels are drawn top to bottom in this order, and the index given to the listener is the
	 * position in this array.
	 */
	public String[] title = { "#", "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s",
			"t", "w", "x", "y", "z" };

	/**
	 * 画笔
	 */
	private Paint paint = new Paint();

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MyRight_ListView(Context context) {
		super(context);

	}

	public MyRight_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRight_ListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int startHeight = 0;
		int endHeight = 0;

		if (getHeight() > 300) {
			startHeight = 100;
			endHeight = 100;
		}

		// Example: height 760 gives (760 − 200) / 23 = 24 px per row after integer division, with
		// rows starting at y = 100.
		int singleHeight = (height - startHeight - endHeight) / title.length;

		for (int i = 0; i < title.length; i++) {
			paint.setTextSize(18);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT);

			// 获取文字的宽度
			float x = width / 2 - paint.measureText(title[i].toUpperCase()) / 2;

			// The baseline sits at the middle of row i; for example, row 0 at 100 + 12 = 112 in
			// the 760 px case.
			float y = (float) (startHeight + singleHeight * (i + 0.5));

			canvas.drawText(title[i].toUpperCase(), x, y, paint);

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		event.getX();
		float y = event.getY();
		int startHeight = 0;
		int endHeight = 0;

		if (getHeight() > 300) {
			startHeight = 100;
			endHeight = 100;
		}
		int singleHeight = (getHeight() - startHeight - endHeight) / title.length;
		int c;
		// The row is clamped to 0 through length − 1, so touches in the padding pick the first or
		// last label. Example at height 760: y = 50 gives −50 / 24 = −2, so row 0 ("#"); y = 130
		// gives 30 / 24 = 1, so "a".
		if ((int) (y - startHeight) / singleHeight < 0)
			c = 0;
		else if ((int) (y - startHeight) / singleHeight > title.length - 1)
			c = title.length - 1;
		else
			c = (int) (y - startHeight) / singleHeight;

		// ACTION_DOWN calls onTouchStart before its first onTouchChanged; UP and CANCEL both end
		// the touch and clear the background; returning true consumes every event so the whole
		// gesture arrives here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onTouchStart();
			listener.onTouchChanged(title[c], c);
			choose = c;
			setBackgroundColor(Color.GRAY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onTouchEnd();
			setBackgroundColor(Color.parseColor("#00000000"));
			break;
		case MotionEvent.ACTION_MOVE:
			listener.onTouchChanged(title[c], c);
			choose = c;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	public interface MyRightListener {

		/**
		 * 手指按下时改变List、每次按下，字母改变的时候要执行的操作
		 *  
		 * @param c
		 *            按下的字母
		 */
		public void onTouchChanged(String c, int i);

		/**
		 * 开始按下
		 */
		public void onTouchStart();

		
		
		/**
		 * 手指离开后执行/手指放开,按下字母列表退出后要执行的操作
		 */
		public void onTouchEnd();
	}

	public void setMyRightListener(MyRightListener listener) {
		this.listener = listener;
	}

	public void setTextOnChoose(int choos) {
		choose = choos;
		invalidate();
	}

}
