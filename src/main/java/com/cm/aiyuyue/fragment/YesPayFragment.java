/*
 * Lists the user's group orders with status "1" in a pull-to-refresh list, ten at a time.
 * getData(mode) posts page and perpage to MYY_ORDER and appends each returned order to dataList.
 * Mode 1, used on first load and on pull refresh, builds a new adapter; any other mode notifies
 * the existing one. Page is shared state: a refresh resets it to 1, reaching the last item
 * increments it, and a failed later-page load steps it back.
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

public class YesPayFragment extends Fragment {
	private View v;
	private PullToRefreshListView mListView;
	private ListView mLv;
	private Context mContext;
	 private MyOrderListViewAdapter adapter;
	 private int Page = 1;
	 private int PageSize = 10;
	 /**
	  * Grows across pages and is cleared only by a pull refresh.
	  */
	 private List<MyyOrder> dataList = new ArrayList<MyyOrder>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_no_pay, container, false);
		initView();
		getData(1);
		return v;
		
	}
	private void getData(final int mode){
		    
			RequestParams params = new RequestParams();
			params.put("uid", SPUtils.getString(mContext, "uid"));
			// The token is the MD5 of "mygroup_order_list" followed by the stored token.
			params.put("token", FileUtils.md5("mygroup_order_list"+SPUtils.getString(mContext, "token")));
			params.put("page", Page);
			params.put("perpage", PageSize);
			params.put("status", "1");
			HttpUtils.getInstance().post(Constants.MYY_ORDER, params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Undoes the increment from onLastItemVisible so the next scroll asks for the
					// same page again; mode 1 leaves Page at 1.
					if(mode != 1){
						Page = Page-1;
					}
					ToastUtil.showToast(mContext, "网络连接错误");
					mListView.onRefreshComplete();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(JsonUtils.getString(response, "result").equals("1")){
						JSONArray array = JsonUtils.getJSONArray(response, "info");
						for(int i= 0; i< array.length();i++){
							MyyOrder s = new MyyOrder();
							s.order_id = JsonUtils.getJsonArrayString(array, i, "order_id");
							s.order_name = JsonUtils.getJsonArrayString(array, i, "order_name");
							s.group_id = JsonUtils.getJsonArrayString(array, i, "group_id");
							s.num = JsonUtils.getJsonArrayString(array, i, "num");
							s.price = JsonUtils.getJsonArrayString(array, i, "price");
							s.total_money = JsonUtils.getJsonArrayString(array, i, "total_money");
							s.list_pic = JsonUtils.getJsonArrayString(array, i, "list_pic");
							s.paid = JsonUtils.getJsonArrayString(array, i, "paid");
							s.status = JsonUtils.getJsonArrayString(array, i, "status");
							s.appoint = JsonUtils.getJsonArrayString(array, i, "appoint");
							//遍历循环 加入
							dataList.add(s);
						}
						// Example: the first load gets page 1 and creates the adapter; reaching
						// the last item sets Page to 2, and getData(2) appends the next orders and
						// only notifies.
						if(mode== 1){
						   setData();
						}else{
							adapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
						mListView.onRefreshComplete();
					}
				}
			});
			
			
		}
	private void setData() {
		 adapter = new MyOrderListViewAdapter(mContext, dataList);
		 mLv.setAdapter(adapter);
		 mListView.onRefreshComplete();
	}
	private void initView() {
		// mContext is set here, so initView must run before getData, which reads it for
		// preferences and toasts.
		mContext = getActivity();
		mListView = (PullToRefreshListView)v.findViewById(R.id.no_pay_pull_refresh_list);
		mLv = mListView.getRefreshableView();
		
		// Set a listener to be invoked when the list should be refreshed.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				dataList.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				Page = 1;
				Toast.makeText(mContext, "刷新数据", Toast.LENGTH_LONG).show();
				getData(1);
			}
		});
		
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			
			@Override
			public void onLastItemVisible() {
				// Page is incremented before the request, e.g. from 1 to 2; the failure callback
				// rolls it back.
				Page = Page+1;
				ToastUtil.showToast(mContext, "加载数据");
				getData(2);
			}
		});
	}
	
}
