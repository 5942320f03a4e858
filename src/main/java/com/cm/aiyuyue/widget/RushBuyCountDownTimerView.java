/*
 * Shows a countdown as six digit TextViews, holding the tens and units of hours, minutes and
 * seconds, and lowers it by one second per tick. setTime splits each value into digits and writes
 * them to the views. start schedules a Timer that sends a message to the Handler every second, and
 * the Handler runs countDown. countDown reads the digits back from the TextViews and borrows from
 * the next digit as needed, so the displayed text is the state the countdown works on.
 */
package com.cm.aiyuyue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.aiyuyue.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {

	private Context context;

	// 时间个位、时间十位、分钟个位、分钟十位、秒钟个位、秒钟十位
	private int hour_unit, hour_decade;
	private int min_unit, min_decade;
	private int sec_unit, sec_decade;
	// 时间个位、时间十位、分钟个位、分钟十位、秒钟个位、秒钟十位
	private TextView tv_hour_unit, tv_hour_decade;
	private TextView tv_min_unit, tv_min_decade;
	private TextView tv_sec_unit, tv_sec_decade;
	// 控制器
	private Timer timer;

	/**
	 * The Timer runs on its own thread, so each tick goes through this Handler and the views are
	 * changed on the thread that created it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			countDown();
		}

	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_time, this);
		tv_hour_decade = (TextView) view.findViewById(R.id.hours);
		tv_hour_unit = (TextView) view.findViewById(R.id.hour);
		//
		tv_min_decade = (TextView) view.findViewById(R.id.mins);
		tv_min_unit = (TextView) view.findViewById(R.id.min);
		//
		tv_sec_decade = (TextView) view.findViewById(R.id.miaos);
		tv_sec_unit = (TextView) view.findViewById(R.id.miao);
	}

	// 开始
	public void start() {
		// The guard keeps repeated start calls from stacking timers; the first tick has delay 0,
		// so the display drops one second at once.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	// 停止
	public void stop() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so it is cleared and the next start
			// makes a new one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 设置初始化时间
	 * 
	 * @param hour
	 *            小时
	 * @param min
	 *            分钟
	 * @param sec
	 *            秒
	 */
	public void setTime(int hour, int min, int sec) {
		// Uses integer division: 23 gives tens 2 and units 3. Each field shows only two digits.
		hour_decade = hour / 10;
		hour_unit = hour - hour_decade * 10;
		min_decade = min / 10;
		min_unit = min - min_decade * 10;
		sec_decade = sec / 10;
		sec_unit = sec - sec_decade * 10;
		this.tv_hour_decade.setText(hour_decade + "");
		this.tv_hour_unit.setText(hour_unit + "");
		//
		this.tv_min_decade.setText(min_decade + "");
		this.tv_min_unit.setText(min_unit + "");
		//
		this.tv_sec_decade.setText(sec_decade + "");
		this.tv_sec_unit.setText(sec_unit + "");
	}

	/**
	 * Borrow cascade: a digit is decremented only when the digit below it wrapped. For example,
	 * 01:00:00 becomes 00:59:59. The timer stops only when all six digits wrap, that is on the
	 * tick after 00:00:00, and the display is set back to 00:00:00.
	 */
	private void countDown() {
		if (isCarry4Unit(tv_sec_unit)) {
			if (isCarry4Decade(tv_sec_decade)) {
				if (isCarry4Unit(tv_min_unit)) {
					if (isCarry4Decade(tv_min_decade)) {
						if (isCarry4Unit(tv_hour_unit)) {
							if (isCarry4Decade(tv_hour_decade)) {
								Toast.makeText(context, "\u02b1\ufffd\u4d7d\ufffd\ufffd", Toast.LENGTH_SHORT)
										.show();
								setTime(0, 0, 0);
								this.stop();
							}
						}
					}
				}
			}
		}
	}

	// 十位减一，不足时回到5并借位
	private boolean isCarry4Decade(TextView tv) {
		boolean isCarry;
		// Parses the digit the view shows, so the view must hold a number, as setTime writes.
		int temp = Integer.valueOf(tv.getText().toString());
		temp--;
		// At 00 seconds the units wrap to 9 and the tens to 5, giving 59 and a borrow from the
		// minutes.
		if (temp < 0) {
			tv.setText(String.valueOf(5));
			isCarry = true;
		} else {
			tv.setText(String.valueOf(temp));
			isCarry = false;
		}
		return isCarry;
	}

	// 逢十借一
	private boolean isCarry4Unit(TextView tv) {
		boolean isCarry;
		int temp = Integer.valueOf(tv.getText().toString());
		temp--;
		if (temp < 0) {
			tv.setText(String.valueOf(9));
			isCarry = true;
		} else {
			tv.setText(String.valueOf(temp));
			isCarry = false;
		}
		return isCarry;
	}

}
