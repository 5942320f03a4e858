/*
 * Holds references to a LinearLayout, a TextView and an EditText so they can be reached together.
 */
package com.cm.aiyuyue.javabean;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MySquareHolder
{
	public LinearLayout view;
	public TextView fabiao;
	public EditText content;
}
