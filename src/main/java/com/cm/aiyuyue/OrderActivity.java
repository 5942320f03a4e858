/*
 * Shows the order layout, registers itself in the application's shared mList and closes on OnBack;
 * initView has no body, so the grid and list fields stay unset.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cm.aiyuyue.widget.NoScrollGridView;
import com.cm.aiyuyue.widget.NoScrollListView;

public class OrderActivity extends Activity {
	private NoScrollGridView gv;
	private NoScrollListView lv_up,lv_down;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		AiYuYueApplication.mList.add(this);
		initView();
	}

	private void initView() {

	}
	public void OnBack(View v) {
		finish();
	}
}
