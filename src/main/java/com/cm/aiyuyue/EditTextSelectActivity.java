/*
 * Searches goods by the text in et and shows the results, page by page, in a pull-to-refresh list.
 * The search button, pull-to-refresh and reaching the last row all end in getData. getData posts
 * the text, the stored location, area_id and the Page counter to GROUP_BUYING_LIST. Each
 * successful response appends GoodsLists items to list, and setData then sets a new
 * HealthCare_DetailsAdapter over it. The button and refresh reset Page to 1 and empty list first;
 * load-more only raises Page.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.HealthCare_DetailsAdapter;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品搜索界面
 */
public class EditTextSelectActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private TextView sousuo;
	private PullToRefreshListView listView;
	private ListView lv;
	private int Page = 1;
	private int PageSize = 10;
	private Context context;
	private EditText et;
	/**
	 * Fixed area value sent unchanged with every search request.
	 */
	private String area_id = "815";
	private List<GoodsLists> list = new ArrayList<GoodsLists>();
	private HealthCare_DetailsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text_select);
		initView();
	}

	private void initView() {
		context = this;
		et = (EditText) findViewById(R.id.et_editText);
		sousuo = (TextView) findViewById(R.id.sousuo);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lv = listView.getRefreshableView();
		sousuo.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);

	}
	public void OnBack(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		// Only an empty string is rejected; text made of spaces passes and is sent as the search
		// name.
		if (et.getText().toString().isEmpty()) {
			ToastUtil.showToast(context, "请输入搜索内容");
			return;
		}else{
			// A new search starts from page 1 with an empty list, so earlier results are not mixed
			// in.
			Page = 1;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getData();
		}
		
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("groupindex"
						+ SPUtils.getString(this, "token")));
		// The location comes from the stored BaiDuLongitude and BaiDuLatitude values, read again
		// at each request.
		params.put("long", SPUtils.getString(this, "BaiDuLongitude"));
		params.put("lat", SPUtils.getString(this, "BaiDuLatitude"));
		// The name is read from the box at each request, so a load-more or refresh sends whatever
		// text is there at that moment, not necessarily the text of the first search.
		params.put("name", et.getText().toString());
		params.put("area_id", area_id);
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.GROUP_BUYING_LIST, params,
				new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable,
						errorResponse);
				// A failed load-more is asked for again by the next one.
				if (Page > 1) {
					Page--;
				}
				listView.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (JsonUtils.getString(response, "result").equals("1")) {
					JSONArray array = JsonUtils.getJSONArray(response,
							"info");
					for (int i = 0; i < array.length(); i++) {
						GoodsLists goods = new GoodsLists();
						goods.group_id = JsonUtils.getJsonArrayString(array,
								i, "group_id");
						goods.group_name = JsonUtils.getJsonArrayString(
								array, i, "group_name");
						goods.old_price = JsonUtils.getJsonArrayString(
								array, i, "old_price");
						goods.distance = JsonUtils.getJsonArrayString(array,
								i, "distance");
						goods.s_name = JsonUtils.getJsonArrayString(array, i,
								"s_name");
						goods.pic = JsonUtils.getJsonArrayString(array, i,
								"pic");
						goods.price = JsonUtils.getJsonArrayString(array, i,
								"price");

						list.add(goods);
					}
					// Every successful page, first or later, replaces the adapter with a new one
					// over the whole list; setData also ends the refresh indicator.
					setData();
				} else {
					ToastUtil.showToast(context,
							JsonUtils.getString(response, "content"));
					listView.onRefreshComplete();
				}
			}
		});

	}
	
	private void setData() {
		adapter = new HealthCare_DetailsAdapter(
				this, list);
		lv.setAdapter(adapter);
		listView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {
		ToastUtil.showToast(this, "加载数据");
		// Example: with page 1 loaded, this asks for page 2; if that fails, Page > 1 holds, so
		// Page drops back to 1.
		Page++;
		getData();
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Unlike the search button, this does not check that the box has text before requesting.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		ToastUtil.showToast(this, "刷新数据");
		Page = 1;
		getData();
	}
}
