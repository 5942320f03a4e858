/*
 * Shows one store's group-buy items in a pull-to-refresh grid, ten per page. onCreate reads the
 * store id and loads page 1 through getData. Pulling down empties the shared list and reloads page
 * 1 with getData, which builds a new adapter. Pulling up raises Page and appends the next page
 * through getData2. Both requests post the same parameters to Constants.STORE_GROUP and turn each
 * "info" entry into a GoodsLists. Each response branch ends the refresh spinner.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.cm.aiyuyue.adapter.AllBabyAdapter;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllBabyActivity extends Activity {
	private PullToRefreshGridView pull_gridView;
	/**
	 * Page is the 1-based page number sent as "page" and is read when a request is built, so it
	 * must be set before calling getData or getData2. PageSize is sent as "perpage".
	 */
	private int Page = 1, PageSize = 10;
	/**
	 * Both loaders add to this one list, and setData hands it to each new adapter.
	 */
	private List<GoodsLists> list = new ArrayList<GoodsLists>();
	AllBabyAdapter adapter;
	private String store_id;
	private GridView gv;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_baby);
		// Registers this activity in the application-wide AiYuYueApplication.mList.
		AiYuYueApplication.mList.add(this);
		initView();
		getData();
	}

	private void initView() {
		context = this;
		// The store id arrives as the "flag" extra and is sent as "store_id" with every page
		// request.
		store_id = this.getIntent().getStringExtra("flag");

		pull_gridView = (PullToRefreshGridView) this
				.findViewById(R.id.pull_refresh_grid);
		gv = pull_gridView.getRefreshableView();
		pull_gridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						ToastUtil.showToast(context, "刷新数据");
						// The list is emptied and the grid told before the reload starts, so old
						// items are not shown beside the new page 1. The adapter is null until a
						// load has succeeded.
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Reset before getData because getData reads Page when it builds its
						// parameters.
						Page = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						ToastUtil.showToast(context, "加载数据");
						// Page is raised before the request is sent. getData2 lowers it again on
						// failure, so a failed page 3 leaves Page at 2 and the next pull asks for
						// 3 again.
						Page = Page + 1;
						getData2();
					}
				});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("groupstore_group"
						+ SPUtils.getString(this, "token")));
		params.put("store_id", store_id);
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.STORE_GROUP, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ToastUtil.showToast(context, "网络连接错误");
						pull_gridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("sdhfsdhfkds", response.toString());
						String result = JsonUtils.getString(response, "result");
						// A "result" of "1" marks success. Any other value shows the server's
						// "content" text instead.
						if (result.equals("1")) {
							JSONArray jsonarray = JsonUtils.getJSONArray(
									response, "info");
							for (int i = 0; i < jsonarray.length(); i++) {
								GoodsLists g = new GoodsLists();
								g.group_id = JsonUtils.getJsonArrayString(
										jsonarray, i, "group_id");
								g.pic = JsonUtils.getJsonArrayString(jsonarray,
										i, "pic");
								g.group_name = JsonUtils.getJsonArrayString(
										jsonarray, i, "group_name");
								g.price = JsonUtils.getJsonArrayString(
										jsonarray, i, "price");
								g.old_price = JsonUtils.getJsonArrayString(
										jsonarray, i, "old_price");
								list.add(g);
							}
							// setData replaces the adapter on every success, so a pull-down after
							// earlier appends shows a fresh adapter over the list that was just
							// refilled.
							setData();
						} else {
							String content = JsonUtils.getString(response,
									"content");
							ToastUtil.showToast(context, content);
							pull_gridView.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Same request as getData, but it adds rows to the adapter that already exists, or builds it
	 * when no getData has succeeded yet.
	 */
	private void getData2() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("groupstore_group"
						+ SPUtils.getString(this, "token")));
		params.put("store_id", store_id);
		params.put("page", Page);
		params.put("perpage", PageSize);

		HttpUtils.getInstance().post(Constants.STORE_GROUP, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The page that failed is asked for again by the next pull-up.
						Page = Page - 1;
						ToastUtil.showToast(context, "网络连接错误");
						pull_gridView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String result = JsonUtils.getString(response, "result");
						if (result.equals("1")) {
							JSONArray jsonarray = JsonUtils.getJSONArray(
									response, "info");
							for (int i = 0; i < jsonarray.length(); i++) {
								GoodsLists g = new GoodsLists();
								g.group_id = JsonUtils.getJsonArrayString(
										jsonarray, i, "group_id");
								g.pic = JsonUtils.getJsonArrayString(jsonarray,
										i, "pic");
								g.group_name = JsonUtils.getJsonArrayString(
										jsonarray, i, "group_name");
								g.price = JsonUtils.getJsonArrayString(
										jsonarray, i, "price");
								g.old_price = JsonUtils.getJsonArrayString(
										jsonarray, i, "old_price");
								list.add(g);
							}
							// The list was changed in place, so an existing adapter only needs to
							// be told to redraw. Without one (the first load did not succeed) it is
							// built here.
							if (adapter == null) {
								setData();
							} else {
								adapter.notifyDataSetChanged();
							}
							pull_gridView.onRefreshComplete();
						} else {
							String content = JsonUtils.getString(response,
									"content");
							ToastUtil.showToast(context, content);
							pull_gridView.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Builds the adapter over the shared list, attaches it to the inner GridView, and ends the
	 * refresh spinner.
	 */
	private void setData() {
		adapter = new AllBabyAdapter(this, list);
		gv.setAdapter(adapter);
		pull_gridView.onRefreshComplete();
	}

	/**
	 * Takes a View so it can act as a click handler. It only closes the screen.
	 */
	public void OnBack(View v) {
		this.finish();
	}
}
