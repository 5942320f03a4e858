/*
 * Shows a paged pull-to-refresh list of Zan entries for one tid, fetched ten per page from the
 * SQUARE_FORWARDLIST endpoint. initView reads tid from the fragment arguments before onCreateView
 * makes the first getData call. Refresh empties the list and resets page to 1, and reaching the
 * last item raises page. Each successful response appends its entries and sets a new ZanAdapter
 * over the whole list, while a network failure shows a toast and undoes the page increase.
 */
package com.cm.aiyuyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.adapter.ZanAdapter;
import com.cm.aiyuyue.javabean.Zan;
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

public class ShareFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private int page = 1;
	private int pageSize = 10;
	private ListView lv;
	private PullToRefreshListView p_listView;
	private View v;
	private Bundle bundle;
	/**
	 * Created once and shared by all loads. Only onRefresh empties it, so each successful response
	 * appends to it.
	 */
	private List<Zan> list = new ArrayList<Zan>();
	/**
	 * Stays null when the fragment has no arguments, but it is still put into every request.
	 */
	private String tid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_zan, container, false);
		initView();
		getData();
		return v;
	}

	private void initView() {
		// Arguments are read when the view is built, so they must be set on the fragment before it
		// is shown.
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

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid",
				SPUtils.getString(getActivity(), "uid"));
		// The token is built the same way as in ServiceFragment, but with Utils.MD5Small and a
		// different fixed prefix.
		params.put("token", Utils.MD5Small("squareforwardlist"
				+ SPUtils.getString(getActivity(), "token")));
		params.put("page", page);
		params.put("perpage", pageSize);
		params.put("tid", tid);
		HttpUtils.getInstance().post(Constants.SQUARE_FORWARDLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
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
						// On any result other than "1", the server's content message is shown, the
						// list is kept and page is not rolled back.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// Each JSON object becomes one Zan by copying six string fields by
							// name.
							for (int i = 0; i < array.length(); i++) {
								Zan z = new Zan();
								z.id = JsonUtils.getJsonArrayString(array, i,
										"id");
								z.tid = JsonUtils.getJsonArrayString(array, i,
										"tid");
								z.uid = JsonUtils.getJsonArrayString(array, i,
										"uid");
								z.user = JsonUtils.getJsonArrayString(array, i,
										"user");
								z.avatar = JsonUtils.getJsonArrayString(array,
										i, "avatar");
								z.create_time = JsonUtils.getJsonArrayString(
										array, i, "create_time");
								list.add(z);
							}
							setData();
						} else {
							ToastUtil.showToast(getActivity(),
									JsonUtils.getString(response, "content"));
							p_listView.onRefreshComplete();
						}
					}
				});
	}

	private void setData() {
		// The adapter is rebuilt on every success so that it covers the entries just appended.
		ZanAdapter adapter = new ZanAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		p_listView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {
		// For example, reaching the bottom while page is 1 requests page 2 with perpage 10; on
		// failure page returns to 1.
		page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list must be cleared before page is reset, because the success handler only appends.
		// Without this, a refresh would show page 1 twice.
		list.clear();
		page = 1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData();
	}
}
