/*
 * Shows the comments for one tid in a pull-to-refresh list, ten per page. initView reads tid from
 * the arguments and registers this fragment as the refresh and last-item listener, then getData
 * loads page 1. Each successful response appends PingLun entries to list, and setData attaches a
 * new adapter over the whole list. Pulling clears list and reloads page 1, and reaching the end
 * loads the next page.
 */
package com.cm.aiyuyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.adapter.pingLunAdapter;
import com.cm.aiyuyue.javabean.PingLun;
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

public class PingLunFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener {

	private View v;
	private PullToRefreshListView p_listView;
	private ListView lv;
	private Bundle bundle;
	/**
	 * Null when no arguments were set; it is still sent as the tid parameter.
	 */
	private String tid;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Accumulates every loaded page; only onRefresh clears it.
	 */
	private List<PingLun> list = new ArrayList<PingLun>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_zan, container, false);

		initView();
		getData();
		return v;
	}

	private void initView() {
		bundle = getArguments();
		if (bundle != null) {
			tid = bundle.getString("tid");
		}
		p_listView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		lv = p_listView.getRefreshableView();
	}

	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is the MD5 of a fixed prefix joined to the stored token, computed here with
		// Utils.MD5Small.
		params.put("token", Utils.MD5Small("squarecommentslist" + SPUtils.getString(getActivity(), "token")));
		params.put("page", page);
		params.put("perpage", pageSize);
		params.put("tid", tid);
		HttpUtils.getInstance().post(Constants.SQUARE_COMMENTSLIST, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The page that failed is asked for again by the next load.
				if (page > 1) {
					page--;
				}
				ToastUtil.showToast(getActivity(), "网络连接错误");
				p_listView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a result of "1" adds rows; any other result shows the server's content text
				// and stops the refresh indicator.
				if(JsonUtils.getString(response, "result").equals("1")){
					JSONArray jsonArray = JsonUtils.getJSONArray(response, "info");
					// An empty info array adds nothing but still rebuilds the adapter.
					for(int i = 0;i < jsonArray.length();i++){
						PingLun s = new PingLun();
						s.id = JsonUtils.getJsonArrayString(jsonArray, i, "id");
						s.tid = JsonUtils.getJsonArrayString(jsonArray, i, "tid");
						s.uid = JsonUtils.getJsonArrayString(jsonArray, i, "uid");
						s.to_uid = JsonUtils.getJsonArrayString(jsonArray, i, "to_uid");
						s.to_user = JsonUtils.getJsonArrayString(jsonArray, i, "to_user");
						s.user = JsonUtils.getJsonArrayString(jsonArray, i, "user");
						s.avatar = JsonUtils.getJsonArrayString(jsonArray, i, "avatar");
						s.content = JsonUtils.getJsonArrayString(jsonArray, i, "content");
						s.zan = JsonUtils.getJsonArrayString(jsonArray, i, "zan");
						// pzan is read as a boolean from the element's object rather than as a
						// string.
						s.pzan = JsonUtils.getBoolean(JsonUtils.getJSONObject(jsonArray, i), "pzan");
						s.create_time = JsonUtils.getJsonArrayString(jsonArray, i, "create_time");
						list.add(s);
					}
					// Every successful page rebuilds the adapter over the full list, so earlier
					// pages stay shown.
					setData();
				}else{
					ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));
					p_listView.onRefreshComplete();
				}
			}
		});
	}

	private void setData(){
		pingLunAdapter adapter = new pingLunAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		// Stops the refresh indicator started by either a pull or a load-more.
		p_listView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Cleared before page is reset so the reload starts from an empty list rather than
		// appending to old rows.
		list.clear();
		page = 1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData();
	}

	@Override
	public void onLastItemVisible() {
		// Raised before the request, so it asks for the next page; a failed request steps it
		// back.
		page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData();
	}
	

}
