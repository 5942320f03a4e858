/*
 * Shows a paged list of friends of a given type, fetched by POST and appended as the user scrolls
 * to the end. getInstance stores the type in the arguments; onActivityCreated reads it, builds the
 * shared request params and sends the first request, and onLastItemVisible resends the same params
 * with the current page. Both requests share one response handler, which appends parsed FriendData
 * to mList and advances pageIndex, while the inner adapter renders mList. Clicking a row opens
 * ThemeActivity for that user.
 */
package com.cm.aiyuyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.ThemeActivity;
import com.cm.aiyuyue.data.FriendData;
import com.cm.aiyuyue.lib.BaseFragment;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FriendFragment extends BaseFragment implements PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener{

	private PullToRefreshListView mListView;
	private String typeString;
	private List<FriendData> mList = new ArrayList<FriendData>();
	/**
	 * Page sent with the next request; starts at 1 and grows only after a successful response, so
	 * a failed request leaves it unchanged and the next scroll asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Built once and reused by every load; only the page entry is overwritten later.
	 */
	RequestParams params;
	
	public static FriendFragment getInstance(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		FriendFragment mFragment = new FriendFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_square);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		typeString = getArguments().getString("type");
		mListView.setOnLastItemVisibleListener(this);
		adapter = new MyAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		
		params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is the MD5 of a fixed prefix joined to the stored token.
		params.put("token",FileUtils.md5("squareindex" + SPUtils.getString(getActivity(), "token")));
		params.put("page", pageIndex);
		params.put("perpage", "10");
		params.put("type", typeString);
		
		HttpUtils.getInstance().post(Constants.FRIEND_LIST, params, mJsonResponseHandler);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The click position is read as one past the mList index, so position 1 opens mList[0].
		if(mList.size() > position - 1){
			FriendData bean = mList.get(position - 1);
			Intent mIntent = new Intent(getActivity(), ThemeActivity.class);
			mIntent.putExtra("flag", bean.getUid());
			// True when the user is mutually followed or the list is of type "my".
			mIntent.putExtra("flag2", bean.isAttention() || "my".equals(typeString));
			startActivity(mIntent);
		}
	}
	
	JsonHttpResponseHandler mJsonResponseHandler = new JsonHttpResponseHandler(){
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			ToastUtil.showToast(getActivity(), "网络连接错误");
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Responses whose result is not "1" are ignored with no message.
			if(JsonUtils.getString(response, "result").equals("1")){
				if(pageIndex == 0){
					mList.clear();
				}
				// fastjson maps the info array straight onto FriendData objects, which are
				// appended after earlier pages.
				mList.addAll(JSON.parseArray(response.optString("info"), FriendData.class));
				adapter.notifyDataSetChanged();
				pageIndex++;
			}
		}
	};
	
	@Override
	public void onLastItemVisible() {
		//设置页数
		params.put("page", pageIndex);
		HttpUtils.getInstance().post(Constants.FRIEND_LIST, params, mJsonResponseHandler);
	}
	
	MyAdapter adapter;
	
	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are inflated once and their views cached in a Holder tag, which recycled rows
			// reuse.
			if(convertView == null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.friend_list_item, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
				holder.stateTextView = (TextView) convertView.findViewById(R.id.state);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			FriendData bean = mList.get(position);
			holder.nameTextView.setText(bean.getUser());
			// The empty text in the else branch clears a recycled row that last showed a followed
			// user.
			if(bean.isAttention()){
				holder.stateTextView.setText("互相关注");
			}else{
				holder.stateTextView.setText("");
			}
			ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.imageView);
			return convertView;
		}
		
		class Holder{
			TextView nameTextView;
			TextView stateTextView;
			ImageView imageView;
		}
	}
}
