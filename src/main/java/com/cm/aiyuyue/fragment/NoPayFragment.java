/*
 * Shows orders from the MYY_ORDER endpoint, filtered with status "-1", in a pull-to-refresh list,
 * ten per page. initView sets mContext and the two listeners, then getData(1) loads the first
 * page. Every successful response appends to dataList; mode 1 attaches a new adapter and mode 2
 * only notifies the existing one. Pulling clears dataList and reloads page 1, and reaching the end
 * increments Page and loads with mode 2.
 */
package com.cm.aiyuyue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.adapter.MyOrderListViewAdapter;
import com.cm.aiyuyue.javabean.MyyOrder;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoPayFragment extends Fragment {

	private View v;
	private PullToRefreshListView mListView;
	private ListView mLv;
	private MyOrderListViewAdapter adapter;
	/**
	 * One-based page sent with each request; incremented before a load-more and stepped back if
	 * that request fails.
	 */
	private int Page = 1;
	private int PageSize = 10;
	private Context mContext;
	/**
	 * The same list object is handed to the adapter, so appending here and notifying is enough to
	 * show new rows.
	 */
	private List<MyyOrder> dataList = new ArrayList<MyyOrder>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_no_pay, container, false);
		initView();
		// Must be 1 on first load. Only mode == 1 creates the adapter; any other value calls
		// notifyDataSetChanged on it.
		getData(1);
		return v;
	}

	private void getData(final int mode) {
		RequestParams params = new RequestParams();
		// mContext is set in initView, which must run before the first getData call.
		params.put("uid", SPUtils.getString(mContext, "uid"));
		params.put("token",
				FileUtils.md5("mygroup_order_list"
						+ SPUtils.getString(mContext, "token")));
		params.put("page", Page);
		params.put("perpage", PageSize);
		// The fixed status value is sent unchanged with every request.
		params.put("status", "-1");
		HttpUtils.getInstance().post(Constants.MYY_ORDER, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A later page that failed is asked for again on the next scroll.
						if (mode != 1) {
							Page--;
						}
						ToastUtil.showToast(mContext, "网络连接错误");
						// Stops the refresh indicator for first loads and load-more requests
						// alike.
						mListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray jsonArray = JsonUtils.getJSONArray(
									response, "info");
							for (int i = 0; i < jsonArray.length(); i++) {
								MyyOrder s = new MyyOrder();
								s.order_id = JsonUtils.getJsonArrayString(
										jsonArray, i, "order_id");
								s.order_name = JsonUtils.getJsonArrayString(
										jsonArray, i, "order_name");
								s.group_id = JsonUtils.getJsonArrayString(
										jsonArray, i, "group_id");
								s.num = JsonUtils.getJsonArrayString(jsonArray,
										i, "num");
								s.price = JsonUtils.getJsonArrayString(
										jsonArray, i, "price");
								s.total_money = JsonUtils.getJsonArrayString(
										jsonArray, i, "total_money");
								s.list_pic = JsonUtils.getJsonArrayString(
										jsonArray, i, "list_pic");
								s.paid = JsonUtils.getJsonArrayString(jsonArray,
										i, "paid");

								s.status = JsonUtils.getJsonArrayString(
										jsonArray, i, "status");
								s.appoint = JsonUtils.getJsonArrayString(
										jsonArray, i, "appoint");

								// Rows are appended in response order after any earlier pages.
								dataList.add(s);
							}
							// The first page (mode == 1) creates and attaches the adapter and stops
							// the refresh indicator. Later pages only notify the existing adapter.
							if (mode == 1) {
								setData();
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
							// A result other than "1" shows the server's content text and stops
							// the refresh indicator, leaving dataList as it was.
							mListView.onRefreshComplete();
						}
					}
				});
	}

	private void setData() {
		// Created on every first-page load, replacing any earlier adapter on the list.
		adapter = new MyOrderListViewAdapter(mContext, dataList);
		mLv.setAdapter(adapter);
		mListView.onRefreshComplete();
	}

	private void initView() {
		mContext = getActivity();

		mListView = (PullToRefreshListView) v
				.findViewById(R.id.no_pay_pull_refresh_list);
		mLv = mListView.getRefreshableView();
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Cleared and notified before the request so the list shows no stale rows
						// while page 1 loads.
						dataList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						Page = 1;
						Toast.makeText(mContext, "刷新数据", Toast.LENGTH_LONG)
								.show();
						// Mode 1 attaches a fresh adapter and stops the refresh indicator once
						// data arrives.
						getData(1);
					}
				});
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Raised before the request; onFailure steps it back because mode is 2.
						Page++;
						ToastUtil.showToast(mContext, "加载数据");
						getData(2);
					}
				});
	}
}
