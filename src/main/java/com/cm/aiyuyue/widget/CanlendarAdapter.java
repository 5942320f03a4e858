/*
 * Feeds a month grid: blank cells fill the days before the 1st, then there is one cell per day.
 * setWeekFirstDayOfMonth sets both counts and refreshes the grid; until it runs, the grid is
 * empty.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 月历格子：1号之前留空，之后依次是1..本月天数
 */
public class CanlendarAdapter extends BaseAdapter {

	private final Context context;
	private int blank, days;

	public CanlendarAdapter(Context context) {
		this.context = context;
	}

	// dayOfWeek为Calendar.DAY_OF_WEEK（周日为1），一周从周日开始
	public void setWeekFirstDayOfMonth(int dayOfWeek, int daysInMonth) {
		// The week starts on Sunday, so a month starting on Wednesday (DAY_OF_WEEK 4) gets 3
		// blanks; a dayOfWeek below 1 would make blank negative.
		blank = dayOfWeek - 1;
		days = daysInMonth;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 blanks and 30 days give 33 cells, with position 3 showing 1 and position 32
		// showing 30.
		return blank + days;
	}

	@Override
	public Object getItem(int position) {
		// Blank cells return null; day cells return the day number as an Integer.
		return position < blank ? null : position - blank + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; the padding of 12 is in raw pixels.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setText(position < blank ? "" : String.valueOf(position - blank + 1));
		return tv;
	}
}
