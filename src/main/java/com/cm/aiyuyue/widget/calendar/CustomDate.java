/*
 * One calendar day as public fields, with the month counted from 1 as DateUtils gives it; the
 * no-argument constructor reads today from DateUtils.
 */
package com.cm.aiyuyue.widget.calendar;

/**
 * 日历中的一天，month从1开始；toString()为"年-月-日"，不补零
 */
public class CustomDate {

	public int year, month, day;

	public CustomDate() {
		this(DateUtils.getYear(), DateUtils.getMonth(), DateUtils.getCurrentMonthDay());
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Keeps the year and month and sets the new day, which isn't checked against the month.
	 */
	public static CustomDate modifiDayForObject(CustomDate date, int day) {
		return new CustomDate(date.year, date.month, day);
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
