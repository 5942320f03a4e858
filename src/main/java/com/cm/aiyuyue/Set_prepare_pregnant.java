/*
 * Collects age, last menstruation date, period length and cycle length, then submits them to
 * Constants.SUB together with the status code received from the starting intent. The date comes
 * from a DatePickerDialog that rejects dates after today. All four fields must be non-empty after
 * trimming. A "result" of "1" sets RESULT_OK and finishes, and that result is what lets
 * SetCenter's request 99 branch continue.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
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

public class Set_prepare_pregnant extends Activity {
	private EditText age,menstrual_days,cycle_days;
	private TextView last_menstr;
	private Button	subMit;
	/**
	 * Read once when the activity is created, so "today" for the future-date check and the
	 * dialog's starting date stay fixed at that moment.
	 */
	final Calendar c = Calendar.getInstance();
	private DatePickerDialog dialog;
	private Context mContext;
	int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_prepare_pregnant);
		// Defaults to 0 when the intent carries no "status" extra.
		status= getIntent().getIntExtra("status", 0);
		AiYuYueApplication.mList.add(this);
		mContext = this;
		age=(EditText) findViewById(R.id.age);
		last_menstr=(TextView) findViewById(R.id.last_menstruation);
		menstrual_days=(EditText) findViewById(R.id.menstrual_days);
		cycle_days=(EditText) findViewById(R.id.cycle_days);
		subMit=(Button) findViewById(R.id.sub_mitt);
		subMit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMitt();
            }
        });
		last_menstr.setOnClickListener(Listener);
	}
	android.view.View.OnClickListener Listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Compares the year first, then the month only within the current year, then
					// the day only within the current month. For example, month index 5 is
					// rejected when the current month index is 4 in the same year. A rejected pick
					// leaves the text unchanged.
					if (year > c.get(Calendar.YEAR)) {
						ToastUtil.showToast(mContext, "选择年份不能大于当前年份");
						return;
					} else if (year == c.get(Calendar.YEAR)) {
						if (month > c.get(Calendar.MONTH)) {
							ToastUtil.showToast(mContext, "选择月份不能大于当前月份");
							return ;
						} else if (month == c.get(Calendar.MONTH)) {
							if (day > c.get(Calendar.DAY_OF_MONTH)) {
								ToastUtil.showToast(mContext, "选择日期不能大于当前日期");
								return ;
							}
						}
					}
					// DatePicker months are 0-based, so 1 is added: month index 4 and day 9
					// display as year/5/9, and the server receives this text as is.
					last_menstr.setText(new StringBuilder().append(year).append("/").append(month+1).append("/").append(day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			dialog.show();
		}
	};
	private void subMitt( ) {
		String ager=age.getText().toString().trim();
		String last_menstrr=last_menstr.getText().toString().trim();
		String menstrual_dayss=menstrual_days.getText().toString().trim();
		String cycle_dayss=cycle_days.getText().toString().trim();
		// Checks the trimmed fields in order. The first empty one shows the same prompt and stops
		// the submit.
		if (ager.isEmpty()||ager==null) {
			ToastUtil.showToast(mContext, "请输入内容");
			return;
		}else if (last_menstrr.isEmpty()||last_menstrr==null) {
			ToastUtil.showToast(mContext, "请输入内容");
			return;
		}else if (menstrual_dayss.isEmpty()||menstrual_dayss==null) {
			ToastUtil.showToast(mContext, "请输入内容");
			return;
		}else if (cycle_dayss.isEmpty()||cycle_dayss==null) {
			ToastUtil.showToast(mContext, "请输入内容");
			return;
		}
		RequestParams params=new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token", FileUtils.md5("Pregnentsave"+SPUtils.getString(this, "token")));
		// Sends the untrimmed field text, not the trimmed copies that were checked.
		params.put("age", age.getText().toString());
		params.put("last_mens", last_menstr.getText().toString());
		params.put("mens_days", menstrual_days.getText().toString());
		params.put("mens_cycle", cycle_days.getText().toString());
		params.put("status", status);
		HttpUtils.getInstance().post(Constants.SUB, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response)	{
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.getString(response, "result").equals("1")) {
                    ToastUtil.showToast(mContext, JsonUtils.getString(response, "info"));
                    // Gives SetCenter its RESULT_OK for request 99 before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On a non-"1" result the screen stays open with the server's "content"
                    // message, so the user can edit and submit again.
                    ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showToast(mContext, "网络连接错误");
            }
        });

    }
    /**
     * Finishes without setting a result, so SetCenter stays on screen.
     */
    public void OnBack(View v){
	    finish();
    }
}
