/*
 * A two-button confirmation dialog. Its title, message and button labels are held in fields and
 * applied only when onCreate builds the layout. The left label goes on the OK button and the right
 * label on the cancel button. A click on either button is routed by view id to doOk or doCancle.
 */
package com.cm.aiyuyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cm.aiyuyue.R;

public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {
	private LayoutInflater factory;
	private String titleString;
	private String mContentString = "";
	private String leftString;
	private String rightString;
	private Button mOK;
	private Button mCancle;
	private TextView mContentTextView;
	private TextView title;

	/**
	 * Base constructor that the other constructors chain to with the dialog style; touching
	 * outside never cancels this dialog.
	 */
	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		factory = LayoutInflater.from(context);
	}

	public ConfirmDialog(Context context, String content, String left, String right) {
		this(context, R.style.dialog);
		this.mContentString = content;
		factory = LayoutInflater.from(context);
		leftString = left;
		rightString = right;
	}

	public ConfirmDialog(Context context, String content) {
		this(context, R.style.dialog);
		this.mContentString = content;
		factory = LayoutInflater.from(context);
	}

	public ConfirmDialog(Context context, String titleString, String mContentString) {
		this(context, R.style.dialog);
		this.titleString = titleString;
		this.mContentString = mContentString;
		factory = LayoutInflater.from(context);
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_dialog);
		mOK = (Button) findViewById(R.id.dialog_systemset_ok);
		title = (TextView) findViewById(R.id.title);
		mContentTextView = (TextView) findViewById(R.id.dialog_content_tips);
		// The title view keeps the layout's default visibility unless a title string was supplied.
		if (titleString != null) {
			title.setText(titleString);
			title.setVisibility(View.VISIBLE);
		}
		if (mContentString != null) {
			mContentTextView.setText(mContentString);
		}
		mCancle = (Button) findViewById(R.id.dialog_systemset_cancle);
		// A null label leaves the button text from the layout unchanged.
		if (leftString != null) {
			mOK.setText(leftString);
		}
		if (rightString != null) {
			mCancle.setText(rightString);
		}
		mOK.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_systemset_cancle:
			doCancle();
			break;
		case R.id.dialog_systemset_ok:
			doOk();
			break;

		default:
			break;
		}

	}

	/**
	 * Empty hook run for the OK button; neither this nor doCancle dismisses the dialog, so a
	 * subclass override must do the work, including closing it.
	 */
	public void doOk() {

	}

	public void doCancle() {
	}

	/**
	 * These setters only store text; it reaches the views in onCreate, so call them before the
	 * dialog is first shown.
	 */
	public void setLeftText(String s) {
		leftString = s;
	}

	public void setRightText(String s) {
		rightString = s;
	}

	public void setTitleString(String s) {
		titleString = s;
	}

}
