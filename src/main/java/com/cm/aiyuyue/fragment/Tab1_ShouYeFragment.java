/*
 * Builds the home tab: onCreateView inflates the layout, binds the views and click listeners, then
 * fires five independent requests for adverts, recommendations, tips, user state and weather. Each
 * request runs asynchronously through the shared HttpUtils client, and its onSuccess callback
 * writes straight into the views captured here, so the order in which sections fill in is not
 * fixed. The tips field is the one piece of state shared across methods: getTips fills it and the
 * tips click handler reads its url. Clicks on the sign-in button, the tips card and list rows open
 * other screens.
 */
package com.cm.aiyuyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.JoinAcActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.SignInActivity;
import com.cm.aiyuyue.UrlShowActivity;
import com.cm.aiyuyue.adapter.ActivityKingAdapter;
import com.cm.aiyuyue.adapter.IndexGvCaiAdapter;
import com.cm.aiyuyue.adapter.KnowAdapter;
import com.cm.aiyuyue.data.AdverData;
import com.cm.aiyuyue.javabean.ActivityBean;
import com.cm.aiyuyue.javabean.IndexData;
import com.cm.aiyuyue.javabean.KnoeledgeBean;
import com.cm.aiyuyue.javabean.TabOneMsg;
import com.cm.aiyuyue.javabean.UserStatus;
import com.cm.aiyuyue.javabean.Weather;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.cm.aiyuyue.widget.NoScrollListView;
import com.cm.aiyuyue.widget.RadioButtonViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: 天气, 用户状态, 签到, 广告轮播, 小贴士, 推荐团购/活动/知识
 */
