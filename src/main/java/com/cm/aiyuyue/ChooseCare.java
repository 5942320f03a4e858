/*
 * Lets the user choose categories of interest. On creation it fetches the categories, each with
 * its name, picture and "select" flag, from Constants.USER_ATTENTION_CLASSIFY and lists them
 * through ChooseCareAdapter. Save gathers the ids whose entries in the static
 * ChooseCareAdapter.check_state are true, posts them as a comma-joined string to
 * Constants.SUBMIT_CHOOSE_CLASSIFY, and on success closes with result code 3.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.aiyuyue.adapter.ChooseCareAdapter;
import com.cm.aiyuyue.data.UserAttentionData;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCare extends Activity implements View.OnClickListener {
	private ListView list;

	private TextView save;
	private ChooseCareAdapter adapter;
	/**
	 * Filled once from the server response and given to the adapter. Its order sets the positions
	 * that getCate_Ids reads.
	 */
	private List<UserAttentionData> group_category_list = new ArrayList<UserAttentionData>();

	private Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecare);
		AiYuYueApplication.mList.add(this);
		sContext = this;
		init();
	}

	private void init() {
		save = (TextView) findViewById(R.id.save);
		list = (ListView) findViewById(R.id.listView1);
		save.setOnClickListener(this);
		UserAttentionClassify();
	}

	private void UserAttentionClassify() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		// Unlike the other screens, this token uses FileUtils.md5 of the prefix
		// "userget_attention" joined to the stored token.
		params.put("token", FileUtils.md5("userget_attention"
				+ SPUtils.getString(sContext, "token")));
		HttpUtils.getInstance().post(Constants.USER_ATTENTION_CLASSIFY, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							JSONArray array = JsonUtils.getJSONArray(response,
									"info");
							for (int i = 0; i < array.length(); i++) {
								UserAttentionData da = new UserAttentionData();
								da.setCat_id(JsonUtils.getJsonArrayString(
										array, i, "cat_id"));
								da.setCat_name(JsonUtils.getJsonArrayString(
										array, i, "cat_name"));
								da.setCat_pic(JsonUtils.getJsonArrayString(
										array, i, "cat_pic"));
								// The "select" flag is kept as the raw string from the server.
								da.setSelect(JsonUtils.getJsonArrayString(array,
										i, "select"));
								group_category_list.add(da);
							}
							// The adapter exists only after this request succeeds. getCate_Ids
							// reads items through it.
							adapter = new ChooseCareAdapter(sContext,
									group_category_list);
							list.setAdapter(adapter);
						} else {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			SaveState();
			break;
		}

	}

	private void SaveState() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token",
				FileUtils.md5("usersave_attention"
						+ SPUtils.getString(sContext, "token")));
		params.put("cate_ids", getCate_Ids());
		HttpUtils.getInstance().post(Constants.SUBMIT_CHOOSE_CLASSIFY, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "info"));
							Intent intent = new Intent();
							// Returns result code 3 with an empty Intent to the activity that
							// started this one, then closes.
							setResult(3, intent);
							finish();
						} else {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}

	private String getCate_Ids() {
		String categoryIDS = "";
		// Position i in check_state is matched to adapter item i. With states true, false, true
		// and ids 5, 7, 9, the loop builds "5,9,".
		for (int i = 0; i < ChooseCareAdapter.check_state.size(); i++) {
			if (ChooseCareAdapter.check_state.get(i)) {
				categoryIDS += adapter.getItem(i).getCat_id() + ",";
			}
		}
		// nothing selected: no trailing comma to strip
		if (categoryIDS.isEmpty()) {
			return categoryIDS;
		}
		// Drops the trailing comma, turning "5,9," into "5,9".
		categoryIDS = categoryIDS.substring(0, categoryIDS.length() - 1);
		return categoryIDS;
	}

	public void OnBack(View v) {
		this.finish();
	}
}
