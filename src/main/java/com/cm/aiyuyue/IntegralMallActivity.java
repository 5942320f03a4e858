/*
 * Shows a paged grid of exchangeable items with pull-to-refresh and load-more. Page and list are
 * shared by every request: a pull clears list, resets Page to 1 and calls getData(1), whose
 * response builds a new adapter through setData. Reaching the last item increments Page and calls
 * getData(2), whose response appends to list and notifies the existing adapter. Tapping an item
 * opens IntegeralDetailsActivity with that item's id as "flag".
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.CommonAdapter;
import com.cm.aiyuyue.adapter.ViewHolder;
import com.cm.aiyuyue.javabean.Integeral;
import com.cm.aiyuyue.utils.ActivityUtils;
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

public class IntegralMallActivity extends Activity {
	private Context mContext;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	private TextView mIntegeral;
	/**
	 * Page is 1-based and is sent as "page". PageSize is sent as "perpage".
	 */
	private int Page = 1, PageSize = 10;
	/**
	 * Scratch reference, replaced for each parsed element.
	 */
	private Integeral in;
	private CommonAdapter<Integeral> mComAdapter;
	/**
	 * Backing list of the adapter. Every successful response appends to it, and only a
	 * pull-to-refresh clears it.
	 */
	private List<Integeral> list = new ArrayList<Integeral>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_mall);
		initView();
		getData(1);
	}

	private void initView() {
		mContext = this;
		mIntegeral = (TextView) findViewById(R.id.mall_MyIntegeral);
		mIntegeral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(mContext, ScoreActivity.class);
			}
		});
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullGridView.getRefreshableView();

		mPullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 下拉刷新，从第一页重新加载
						list.clear();
						// Reset before the request so that the first page is fetched into the
						// emptied list.
						Page = 1;
						ToastUtil.showToast(mContext, "刷新数据");
						getData(1);
					}
				});
		
		mPullGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request, so with PageSize 10 the second load asks for
				// page 2 (items 11 to 20).
				Page++;
				ToastUtil.showToast(mContext, "加载数据");
				getData(2);
			}
		});
	}
	/**
	 * mode 1 rebuilds the adapter. Any other mode appends and requires mComAdapter to exist from
	 * an earlier mode 1 response.
	 */
	private void getData(final int mode){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",Utils.MD5Small("intergraindex"+ SPUtils.getString(this, "token")));
		params.put("page", Page);
		params.put("perpage", PageSize);
		HttpUtils.getInstance().post(Constants.INTEGERAL_INDEX, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(JsonUtils.getString(response, "result").equals("1")){
					JSONArray array = JsonUtils.getJSONArray(response, "info");
					// Each element of the "info" array becomes an item appended to the end of
					// list.
					for (int i = 0; i < array.length(); i++) {
						in = new Integeral();
						in.id = JsonUtils.getJsonArrayString(array, i, "id");
						in.name = JsonUtils.getJsonArrayString(array, i,"name");
						in.subject = JsonUtils.getJsonArrayString(array, i,"subject");
						in.point = JsonUtils.getJsonArrayString(array, i,"point");
						in.img = JsonUtils.getJsonArrayString(array, i, "img");
						list.add(in);
					}
					if(mode == 1){
						setData();
					}else{
						mComAdapter.notifyDataSetChanged();
					}
				}else{
					ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
					// On failure the refresh indicator is ended here. On success it is ended in
					// setData.
					mPullGridView.onRefreshComplete();
				}
			}
		});
	}
	private void setData() {
		// The score shown comes from the stored "score_count", not from this response.
		mIntegeral.setText(SPUtils.getString(this, "score_count"));
		mComAdapter = new CommonAdapter<Integeral>(this, list, R.layout.adapter_integeralmall) {
			@Override
			public void convert(ViewHolder helper, Integeral item) {
				helper.setImageByUrl(R.id.mall_adapter_ImageView, item.img);
				helper.setText(R.id.mall_adapter_title, item.name);
				helper.setText(R.id.mall_adapter_content, item.subject);
				// Point gets a suffix, for example "100" is shown as "100积分".
				helper.setText(R.id.mall_adapter_howmuch, item.point+"积分");
			}
		};
		mGridView.setAdapter(mComAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, IntegeralDetailsActivity.class);
				// position indexes list directly because list is the adapter's own data.
				intent.putExtra("flag", list.get(position).id);
				startActivity(intent);
			}
		});
		mPullGridView.onRefreshComplete();
	}
	public void OnBack(View v) {
		finish();
	}
}
