/*
 * Shows the user's score history as a list that loads ten entries per page. onCreate builds one
 * RequestParams with uid, signed token, page 1 and perpage 10 and posts it. Later pages reuse the
 * same params with only page changed, and they are fired when the last item becomes visible. The
 * loading flag, true from the start, allows only one request at a time. Each successful page
 * appends its info array to mList and advances pageIndex. MyAdapter draws each ScoreData row with
 * a sign chosen by its type.
 */
package com.cm.aiyuyue;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.cm.aiyuyue.data.ScoreData;
import com.cm.aiyuyue.lib.BaseActivity;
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
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener{
	@Bind (R.id.pull_refresh_square)
	PullToRefreshListView mListView;
	
	
	
	private List<ScoreData> mList=new ArrayList<ScoreData>();
	
	MyAdapter adapter;
	RequestParams params;
	/**
	 * The next page to request. It advances only on a result of "1", so it is 2 once the first
	 * page has loaded.
	 */
	private int pageIndex=1;
	// 请求未返回时不再请求（第一页在onCreate里请求）
	private boolean loading=true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_score);
		ButterKnife.bind(this);
		mListView.setOnLastItemVisibleListener(this);
		adapter=new MyAdapter(this);
		mListView.setAdapter(adapter);
		params = new RequestParams();
        params.put("uid", SPUtils.getString(ScoreActivity.this, "uid"));
        String token = "squareindex" + SPUtils.getString(ScoreActivity.this, "token");
        String MD5Token = FileUtils.md5(token);
        params.put("token", MD5Token);
        params.put("page", pageIndex);
        params.put("perpage", "10");
	    HttpUtils.getInstance().post(Constants.SCORE_LIST, params, mJsonResponseHandler);
	}
	public void OnBack(View v){
		finish();
	}
	JsonHttpResponseHandler mJsonResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The flag is cleared but pageIndex is left alone, so the next scroll to the bottom
            // retries the same page.
            loading=false;
            ToastUtil.showToast(ScoreActivity.this, "网络连接错误");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        	Log.d("ScoreActivity", response.toString());
        	// Cleared for every reply. A result other than "1" also leaves pageIndex unchanged, so
        	// the same page is requested again.
        	loading=false;
        	if (JsonUtils.getString(response, "result").equals("1")) {
	        	if (pageIndex == 0) {
	            	mList.clear();
	         }
	        	// info is parsed as a JSON array of ScoreData and appended, so pages accumulate in
	        	// arrival order.
	        	mList.addAll(JSON.parseArray(response.optString("info"), ScoreData.class));
	        	adapter.notifyDataSetChanged();
	        	pageIndex++;
        	}
        }
    };
	
	@Override
	public void onLastItemVisible() {
		// Blocks a second request while one is in flight, including before the first page from
		// onCreate has returned.
		if (loading) return;
		loading=true;
		// Only page is replaced; uid, token and perpage stay as set in onCreate.
		params.put("page", pageIndex);
	    HttpUtils.getInstance().post(Constants.SCORE_LIST, params, mJsonResponseHandler);
	}
	
	
	
	
	
	
	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public MyAdapter(Context context){
			inflater=LayoutInflater.from(context);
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
		//Holder对控件进行封装
		class Holder {
			
			TextView mTitle;
			TextView mScore;
			TextView mTime;
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Each row is built once and its Holder kept in the tag, so recycled views skip
			// findViewById.
			if (convertView == null) {
				//转换视图
				holder = new Holder();
				convertView = inflater.inflate(R.layout.score_list_item, null);
				
				holder.mTitle = (TextView) convertView.findViewById(R.id.Score_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.Score_time);
				holder.mScore = (TextView) convertView.findViewById(R.id.Score_score);
				
				convertView.setTag(holder);
			} else {
				holder=(Holder) convertView.getTag();
			}
			ScoreData bean = mList.get(position);
			
			holder.mTitle.setText(bean.getDesc());
			holder.mTime.setText(bean.getTime());
			// Type "1" is shown as a gain and anything else as a loss: a score of 5 reads "+5"
			// with type "1" and "-5" otherwise.
			if(bean.getType().equals("1")){
				holder.mScore.setText("+"+bean.getScore());
			}else{
				holder.mScore.setText("-"+bean.getScore());
			}

			return convertView;
		}
	}

	
}
