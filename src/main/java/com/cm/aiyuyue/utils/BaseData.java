/*
 * Serializable base for parsed responses; getResult returns result as an int, or -1 when it is
 * unset.
 */
package com.cm.aiyuyue.utils;

import java.io.Serializable;

public abstract class BaseData implements Serializable {
	public static final long serialVersionUID = 1L;
	public String result;

	public abstract void parse(String str);

	public int getResult() {
		return result != null ? Integer.parseInt(result) : -1;
	}
}
