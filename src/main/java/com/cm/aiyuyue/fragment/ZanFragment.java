/*
 * Loads and shows a paged list of Zan rows for one tid in a pull-to-refresh list. initView reads
 * tid and wires the listeners, then getData posts the request, and each successful reply appends
 * its parsed rows to list and rebinds the adapter. Pulling down clears list and starts again at
 * page 1. Reaching the last item asks for the next page.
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

public class ZanFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener
{
	private View v;
	private PullToRefreshListView p_listView;
	private ListView lv;
	
	/**
	 * Sent as page, while pageSize is sent as perpage, so the second load carries page=2 and
	 * perpage=10.
	 */
	private int page=1;
	private int pageSize=10;
	
	private Bundle bundle;
	/**
	 * Stays null when the fragment was created without arguments.
	 */
	private String tid;
	
	/**
	 * Holds every row loaded since the last refresh, and the adapter is built over all of it.
	 */
	private List<Zan>list=new ArrayList<Zan>();
	/**
	 * initView must run before getData because the callbacks use p_listView and the request needs
	 * tid.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v=inflater.inflate(R.layout.fragment_zan, container, false);
		initView();
		getData();
		return v;
	}
	private void initView()
	{
		bundle=getArguments();
		if (bundle!=null)
		{
			tid=bundle.getString("tid");
		}
		
		p_listView=(PullToRefreshListView)v.findViewById(R.id.pull_refresh_list);
		p_listView.setOnRefreshListener(this);
		p_listView.setOnLastItemVisibleListener(this);
		lv=p_listView.getRefreshableView();
		

	}
	private void getData()
	{
		RequestParams params=new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token sent is Utils.MD5Small over the literal squarezanlist followed by the stored
		// token, not the stored token itself.
		params.put("token", Utils.MD5Small("squarezanlist"+SPUtils.getString(getActivity(), "token")));
		params.put("page", page);
		params.put("perpage",pageSize);
		params.put("tid",tid);
		HttpUtils.getInstance().post(Constants.SQUARE_ZANLIST, params, new JsonHttpResponseHandler(){
			// Each branch of both callbacks ends with onRefreshComplete (through setData on
			// success), so the refresh indicator is released.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The page that failed is asked for again by the next load.
				if (page > 1)
				{
					page--;
				}
				ToastUtil.showToast(getActivity(), "网络连接错误");
				p_listView.onRefreshComplete();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				super.onSuccess(statusCode, headers, response);
				// Only a result of "1" counts as success; any other value shows the server's
				// content text and leaves list unchanged.
				if (JsonUtils.getString(response, "result").equals("1")) 
				{
					JSONArray array=JsonUtils.getJSONArray(response, "info");
					for (int i = 0; i < array.length(); i++)
					{
						Zan z=new Zan();
						z.id=JsonUtils.getJsonArrayString(array, i, "id");
						z.tid=JsonUtils.getJsonArrayString(array, i, "tid");
						z.uid=JsonUtils.getJsonArrayString(array, i, "uid");
						z.user=JsonUtils.getJsonArrayString(array, i, "user");
						z.avatar=JsonUtils.getJsonArrayString(array, i, "avatar");
						z.create_time=JsonUtils.getJsonArrayString(array, i, "create_time");
						list.add(z);
					}
					setData();
				}else
				{
					ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));
					p_listView.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * A new ZanAdapter over the whole accumulated list is set on each successful load.
	 */
	private void setData()
	{
		ZanAdapter adapter=new ZanAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		p_listView.onRefreshComplete();
	}
	/**
	 * Example: after page 1 has loaded, reaching the bottom sets page to 2 and requests the next
	 * 10 rows, which are appended after the first 10.
	 */
	@Override
	public void onLastItemVisible()
	{
		page++;
		ToastUtil.showToast(getActivity(), "加载数据");
		getData();
	}

	/**
	 * Clearing list and resetting page before getData makes the reply replace what is shown
	 * instead of extending it.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		list.clear();
		page=1;
		ToastUtil.showToast(getActivity(), "刷新数据");
		getData();
	}
}
