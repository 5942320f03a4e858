/*
 * Date helpers built on java.util.Calendar in the default time zone, all using months counted from
 * 1; each call reads a fresh Calendar.
 */
package com.cm.aiyuyue.widget.calendar;

import java.util.Calendar;

/**
 * 日期工具，月份均从1开始
 */
public class DateUtils {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar firstDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c;
	}

	public static int getMonthDays(int year, int month) {
		return firstDay(year, month).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// 1号所在的格子（从1数起，一周从周日开始）
	public static int getWeekDayFromDate(int year, int month) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a month starting on a Wednesday gives
		// 4.
		return firstDay(year, month).get(Calendar.DAY_OF_WEEK);
	}

	public static boolean isToday(CustomDate date) {
		return date.year == getYear() && date.month == getMonth() && date.day == getCurrentMonthDay();
	}

	// 日期"年-月-日"是否在今天之后
	public static boolean isFeature(String date) {
		String[] s = date.split("-");
		// Packs each side as year*10000 + month*100 + day, so month 3 day 5 adds 305 and the
		// numbers compare in date order.
		return Integer.parseInt(s[0]) * 10000 + Integer.parseInt(s[1]) * 100 + Integer.parseInt(s[2])
				> getYear() * 10000 + getMonth() * 100 + getCurrentMonthDay();
	}
}
