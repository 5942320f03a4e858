/*
 * Collects a profile form (age, last period date, period length, cycle length and a birth date)
 * and posts it to Constants.SUB only once every field is filled. The two date fields are TextViews
 * that open a DatePickerDialog. The last-period picker rejects any date after the Calendar
 * captured when the activity was created, while the birth-date picker accepts any date. The
 * "status" extra from the launching Intent is forwarded unchanged. When the server returns a
 * result of "1", the activity sets RESULT_OK and closes, so a caller using startActivityForResult
 * can react.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class Parenting_set extends Activity {
	private DatePickerDialog dialog;
	private TextView last_menstr, birthDay;
	private EditText cycle_days, menstrual_days, age;
	private Button subMit;
	private Context mContext;
	/**
	 * Captured once when the activity is constructed. Both pickers open on this date and the
	 * last-period limit is measured against it, so the limit does not move forward while the
	 * screen stays open.
	 */
	final Calendar c = Calendar.getInstance();
	/**
	 * Read from the "status" Intent extra, defaulting to 0 when absent, and only used as a request
	 * parameter.
	 */
	int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parenting_set);
		// Adds this activity to the static list AiYuYueApplication.mList, which is shared across
		// screens.
		AiYuYueApplication.mList.add(this);
		status = getIntent().getIntExtra("status", 0);
		mContext = this;
		age = (EditText) findViewById(R.id.age);
		last_menstr = (TextView) findViewById(R.id.last_menstruation);
		menstrual_days = (EditText) findViewById(R.id.menstrual_days);
		cycle_days = (EditText) findViewById(R.id.cycle_days);
		birthDay = (TextView) findViewById(R.id.baby_date_of_birth);
		subMit = (Button) findViewById(R.id.sub_mitt);
		subMit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subMitt();

			}
		});
		// Listener serves the last-period field and Listenerr the birth-date field; they differ
		// only in the future-date check.
		last_menstr.setOnClickListener(Listener);
		birthDay.setOnClickListener(Listenerr);
	}

	/**
	 * Checks the fields in display order and stops at the first empty one, showing the same prompt
	 * for each. The request is sent only when all five are non-empty after trimming.
	 */
	private void subMitt() {
		String ager = age.getText().toString().trim();
		String last_menstrr = last_menstr.getText().toString().trim();
		String menstrual_dayss = menstrual_days.getText().toString().trim();
		String cycle_dayss = cycle_days.getText().toString().trim();
		String birthDayy = birthDay.getText().toString().trim();
		if ((ager.isEmpty() || ager == null)) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else if (last_menstrr.isEmpty() || last_menstrr == null) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else if (menstrual_dayss.isEmpty() || menstrual_dayss == null) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else if (cycle_dayss.isEmpty() || cycle_dayss == null) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else if (birthDayy.isEmpty() || birthDayy == null) {
			ToastUtil.showToast(mContext, "请输入内容");
		} else {
			RequestParams params = new RequestParams();
			// uid and token come from SPUtils storage. The token is not sent raw: it is sent as an
			// MD5 of the fixed prefix "Pregnentsave" joined to the stored token.
			params.put("uid", SPUtils.getString(Parenting_set.this, "uid"));
			params.put("token", FileUtils.md5("Pregnentsave"
					+ SPUtils.getString(Parenting_set.this, "token")));
			// The values are read again here without trim, so any surrounding spaces that passed
			// the trimmed check are sent as typed.
			params.put("age", age.getText().toString());
			params.put("last_mens", last_menstr.getText().toString());
			params.put("mens_days", menstrual_days.getText().toString());
			params.put("mens_cycle", cycle_days.getText().toString());
			params.put("pregnent_date", birthDay.getText().toString());
			params.put("status", status);
			HttpUtils.getInstance().post(Constants.SUB, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.d("test", "宝妈->" + response.toString());
							// A "result" of "1" shows the "info" text, sets RESULT_OK and closes
							// the screen. Any other result shows the "content" text and keeps the
							// form open.
							if (JsonUtils.getString(response, "result").equals(
									"1")) {
								ToastUtil
										.showToast(Parenting_set.this,
												JsonUtils.getString(response,
														"info"));
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtil.showToast(Parenting_set.this,
										JsonUtils.getString(response, "content"));
							}
						}

						// Failures reach only the base handler, and no toast is shown.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		}
	}

	View.OnClickListener Listenerr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1. The text is
							// year/month/day without zero padding, so month index 2 and day 5 end
							// in "/3/5".
							birthDay.setText(year + "/" + (monthOfYear + 1)
									+ "/" + dayOfMonth);

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	View.OnClickListener Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog = new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Compares the year, then the month, then the day against c, so only
							// dates up to c's day are accepted. For example, with c at month index
							// 4, day 10 of the same year, month index 4 day 11 is refused while
							// month index 3 day 30 passes.
							if (year > c.get(Calendar.YEAR)) {
								ToastUtil.showToast(mContext, "选择年份不能大于当前年份");
							} else {
								if (year == c.get(Calendar.YEAR)) {
									// both values are zero-based months
									if (monthOfYear > c
											.get(Calendar.MONTH)) {
										ToastUtil.showToast(mContext, "选择月份不能大于当前月份");
										// Returning here leaves the field's previous text
										// unchanged after the toast.
										return;
									} else if (monthOfYear == c
											.get(Calendar.MONTH)) {
										if (dayOfMonth > c
												.get(Calendar.DAY_OF_MONTH)) {
											ToastUtil.showToast(mContext,
													"选择日期不能大于当前日期");
											return;
										}
									}
								}
								last_menstr.setText(year + "/"
										+ (monthOfYear + 1) + "/" + dayOfMonth);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	/**
	 * Closes without setting a result, so a caller waiting for one receives RESULT_CANCELED.
	 */
	public void OnBack(View v) {
		finish();
	}
}
