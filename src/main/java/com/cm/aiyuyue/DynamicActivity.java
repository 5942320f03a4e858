/*
 * Shows a paged list of Words posts from the SQUARE_USER_SQUARE endpoint in a pull-to-refresh
 * list. onCreate and pull-to-refresh call getData(1), which builds a new DynamicAdapter over list.
 * Reaching the last row raises page and calls getData(2) to append. Each response's info array is
 * parsed field by field into Words objects that are added to list. The page counter and list are
 * shared by all these callbacks, so a refresh resets both before it sends its request.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cm.aiyuyue.adapter.DynamicAdapter;
import com.cm.aiyuyue.javabean.Words;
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
 * 动态界面
 */
public class DynamicActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private ListView lv;
	private PullToRefreshListView p_listView;
	private DynamicAdapter adapter;
	/**
	 * One-based page number sent as page; onLastItemVisible raises it before a request, and
	 * onFailure lowers it again for load-more requests.
	 */
	private int page = 1;
	private int pagesize = 15;
	private Context context;
	/**
	 * Every parsed Words item is appended here; setData hands it to DynamicAdapter and onRefresh
	 * empties it.
	 */
	private List<Words> list=new ArrayList<Words>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_activity);
		// Registers this activity in the application-wide list AiYuYueApplication.mList.
		AiYuYueApplication.mList.add(this);
		initView();
		getData(1);
	}

	private void initView() {
		context = this;
		p_listView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		// lv is the inner ListView that setData gives the adapter to.
		lv=p_listView.getRefreshableView();

	}

	// mode == 1: first load or refresh, builds the adapter; otherwise appends the next page
	private void getData(final int mode) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		// The token is Utils.MD5Small applied to a fixed prefix joined with the stored token, so
		// it changes whenever the stored token does.
		params.put("token", Utils.MD5Small("Squareuser_square"
				+ SPUtils.getString(this, "token")));
		params.put("page", page);
		params.put("perpage", pagesize);
		HttpUtils.getInstance().post(Constants.SQUARE_USER_SQUARE, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The page that failed is asked for again by the next load.
						if (mode != 1) {
							page--;
						}
						p_listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only result "1" is parsed; any other value shows the server's content
						// text in a toast and ends the refresh indicator.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array=JsonUtils.getJSONArray(response, "info");
							for (int i = 0; i < array.length(); i++) {
								Words w=new Words();
								w.uid=JsonUtils.getJsonArrayString(array, i, "uid");
								// send and like are read as booleans from the item object, while
								// the plain fields are read as strings by name.
								w.send=JsonUtils.getBoolean(JsonUtils.getJSONObject(array, i), "send");
								w.Img(JsonUtils.getSecondJsonArray(array, i, "img"));
								w.label_id=JsonUtils.getJsonArrayString(array, i,  "label_id");
								w.like=JsonUtils.getBoolean(JsonUtils.getJSONObject(array, i), "like");
								w.avatar=JsonUtils.getJsonArrayString(array, i,  "avatar");
								w.content=JsonUtils.getJsonArrayString(array, i,  "content");
								w.id=JsonUtils.getJsonArrayString(array, i,  "id");
								w.title=JsonUtils.getJsonArrayString(array, i,  "title");
								w.label_name=JsonUtils.getJsonArrayString(array, i,  "label_name");
								w.Comment_List(JsonUtils.getSecondJsonArray(array, i, "comment_list"));
								w.forward=JsonUtils.getJsonArrayString(array, i,  "forward");
								w.zan=JsonUtils.getJsonArrayString(array, i,  "zan");
								w.browse=JsonUtils.getJsonArrayString(array, i,  "browse");
								w.create_time=JsonUtils.getJsonArrayString(array, i,  "create_time");
								w.ZanUser(JsonUtils.getSecondJsonArray(array, i, "zanuser"));
								// sendinfo is a nested object: the whole object goes to SendInfo,
								// and its own create_time becomes sendTime, separate from the
								// post's create_time.
								w.SendInfo(JsonUtils.getJSONObject(JsonUtils.getJSONObject(array, i), "sendinfo"));
								w.sendTime=JsonUtils.getString(JsonUtils.getJSONObject(JsonUtils.getJSONObject(array, i), "sendinfo"),"create_time");
								w.comment=JsonUtils.getJsonArrayString(array, i,  "comment");
								w.user=JsonUtils.getJsonArrayString(array, i,  "user");
								
								list.add(w);
							}
							// When mode is 1, a new adapter is created over list. Any other mode reuses
							// the existing adapter, so setData must already have run.
							if(mode==1){
								setData();
								p_listView.onRefreshComplete();
							}else{
								
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));
							p_listView.onRefreshComplete();
						}
					}
				});
	}


	private void setData() {
		adapter=new DynamicAdapter(context, list);
		lv.setAdapter(adapter);
	}

	@Override
	public void onLastItemVisible() {
		// Example: after the first page, page is 1; reaching the end makes it 2 and requests page
		// 2; if that fails, onFailure sets it back to 1, so the next attempt asks for page 2
		// again.
		page++;
		ToastUtil.showToast(context, "加载数据");
		getData(2);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is emptied and the adapter notified before the request, so stale rows vanish at
		// once; page returns to 1, and getData(1) builds a fresh adapter.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		ToastUtil.showToast(context, "刷新数据");
		getData(1);
	}

	/**
	 * Click handler for the back view; closes the screen.
	 */
	public void OnBack(View v){
		finish();
	}
}
