/*
 * Lists the reviews of one goods item, named by the flag intent extra, in a pull-to-refresh list
 * loaded from GOODS_EVALUATION_LIST ten at a time. getGoodsEvaluationData serves the first load
 * and pull-to-refresh, and creates the adapter through setEvaluationData. getGoodsEvaluationData2
 * serves load-more and only notifies the existing adapter. Both parse each info item into a
 * GoodsEvaluationList and append it to list_eva, which every callback shares along with Page.
 * onRefresh resets list_eva and Page before calling the first method, and onLastItemVisible raises
 * Page before calling the second.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.cm.aiyuyue.adapter.EvaluationListAdapter;
import com.cm.aiyuyue.javabean.GoodsEvaluationList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	private Context sContext;
	/**
	 * Holds every parsed review across pages; onRefresh empties it, and both loaders append to it.
	 */
	private List<GoodsEvaluationList> list_eva = new ArrayList<GoodsEvaluationList>();

	private ListView lv;
	private EvaluationListAdapter Ladapter;
	private PullToRefreshListView p_listView;
	/**
	 * One-based page number sent with each request; onLastItemVisible raises it, and it is lowered
	 * only when a load-more request fails.
	 */
	private int Page = 1;
	private int PageSize = 10;
	/**
	 * Id of the reviewed item, taken from the intent extra named flag and sent as group_id.
	 */
	private String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluationactivity);
		// Registers this activity in the application-wide list AiYuYueApplication.mList.
		AiYuYueApplication.mList.add(this);
		sContext = this;
		initView();
		getGoodsEvaluationData();
	}

	private void initView() {
		goods_id = getIntent().getStringExtra("flag");
		p_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		lv = p_listView.getRefreshableView();
	}

	private void getGoodsEvaluationData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		// The token is Utils.MD5Small of the fixed prefix groupreply joined with the stored token;
		// the load-more method builds it the same way.
		params.put("token",
				Utils.MD5Small("groupreply"
						+ SPUtils.getString(sContext, "token")));
		params.put("group_id", goods_id);
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.GOODS_EVALUATION_LIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							Log.e("shujus fsfshdfh", response.toString());
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// An empty info array only ends the refresh indicator: no adapter is
							// created, so on a first load Ladapter stays null.
							if (array.length() == 0) {
								p_listView.onRefreshComplete();
							} else {
								for (int i = 0; i < array.length(); i++) {
									GoodsEvaluationList evaluated = new GoodsEvaluationList();
									// Each item has its own try block, so a JSONException from
									// array.getJSONObject skips that review and the loop goes on
									// with the next one.
									try {
										evaluated.uid = JsonUtils.getString(
												array.getJSONObject(i), "uid");
										evaluated.avatar = JsonUtils.getString(
												array.getJSONObject(i),
												"avatar");
										evaluated.user = JsonUtils.getString(
												array.getJSONObject(i), "user");
										evaluated.group_id = JsonUtils
												.getString(
														array.getJSONObject(i),
														"group_id");
										evaluated.store_id = JsonUtils
												.getString(
														array.getJSONObject(i),
														"store_id");
										evaluated.score = JsonUtils.getString(
												array.getJSONObject(i), "score");
										evaluated.comment = JsonUtils
												.getString(
														array.getJSONObject(i),
														"comment");
										// add_time is read through getJsonArrayString by index,
										// unlike the other fields, which are read from the item
										// object; pics is passed to getList as a JSON array.
										evaluated.add_time = JsonUtils
												.getJsonArrayString(array, i,
														"add_time");
										evaluated.getList(JsonUtils
												.getJSONArray(
														array.getJSONObject(i),
														"pics"));
										list_eva.add(evaluated);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Once the whole page is parsed, a new adapter is set over
								// list_eva, and this also ends the refresh indicator.
								setEvaluationData();
							}
						} else {
							p_listView.onRefreshComplete();
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A failed first load or refresh leaves Page unchanged, since it is
						// already 1 in both cases.
						p_listView.onRefreshComplete();
					}
				});

	}

	// loads the next page and appends it to the existing adapter
	private void getGoodsEvaluationData2() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token",
				Utils.MD5Small("groupreply"
						+ SPUtils.getString(sContext, "token")));
		params.put("group_id", goods_id);
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.GOODS_EVALUATION_LIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							Log.e("shujus fsfshdfh", response.toString());
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// An empty page ends the indicator but keeps Page's increment.
							// Example: if page 3 comes back empty, Page stays 3 and the next
							// load-more asks for page 4.
							if (array.length() == 0) {
								p_listView.onRefreshComplete();
							} else {
								for (int i = 0; i < array.length(); i++) {
									GoodsEvaluationList evaluated = new GoodsEvaluationList();
									try {
										evaluated.uid = JsonUtils.getString(
												array.getJSONObject(i), "uid");
										evaluated.avatar = JsonUtils.getString(
												array.getJSONObject(i),
												"avatar");
										evaluated.user = JsonUtils.getString(
												array.getJSONObject(i), "user");
										evaluated.group_id = JsonUtils
												.getString(
														array.getJSONObject(i),
														"group_id");
										evaluated.store_id = JsonUtils
												.getString(
														array.getJSONObject(i),
														"store_id");
										evaluated.score = JsonUtils.getString(
												array.getJSONObject(i), "score");
										evaluated.comment = JsonUtils
												.getString(
														array.getJSONObject(i),
														"comment");
										evaluated.add_time = JsonUtils
												.getJsonArrayString(array, i,
														"add_time");
										evaluated
												.getList(JsonUtils
														.getJSONArray(
																array.getJSONObject(i),
																"pics"));
										list_eva.add(evaluated);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// Ladapter is only assigned in setEvaluationData, so this path
								// expects an earlier first load or refresh to have returned at
								// least one review.
								Ladapter.notifyDataSetChanged();
							}
						} else {
							p_listView.onRefreshComplete();
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The page that failed is asked for again by the next load-more.
						Page--;
						p_listView.onRefreshComplete();
					}
				});

	}

	private void setEvaluationData() {
		Ladapter = new EvaluationListAdapter(sContext, list_eva);
		lv.setAdapter(Ladapter);
		p_listView.onRefreshComplete();
	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onLastItemVisible() {
		// Page is raised before the request so that it asks for the next page; a failed load-more
		// lowers it again.
		Page++;
		ToastUtil.showToast(this, "加载数据");
		getGoodsEvaluationData2();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared and the adapter, if any, is notified before the request, so old
		// reviews vanish while page 1 reloads.
		list_eva.clear();
		if (Ladapter != null) {
			Ladapter.notifyDataSetChanged();
		}
		Page = 1;
		ToastUtil.showToast(this, "刷新数据");
		getGoodsEvaluationData();
	}

}
