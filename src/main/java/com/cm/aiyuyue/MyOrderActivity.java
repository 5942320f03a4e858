/*
 * Shows a pull-to-refresh list of MyyOrder items. Pulling down resets page to 1, and reaching the
 * last row moves page forward by one; here both only show a toast. setData wraps list in a new
 * adapter, attaches it to the inner ListView and ends the refresh animation.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cm.aiyuyue.adapter.MyOrderListViewAdapter;
import com.cm.aiyuyue.javabean.MyyOrder;
import com.cm.aiyuyue.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener{


	MyOrderListViewAdapter adapter;
	 private Context mContext;
	private int page=1;
	private int pageSize = 10;

	private List<MyyOrder> list = new ArrayList<MyyOrder>();
	private List<MyyOrder> PayList = new ArrayList<MyyOrder>();// 已支付的订单
	private List<MyyOrder> NoPayList = new ArrayList<MyyOrder>();// 未支付的订单
	private ListView lv;
	private PullToRefreshListView p_listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myy_order);
			AiYuYueApplication.mList.add(this);
			mContext= this;
		initView();
	}

	private void initView() {
		p_listView = (PullToRefreshListView) findViewById(R.id.myorder_pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		// The inner ListView that setData gives its adapter to.
		lv = p_listView.getRefreshableView();

	}

	private void setData() {
		// A new adapter is made each time over the same list, so the rows always show the current
		// contents of list.
		adapter = new MyOrderListViewAdapter(mContext, list);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
		// Hides the pull-to-refresh indicator once the rows are in place.
		p_listView.onRefreshComplete();
	}


	@Override
	public void onLastItemVisible(){
		// page counts from 1; each time the last row shows it goes up, e.g. 1 to 2 to 3, until a
		// refresh sets it back to 1.
		page = page + 1;
		ToastUtil.showToast(mContext, "加载数据");
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		ToastUtil.showToast(mContext, "刷新数据");

	}
	public void OnBack(View v) {
		finish();
	}




}
