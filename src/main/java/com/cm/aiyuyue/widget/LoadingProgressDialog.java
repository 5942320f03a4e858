/*
 * A frame layout that inflates a spinner and an empty-data text and uses setMode to show one while
 * hiding the other.
 */
package com.cm.aiyuyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.aiyuyue.R;

public class LoadingProgressDialog extends FrameLayout {

	private TextView emptyTextView;
	private ProgressBar mProgressBar;

	public LoadingProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.waiting_dialog2, this);
		emptyTextView = (TextView) findViewById(R.id.empty);
		mProgressBar = (ProgressBar) findViewById(R.id.waitingProgressView);
	}

	/**
	 * 0 为 正在刷新 1 为 暂无数据
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		// Any mode other than 0 or 1 leaves both views as they are, so the inflated layout's
		// visibility holds until a valid mode is set.
		if (mode == 0) {
			mProgressBar.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		} else if (mode == 1) {
			mProgressBar.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}
}
