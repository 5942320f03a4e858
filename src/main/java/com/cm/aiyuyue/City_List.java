/*
 * Lets the user pick a city. On creation it posts the area id from the "flag" extra to the
 * city-choice endpoint, then fills a hot-city grid inside the list header and a list of city
 * groups keyed by letter. When the window first gains focus, a strip of index letters is built,
 * and touching it scrolls the list to the group that setData recorded for that letter. Typing in
 * the search box posts the keyword and shows matching areas in a separate list. Tapping a result
 * returns its id and name with result code 1; the located-city button and OnBack return code 1
 * with an empty intent.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.City_ListAdapter;
import com.cm.aiyuyue.adapter.HotCityAdapter;
import com.cm.aiyuyue.adapter.SearchCityAdapter;
import com.cm.aiyuyue.data.CityListData;
import com.cm.aiyuyue.data.HotCityData;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class City_List extends Activity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private GridView gv;
	private List<HotCityData> list_city;
	private TextView city;
	/**
	 * Becomes true after the first focus change, so the index letters are added to the strip only
	 * once.
	 */
	private boolean flag = false;
	/**
	 * Height in pixels given to each index letter; the touch handler divides by it to turn a y
	 * position into a letter.
	 */
	private int height;
	private LinearLayout layoutIndex;
	private ListView listView;
	private EditText search;
	private List<CityListData> list;
	/**
	 * Index letters in strip order; a touch maps to an entry by position, so this order must match
	 * the order of the views added in getIndexView.
	 */
	private String[] first = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y",
			"Z" };
	/**
	 * Maps an index letter to a group position in list; stays null until the city list reply has
	 * been parsed, so touches before then scroll nothing.
	 */
	private HashMap<String, Integer> selector;
	private TextView tv_show;
	private Button location_city;
	private Context sContext;
	private String area_id;
	private LinearLayout search_ll;

	private ListView search_listView;
	/**
	 * Reused for every search: each reply clears it before refilling or emptying it.
	 */
	private List<HotCityData> search_list = new ArrayList<HotCityData>();
	private TextView search_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		AiYuYueApplication.mList.add(City_List.this);
		// Must be set before initView, which inflates the header view through
		// LayoutInflater.from(sContext).
		sContext = City_List.this;
		initView();
		getCityList();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!flag) {
			// The strip has a measured size only after layout, which is why this runs here and not
			// in onCreate; e.g. a 920 px strip over 23 letters gives height 40.
			height = layoutIndex.getMeasuredHeight() / first.length;
			getIndexView();
			flag = true;
		}
	}

	public void getIndexView() {
		// One params object is shared by every letter view, so all letters get the same height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < first.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setTextColor(Color.parseColor("#FF6899"));
			tv.setText(first[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {

				// Jumps the list to the section of the touched index letter
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Integer division of the touch position picks the letter: with height 40, y =
					// 130 gives index 3, which is "C".
					int index = (int) (y / height);
					// Rejects positions above or below the strip while the finger drags outside
					// it.
					if (index > -1 && index < first.length) {
						String key = first[index];
						if (selector != null && selector.containsKey(key)) {
							int pos = selector.get(key);
							// The hot-city header occupies the first list rows, so the group
							// position is shifted by the header count to land on the group row.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop(
										pos + listView.getHeaderViewsCount(), 0);

							} else {
								listView.setSelectionFromTop(pos, 0);
							}
							tv_show.setVisibility(View.VISIBLE);
							tv_show.setText(first[index]);

						}
					}
					// The strip darkens on press and turns white again on release, when the
					// floating letter is also hidden.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex.setBackgroundColor(Color
								.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_UP:
						layoutIndex.setBackgroundColor(Color
								.parseColor("#ffffff"));
						tv_show.setVisibility(View.GONE);
						break;
					}
					// Consuming the event keeps MOVE and UP events coming to this listener after
					// DOWN.
					return true;
				}
			});

		}

	}

	private void getCityList() {
		RequestParams params = new RequestParams();
		params.put("area_id", area_id);
		HttpUtils.getInstance().post(Constants.CITY_CHOOSE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Any result other than "1" shows the server's "content" message and
						// leaves both lists untouched.
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONObject jsondata = JsonUtils.getJSONObject(
									response, "info");
							// The same area name is shown in the title and on the located-city
							// button inside the header.
							city.setText("当前城市-"
									+ JsonUtils.getSecondJsonString(jsondata,
											"area", "area"));
							location_city.setText(JsonUtils
									.getSecondJsonString(jsondata, "area",
											"area"));
							list_city = new ArrayList<HotCityData>();

							JSONArray array = JsonUtils.getJSONArray(jsondata,
									"areahot");
							for (int i = 0; i < array.length(); i++) {
								HotCityData city = new HotCityData();
								city.area_id = JsonUtils.getJsonArrayString(
										array, i, "area_id");
								city.area_name = JsonUtils.getJsonArrayString(
										array, i, "area_name");
								list_city.add(city);
							}
							setHotCityData();

							JSONArray citylist_array = JsonUtils
									.getJSONArray(jsondata, "arealist");
							// Each "arealist" entry is one letter group; CityListData parses that
							// group's "data" array itself.
							list = new ArrayList<CityListData>();
							for (int i = 0; i < citylist_array.length(); i++) {
								CityListData cl = new CityListData();
								cl.first = JsonUtils.getJsonArrayString(
										citylist_array, i, "first");
								cl.getCityList(JsonUtils.getSecondJsonArray(
										citylist_array, i, "data"));
								list.add(cl);
							}
							// Runs after list is complete, because setData builds selector from
							// it.
							setData();
						} else {

							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}

					}
				});

	}
	private void setHotCityData() {
		HotCityAdapter adapter = new HotCityAdapter(City_List.this, list_city);
		gv.setAdapter(adapter);
	}
	private void setData() {
		// For each letter, every group is scanned and its letter is compared after upper-casing.
		// If two groups share a letter, the later position wins. Letters with no group are absent,
		// so touching them does nothing: groups "a", "b", "d" give {A=0, B=1, D=2}, and "C"
		// scrolls nowhere.
		selector = new HashMap<String, Integer>();
		for (int j = 0; j < first.length; j++) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).first.toUpperCase().equals(first[j])) {
					selector.put(first[j], i);
				}
			}
		}

		City_ListAdapter adapter = new City_ListAdapter(City_List.this, list);
		listView.setAdapter(adapter);
	}

	private void initView() {
		// This extra becomes the area_id parameter of the city list request.
		area_id = getIntent().getStringExtra("flag");
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		// Fully transparent until a touch turns the strip grey.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		listView = (ListView) findViewById(R.id.listView);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		city = (TextView) findViewById(R.id.city);
		View v = LayoutInflater.from(sContext).inflate(R.layout.header_view,
				null);
		// The header is added here, before setData later sets the list adapter.
		listView.addHeaderView(v);
		search = (EditText) findViewById(R.id.search);
		search.addTextChangedListener(this);
		search_ll = (LinearLayout) findViewById(R.id.search_result);
		search_text = (TextView) findViewById(R.id.search_text);
		search_listView = (ListView) findViewById(R.id.search_listView);
		// The grid and the located-city button live inside the header view, so they are looked up
		// on v, not on the activity layout.
		gv = (GridView) v.findViewById(R.id.gridView1);
		location_city = (Button) v.findViewById(R.id.local_city);
		location_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_city:
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}
	public void OnBack(View v) {
		Intent intent = new Intent();
		setResult(1, intent);
		finish();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Results are hidden for every edit; onTextChanged shows them again only if the field is
		// not empty.
		search_ll.setVisibility(View.GONE);
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every non-empty edit sends its own request, so several replies can be in flight at
			// once.
			if(!search.getText().toString().isEmpty()){
				search_ll.setVisibility(View.VISIBLE);
				GetSearchData(s.toString());
			}else{
				search_ll.setVisibility(View.GONE);
			}
			

	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	private void GetSearchData(final String str) {
		RequestParams params = new RequestParams();
		params.put("keyword", str);
		HttpUtils.getInstance().post(Constants.SEARCH_AREA, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A reply to an earlier keyword that arrives late is dropped, so the
						// results always match the text in the field.
						if (!str.equals(search.getText().toString())) {
							return;
						}
						// On success the result list is emptied and refilled from "info". On
						// failure it is emptied, the list is hidden, and the server's message
						// takes the place of the heading.
						if (JsonUtils.getString(response, "result").equals("1")) {
							search_text.setText("搜索结果");
							search_list.clear();
							search_listView.setVisibility(View.VISIBLE);
							JSONArray array = JsonUtils.getJSONArray(response, "info");
							for (int i = 0; i < array.length(); i++) {
								HotCityData city = new HotCityData();
								city.area_id = JsonUtils.getJsonArrayString(
										array, i, "area_id");
								city.area_name = JsonUtils.getJsonArrayString(
										array, i, "area_name");
								search_list.add(city);
							}
							setSearchData();
						} else {
							search_list.clear();
							search_listView.setVisibility(View.GONE);
							search_text.setText(JsonUtils.getString(response, "content"));
						}

					}
				});

	}
	private void setSearchData(){
		// A new adapter is built for each reply, and the click listener is attached to it.
		SearchCityAdapter adapter = new SearchCityAdapter(this, search_list);
		search_listView.setAdapter(adapter);
		search_listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The search list has no header, so position maps straight to the clicked HotCityData; its
		// id and name go back under my_area_id and my_area_name.
		intent.putExtra("my_area_id",((HotCityData) parent.getItemAtPosition(position)).area_id);
		intent.putExtra("my_area_name",((HotCityData) parent.getItemAtPosition(position)).area_name);
		setResult(1, intent);
		finish();
	}
}
