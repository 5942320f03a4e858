/*
 * Lists the user's notices page by page. Pulling down reloads page 1, reaching the last row loads
 * the next page, and tapping a row opens its url in Newss_detail. Both triggers only change page
 * and call getData. Its response handler either replaces the list (page 1) or appends to it, then
 * refreshes the adapter. The pull-to-refresh indicator is stopped on both success and failure.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cm.aiyuyue.adapter.NewsAdapter;
import com.cm.aiyuyue.javabean.NewsData;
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

/**
 * 我的消息, 下拉刷新第1页, 到底加载下一页
 */
public class NewsActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView p_listView;
	private List<NewsData> list = new ArrayList<NewsData>();
	private NewsAdapter adapter;
	/**
	 * page is 1-based and shared by every request; pageSize is sent as perpage.
	 */
	private int page = 1, pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		AiYuYueApplication.mList.add(this);
		p_listView = (PullToRefreshListView) findViewById(R.id.news_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		adapter = new NewsAdapter(this, list);
		ListView lv = p_listView.getRefreshableView();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token", FileUtils.md5("mynotice" + SPUtils.getString(this, "token")));
		params.put("page", page);
		params.put("perpage", pageSize);
		HttpUtils.getInstance().post(Constants.NEWS, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Without this, the refresh spinner would stay visible after a failed request.
				p_listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				p_listView.onRefreshComplete();
				if (JsonUtils.getString(response, "result").equals("1")) {
					// Page 1 replaces the notices shown; later pages are appended, so after pages
					// 1 to 3 of 10 each the list holds up to 30 notices.
					if (page == 1) {
						list.clear();
					}
					JSONArray array = JsonUtils.getJSONArray(response, "info");
					for (int i = 0; i < array.length(); i++) {
						NewsData n = new NewsData();
						n.id = JsonUtils.getJsonArrayString(array, i, "id");
						n.is_read = JsonUtils.getJsonArrayString(array, i, "is_read");
						n.title = JsonUtils.getJsonArrayString(array, i, "title");
						n.content = JsonUtils.getJsonArrayString(array, i, "content");
						n.url = JsonUtils.getJsonArrayString(array, i, "url");
						n.created_time = JsonUtils.getJsonArrayString(array, i, "created_time");
						list.add(n);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(NewsActivity.this, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Resets paging before the request so the handler clears the old list.
		getData();
	}

	@Override
	public void onLastItemVisible() {
		// Moves to the next page; the handler appends its rows.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the list view instead of list.get(position), so header rows added
		// by the view do not shift the index.
		NewsData n = (NewsData) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, Newss_detail.class);
		intent.putExtra("flag", "1");
		intent.putExtra("url", n.url);
		startActivity(intent);
	}

	public void OnBack(View v) {
		finish();
	}
}
