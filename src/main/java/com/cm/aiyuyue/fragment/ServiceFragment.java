/*
 * Shows the user's collected group listings in a pull-to-refresh list, fetched ten per page from
 * the GROUP_COLLECT endpoint. onCreateView inflates the layout, wires the list's listeners and
 * requests page 1. Pulling down sets page back to 1 and reaching the last item raises it, and both
 * then call getData. The asynchronous response either starts or extends the shared list, sets a
 * new adapter and ends the refresh indicator. Tapping a row opens SingleDetailsActivity for that
 * row's group_id.
 */
package com.cm.aiyuyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.SingleDetailsActivity;
import com.cm.aiyuyue.adapter.GroupAdapter;
import com.cm.aiyuyue.javabean.GroupData;
import com.cm.aiyuyue.utils.ActivityUtils;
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

public class ServiceFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	/**
	 * Page number sent as "page". It starts at 1, is raised by load-more and is lowered again when
	 * that request fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	private ListView lv;
	private PullToRefreshListView p_listView;
	private View v;
	/**
	 * Null until the first successful response, then holds every item fetched since the last
	 * page-1 load.
	 */
	private List<GroupData> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_merchant, container, false);
		// initView must run before getData, because the response callbacks use p_listView and lv.
		initView();
		getData();
		return v;
	}

	private void initView() {
		p_listView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		lv = p_listView.getRefreshableView();
	}

	/**
	 * The handler reads page when the response arrives, so a refresh or load-more made in the
	 * meantime changes how that response is treated.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The saved token is not sent as is; the request carries the md5 of a fixed
		// request-specific prefix joined with it.
		params.put("token",
				FileUtils.md5(
						"mygroup_collect"
								+ SPUtils.getString(getActivity(), "token")));
		params.put("page", page);
		params.put("perpage", pageSize);
		HttpUtils.getInstance().post(Constants.GROUP_COLLECT, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// A failed load-more is asked for again by the next one.
						if (page > 1) {
							page--;
						}
						p_listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only a result of "1" counts as success. Any other value shows the
						// server's content message, leaves list unchanged and does not roll page
						// back.
						if (JsonUtils.getString(response, "result").equals("1")) {
							// Start a new list on the first page; later pages are appended
							if (page == 1 || list == null) {
								list = new ArrayList<GroupData>();
							}
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							// Each JSON object becomes one GroupData by copying eight string
							// fields by name.
							for (int i = 0; i < array.length(); i++) {
								GroupData s = new GroupData();
								s.group_id = JsonUtils.getJsonArrayString(
										array, i, "group_id");
								s.group_name = JsonUtils.getJsonArrayString(
										array, i, "group_name");
								s.s_name = JsonUtils.getJsonArrayString(array,
										i, "s_name");
								s.list_pic = JsonUtils.getJsonArrayString(
										array, i, "list_pic");
								s.sale_count = JsonUtils.getJsonArrayString(
										array, i, "sale_count");
								s.old_price = JsonUtils.getJsonArrayString(
										array, i, "old_price");
								s.price = JsonUtils.getJsonArrayString(array,
										i, "price");
								s.reply_count = JsonUtils.getJsonArrayString(
										array, i, "reply_count");
								list.add(s);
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
		// A new adapter over the whole list is set on every successful load, so the view shows all
		// pages fetched so far.
		GroupAdapter adapter = new GroupAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		// Rows become clickable only after the first successful load.
		lv.setOnItemClickListener(this);
		p_listView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {
		// For example, reaching the bottom while page is 2 requests page 3; if that request fails,
		// page goes back to 2.
		page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is not cleared here because the success handler replaces it when page is 1.
		page = 1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is read back from the adapter, and only its group_id is passed on to the
		// details screen.
		GroupData data = (GroupData) parent.getItemAtPosition(position);
		String group_id = data.group_id;
		ActivityUtils.startActivity(getActivity(), SingleDetailsActivity.class,
				group_id);
	}
}
