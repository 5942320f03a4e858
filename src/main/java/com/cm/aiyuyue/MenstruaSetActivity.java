/*
 * Lets the user enter menstrual data (age, date of the last period, period length and cycle
 * length) and post it to the server. Tapping the date field opens a date picker that rejects days
 * after the current date and writes the chosen day into that field. Submit checks that all four
 * fields are non-empty, then posts them with the user id, a hashed token and the status passed in
 * by the launching Intent. On a result of "1" the activity returns RESULT_OK and closes.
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

public class MenstruaSetActivity extends Activity {

    private Button subMit;
    private EditText menstrual_days;//月经持续天数
    private EditText cycle_days;//月经周期
    private EditText age;//年龄
    private TextView last_menstr;//上次月经
    /**
     * Read from the "status" Intent extra (0 when absent) and sent unchanged as the "status"
     * request parameter.
     */
    int status;
    private DatePickerDialog dialog;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menstrual_set);
        status = getIntent().getIntExtra("status", 0);
        // Adds this activity to the application's shared mList.
        AiYuYueApplication.mList.add(this);
        mContext = this;
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        age = (EditText) findViewById(R.id.age);
        last_menstr = (TextView) findViewById(R.id.last_menstruation);
        menstrual_days = (EditText) findViewById(R.id.menstrual_days);
        cycle_days = (EditText) findViewById(R.id.cycle_days);

        subMit = (Button) findViewById(R.id.sub_mitt);
        subMit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMitt();

            }
        });
        // The last-period field is a TextView, so its value only ever comes from the date picker,
        // never from typing.
        last_menstr.setOnClickListener(Listener);
    }

    /**
     * Taken once when the activity instance is built, so "today" for the picker's default and its
     * future-date checks is the moment the screen opened, not the moment of the click.
     */
    final Calendar c = Calendar.getInstance();

    View.OnClickListener Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A new dialog is built on every tap, always preset to the date held in c rather than
            // to a previously chosen date.
            dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //year monthOfYear dayOfMonth的值表示用户选择设置的日期
                    if (year > c.get(Calendar.YEAR)) {
                        ToastUtil.showToast(mContext, "选择年份不能大于当前年份");
                    } else {
                        // Future dates are rejected level by level: a later year, then a later
                        // month in the current year, then a later day in the current month; a
                        // rejected pick only shows a toast and leaves the field unchanged.
                        if (year == c.get(Calendar.YEAR)) {
                            // monthOfYear and Calendar.MONTH are both 0-based, so they compare
                            // directly; only the displayed text adds 1.
                            if (monthOfYear > c.get(Calendar.MONTH)) {
                                ToastUtil.showToast(mContext, "选择月份不能大于当前月份");
                            } else if (monthOfYear == c.get(Calendar.MONTH) && dayOfMonth > c.get(Calendar.DAY_OF_MONTH)) {
                                ToastUtil.showToast(mContext, "选择日期不能大于当前日期");
                            } else
                                last_menstr.setText(new StringBuilder().append(year).append("/").append(
                                        (monthOfYear + 1)).append("/").append(dayOfMonth));

                        } else
                            last_menstr.setText(new StringBuilder().append(year).append("/").append(
                                    (monthOfYear + 1)).append("/").append(dayOfMonth));


                    }


                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };

    /**
     * 月经信息设置
     */
    private void subMitt() {
        // Trimmed copies are used only for the emptiness checks; the request below sends the
        // untrimmed field text.
        String ager = age.getText().toString().trim();
        String last_menstrr = last_menstr.getText().toString().trim();
        String menstrual_dayss = menstrual_days.getText().toString().trim();
        String cycle_dayss = cycle_days.getText().toString().trim();

        if (ager.isEmpty() || ager == null) {
            // Every missing field shows the same toast and stops before any request is built.
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        if (last_menstrr.isEmpty() || last_menstrr == null) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        if (menstrual_dayss.isEmpty() || menstrual_dayss == null) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }
        if (cycle_dayss.isEmpty() || cycle_dayss == null) {
            ToastUtil.showToast(mContext, "请输入内容");
            return;
        }


        RequestParams params = new RequestParams();
        params.put("uid", SPUtils.getString(MenstruaSetActivity.this, "uid"));
        // The token is an MD5 hash, made by FileUtils.md5, of a fixed tag joined to the token
        // saved in SPUtils, not the saved token itself.
        params.put("token", FileUtils.md5("Pregnentsave" + SPUtils.getString(MenstruaSetActivity.this, "token")));
        params.put("age", age.getText().toString());
        params.put("last_mens", last_menstr.getText().toString());
        params.put("mens_days", menstrual_days.getText().toString());
        params.put("mens_cycle", cycle_days.getText().toString());
        params.put("status", status);

        HttpUtils.getInstance().post(Constants.SUB, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("test" ,"经期->"+ response.toString());
                // On "result" equal to "1", the server's "info" text is shown and RESULT_OK goes
                // back to the caller; any other result shows the "content" text and keeps the
                // screen open for another try.
                if (JsonUtils.getString(response, "result").equals("1")) {
                    ToastUtil.showToast(mContext, JsonUtils.getString(response, "info"));
                    setResult(RESULT_OK);
                    finish();
                } else
                    ToastUtil.showToast(mContext, JsonUtils.getString(response, "content"));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network or HTTP failure only calls the superclass, so the user gets no message
                // and the screen stays open.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });


    }

    /**
     * The View parameter gives this method the shape Android needs for a click handler declared in
     * a layout; it just closes the screen.
     */
    public void OnBack(View v) {
        finish();
    }


}
