/*
 * A title-less dialog showing the set_head layout with two text options, both wired to one click
 * listener supplied by the caller, which must tell them apart by view id.
 */
package com.cm.aiyuyue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cm.aiyuyue.R;

/**
 * 
 *头像选择
 *
 */
public class DialogForHead extends Dialog {

	private Context sContext;
	private TextView paizhao,xiangce;
	private View.OnClickListener click;
	
	public DialogForHead(Context context,View.OnClickListener click) {
		super(context);
		sContext = context;
		this.click = click;
		setCustomDialog();
	}

	private void setCustomDialog() {
		// Window features must be requested before content is set, so this call precedes
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = LayoutInflater.from(sContext).inflate(R.layout.set_head, null);
		paizhao = (TextView) mView.findViewById(R.id.paizhao);
		xiangce = (TextView) mView.findViewById(R.id.xiangce);
		paizhao.setOnClickListener(click);
		xiangce.setOnClickListener(click);
		super.setContentView(mView);
	}
}
