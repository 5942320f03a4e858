/*
 * Holds one Date and returns that same object from getDate.
 */
package com.cm.aiyuyue.widget.horview;

import java.util.Date;

/**
 * 横向日期条的一天
 */
public class DateItem {

	private final Date date;

	public DateItem(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
