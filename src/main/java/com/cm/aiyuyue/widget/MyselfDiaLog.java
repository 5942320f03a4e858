/*
 * A dialog without a title, built from a layout with an avatar image, a message, a text input and
 * two text buttons. The constructor inflates and installs the layout. The setters then fill the
 * avatar through the Universal Image Loader singleton, set the message and attach the button click
 * handlers. getEditText reads back whatever the user typed.
 */
package com.cm.aiyuyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义DialogL类
 * 
 * 
 */
public class MyselfDiaLog extends Dialog {

	private TextView tv_queding;
	private TextView tv_quxiao;
	private ImageView avatar;
	private TextView mTextView;
	private EditText mEditText;

	public MyselfDiaLog(Context context) {
		super(context);
		setMyselfDiaLog();
	}

	private void setMyselfDiaLog() {

		// Android requires window features to be requested before content is set, so this runs
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog, null);
		avatar = (ImageView) v.findViewById(R.id.dialog_avatar);
		mTextView = (TextView) v.findViewById(R.id.dialog_content);
		mEditText = (EditText) v.findViewById(R.id.dialog_editText);
		tv_quxiao = (TextView) v.findViewById(R.id.dialog_quxiao);
		tv_queding = (TextView) v.findViewById(R.id.dialog_queding);
		super.setContentView(v);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	public void setImageView(String filePath) {
		// The image is loaded asynchronously, so the avatar may appear after the dialog is already
		// showing.
		ImageLoader.getInstance().displayImage(filePath, avatar);
	}

	public void setTextView(String str) {
		mTextView.setText(str);
	}

	public String getEditText() {
		return mEditText.getText().toString();
	}

	/**
	 * 设置确定按钮监听
	 * 
	 * @param l
	 */
	public void setOnclickLinster2(View.OnClickListener l) {
		this.tv_queding.setOnClickListener(l);
	}

	/**
	 * 设置取消按钮监听
	 * 
	 * @param l
	 */
	public void setOnclickLinster1(View.OnClickListener l) {
		this.tv_quxiao.setOnClickListener(l);
	}
}