public class Tab1_ShouYeFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Activity context taken in onCreateView; the request params, the toasts and the started
	 * screens all use it.
	 */
	private Context sContext;
	private RadioButtonViewPager viewpager;
	private NoScrollGridView product_gv;
	private NoScrollListView activity_lv, know_lv;
	private TextView tips_date, tips_subject, tips_content, weather_tv;
	private ImageView status_img, avatar_img, weather_icon;
	/**
	 * Created up front so that onClick never sees a null object, even if the tips request has not
	 * answered yet.
	 */
	private TabOneMsg tips = new TabOneMsg();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab1_shouye, container, false);
		sContext = getActivity();
		viewpager = (RadioButtonViewPager) v.findViewById(R.id.shouye_adver);
		product_gv = (NoScrollGridView) v.findViewById(R.id.shouye_product);
		activity_lv = (NoScrollListView) v.findViewById(R.id.shouye_activity);
		know_lv = (NoScrollListView) v.findViewById(R.id.shouye_know);
		// Both lists share one item listener; onItemClick tells them apart by the type of the
		// clicked item, not by which view sent the click.
		activity_lv.setOnItemClickListener(this);
		know_lv.setOnItemClickListener(this);
		tips_date = (TextView) v.findViewById(R.id.shouye_tips_date);
		tips_subject = (TextView) v.findViewById(R.id.shouye_tips_subject);
		tips_content = (TextView) v.findViewById(R.id.shouye_tips_content);
		weather_tv = (TextView) v.findViewById(R.id.shouye_weather);
		status_img = (ImageView) v.findViewById(R.id.shouye_status);
		avatar_img = (ImageView) v.findViewById(R.id.shouye_avatar);
		weather_icon = (ImageView) v.findViewById(R.id.shouye_weather_icon);
		v.findViewById(R.id.shouye_tips).setOnClickListener(this);
		v.findViewById(R.id.shouye_sign).setOnClickListener(this);
		// The five requests do not depend on each other and their answers may arrive in any order;
		// each callback touches only its own views, plus the tips field in getTips.
		getAdver();
		getIndex();
		getTips();
		getStatus();
		getWeather();
		return v;
	}

	/**
	 * Builds the auth params that each recommendation request sends: the stored uid, and as token
	 * the lowercase hex MD5 of a per-endpoint prefix followed by the stored token. For example,
	 * prefix "recommendtips" with stored token T gives md5("recommendtipsT"), so each endpoint
	 * receives a different digest of the same token.
	 */
	private RequestParams params(String prefix) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5(prefix + SPUtils.getString(sContext, "token")));
		return params;
	}

	// 广告轮播
	private void getAdver() {
		HttpUtils.getInstance().post(Constants.RECOMMEND_ADVER, params("recommendadver"),
				new JsonHttpResponseHandler() {
					// Only the JSONObject success overload is handled here, so failed requests and
					// non-object bodies reach no code in this class and show nothing.
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Only result "1" counts as success; any other value, including a missing
						// field read as "", shows the server's content message instead.
						if (JsonUtils.getString(response, "result").equals("1")) {
							// A missing info comes back as an empty array, so the loop runs zero
							// times and the pager gets two empty lists.
							JSONArray array = JsonUtils.getJSONArray(response, "info");
							List<AdverData> adverDatas = new ArrayList<AdverData>();
							List<String> url = new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								AdverData da = new AdverData();
								da.setId(JsonUtils.getJsonArrayString(array, i, "id"));
								da.setName(JsonUtils.getJsonArrayString(array, i, "name"));
								da.setUrl(JsonUtils.getJsonArrayString(array, i, "url"));
								da.setPic(JsonUtils.getJsonArrayString(array, i, "pic"));
								// Picture addresses are collected in the same order as the
								// records, so index i of both lists refers to the same advert.
								url.add(JsonUtils.getJsonArrayString(array, i, "pic"));
								adverDatas.add(da);
							}
							viewpager.setObjectDta(adverDatas);
							viewpager.setViewPagerImageUrl(url);
						} else {
							ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	// 推荐团购, 活动, 知识
	private void getIndex() {
		HttpUtils.getInstance().post(Constants.RECOMMEND_INDEX, params("recommendindex"),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							IndexData index = new IndexData();
							// Each getSecondArray yields an empty array when info or the inner key
							// is missing, so a partial response still reaches IndexData without
							// null arrays.
							index.Product(JsonUtils.getSecondArray(response, "info", "product"));
							index.Act(JsonUtils.getSecondArray(response, "info", "activity"));
							index.Knoeledge(JsonUtils.getSecondArray(response, "info", "knowledge"));
							// Every successful answer installs new adapters in place of the old
							// ones.
							product_gv.setAdapter(new IndexGvCaiAdapter(sContext, index.product_list));
							activity_lv.setAdapter(new ActivityKingAdapter(sContext, index.activity_list));
							know_lv.setAdapter(new KnowAdapter(sContext, index.knoeledge_list));
						} else {
							ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	// 小贴士
	private void getTips() {
		HttpUtils.getInstance().post(Constants.RECOMMEND_TIPS, params("recommendtips"),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Unlike the advert and index requests, a non-"1" result here shows no
						// toast and leaves the tips card as it was.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONObject info = JsonUtils.getJSONObject(response, "info");
							tips.tips_date_desc = JsonUtils.getString(info, "tips_date_desc");
							tips.subject = JsonUtils.getString(info, "subject");
							tips.content = JsonUtils.getString(info, "content");
							// Stored for the tips click; an empty url makes that click do nothing.
							tips.url = JsonUtils.getString(info, "url");
							tips_date.setText(tips.tips_date_desc);
							tips_subject.setText(tips.subject);
							tips_content.setText(tips.content);
						}
					}
				});
	}

	// 用户状态图
	private void getStatus() {
		HttpUtils.getInstance().post(Constants.USER_STATE, params("Pregnentindex"),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONObject info = JsonUtils.getJSONObject(response, "info");
							UserStatus us = new UserStatus();
							// optInt gives 0 when status is missing or is not a number;
							// getStatusImg's result is then used as a drawable resource id.
							us.status = info.optInt("status");
							us.avatar = JsonUtils.getString(info, "avatar");
							status_img.setImageResource(us.getStatusImg());
							// With an empty avatar, the image view keeps whatever it already
							// shows.
							if (!TextUtils.isEmpty(us.avatar)) {
								ImageLoader.getInstance().displayImage(us.avatar, avatar_img);
							}
						}
					}
				});
	}

	// 天气, 城市取自定位地址, 取不到用石家庄
	private void getWeather() {
		// Default city, used when no address is stored or the stored address has no 市.
		String city = "石家庄";
		String addr = SPUtils.getString(sContext, "BaiDuAddress");
		// Worked example: a stored "中国A省B市C区" is cut before the first 市 to "中国A省B", loses 中国 to
		// become "A省B", and keeps the text after the last 省, giving "B". Without a 省, lastIndexOf
		// returns -1, so the whole prefix is kept.
		if (addr != null && addr.contains("市")) {
			String s = addr.substring(0, addr.indexOf("市")).replace("中国", "");
			city = s.substring(s.lastIndexOf("省") + 1);
		}
		// The city goes into the query string as it is, together with the fixed app, key, sign and
		// format parameters.
		HttpUtils.getInstance().get(Constants.Weather + "?app=weather.today&weaid=" + city
				+ "&appkey=YOUR_WEATHER_APPKEY&sign=YOUR_WEATHER_SIGN&format=json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// This service reports success in a "success" field rather than "result";
						// on any other value the weather views are left unchanged.
						if (JsonUtils.getString(response, "success").equals("1")) {
							JSONObject result = JsonUtils.getJSONObject(response, "result");
							Weather w = new Weather();
							w.weather_icon = JsonUtils.getString(result, "weather_icon");
							w.weather = JsonUtils.getString(result, "weather");
							w.winp = JsonUtils.getString(result, "winp");
							w.wind = JsonUtils.getString(result, "wind");
							w.temperature_curr = JsonUtils.getString(result, "temperature_curr");
							// Shows the weather, then the current temperature, then wind and winp
							// joined without a space.
							weather_tv.setText(w.weather + " " + w.temperature_curr + " " + w.wind + w.winp);
							ImageLoader.getInstance().displayImage(w.weather_icon, weather_icon);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_sign:
			ActivityUtils.startActivity(sContext, SignInActivity.class);
			break;
		case R.id.shouye_tips:
			// Opens the page only once getTips has stored a non-empty url; before that, or when
			// the server sent none, the click is ignored.
			if (!TextUtils.isEmpty(tips.url)) {
				Intent intent = new Intent(sContext, UrlShowActivity.class);
				intent.putExtra("url", tips.url);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the adapter's item for the row; rows of any type other than ActivityBean or
		// KnoeledgeBean are ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof ActivityBean) {
			ActivityBean a = (ActivityBean) item;
			// Hands the activity's id and url on to JoinAcActivity through ActivityUtils.
			ActivityUtils.startActivity(sContext, JoinAcActivity.class, a.id, a.url);
		} else if (item instanceof KnoeledgeBean) {
			Intent intent = new Intent(sContext, UrlShowActivity.class);
			intent.putExtra("url", ((KnoeledgeBean) item).url);
			startActivity(intent);
		}
	}
}
