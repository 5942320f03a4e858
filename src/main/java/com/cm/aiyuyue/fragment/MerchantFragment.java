/*
 * Shows stores from the STORE_COLLECT endpoint in a pull-to-refresh list, ten per page.
 * onCreateView wires the listeners and sends the first request. Pulling resets page to 1 and
 * reloads, and reaching the end increments page and loads more. Each successful response builds
 * StoreData entries into list, starting a new list on page 1, and setData attaches a fresh adapter
 * over it. A tap opens ShopActivity with the store's id.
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
import com.cm.aiyuyue.ShopActivity;
import com.cm.aiyuyue.adapter.MerchantAdapter;
import com.cm.aiyuyue.javabean.StoreData;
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

public class MerchantFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener{
	private View v;
	private PullToRefreshListView p_listView;
	private ListView lv;
	/**
	 * One-based page sent with each request; raised before a load-more request and stepped back by
	 * onFailure.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Null until the first successful response; replaced on page 1 and appended to otherwise.
	 */
	private List<StoreData> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_merchant, container, false);
		initView();
		getData();
		return v;
	}
	
	private void initView(){
		p_listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		lv = p_listView.getRefreshableView();
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is the MD5 of a fixed prefix joined to the stored token.
		params.put("token", FileUtils.md5("mygroup_store_collect" + SPUtils.getString(getActivity(), "token")));
		params.put("page", page);
		params.put("perpage", pageSize);
		HttpUtils.getInstance().post(Constants.STORE_COLLECT, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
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
				if(JsonUtils.getString(response, "result").equals("1")){
					// Start a new list on the first page; later pages are appended
					if (page == 1 || list == null) {
						list = new ArrayList<StoreData>();
					}
					JSONArray jsonArray = JsonUtils.getJSONArray(response, "info");
					for(int i = 0;i < jsonArray.length();i++){
						StoreData s = new StoreData();
						s.store_id = JsonUtils.getJsonArrayString(jsonArray, i, "store_id");
						s.store_name = JsonUtils.getJsonArrayString(jsonArray, i, "store_name");
						s.address = JsonUtils.getJsonArrayString(jsonArray, i, "address");
						s.pic = JsonUtils.getJsonArrayString(jsonArray, i, "pic");
						list.add(s);
					}
					setData();
				}else{
					// Any other result shows the server's content text and stops the refresh
					// indicator without touching the list.
					ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));
					p_listView.onRefreshComplete();
				}
			}
		});
	}
	
	private void setData(){
		// A new adapter over the whole accumulated list is attached after every successful load,
		// and the item click listener is set along with it.
		MerchantAdapter adapter = new MerchantAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		p_listView.onRefreshComplete();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is not cleared here; onSuccess replaces it because page is 1.
		page = 1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData();
	}

	@Override
	public void onLastItemVisible() {
		page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the parent's own position lookup rather than from an index into
		// list.
		StoreData s = (StoreData) parent.getItemAtPosition(position);
		String store_id = s.store_id;
		// The store id is handed to ShopActivity through ActivityUtils.
		ActivityUtils.startActivity(getActivity(), ShopActivity.class,store_id);
	}
	
}
