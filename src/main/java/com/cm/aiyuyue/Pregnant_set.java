/*
 * Collects the pregnancy-setup details and posts them to the server. Tapping the date field opens
 * a picker seeded from a calendar read when the activity was built, and the picked date is written
 * back as year/month/day text. Submitting checks that age and date are filled in, signs the
 * request with an MD5 of a fixed prefix plus the stored token, and sends the status passed in by
 * the caller. A result of "1" returns RESULT_OK to the caller and closes the screen, while other
 * results show the server's content text.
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

/*
 *孕期管家--设置信息里面
 */
public class Pregnant_set  extends Activity{

    private EditText age,menstrual_days,cycle_days;
    private TextView last_menstr;
    private Button subMit;

    private Context mContext;

    /**
     * Read once, so the picker opens on the day the activity was created, not the day the field is
     * tapped.
     */
    final Calendar c = Calendar.getInstance();   //获取当前日期
    private DatePickerDialog dialog;
    /**
     * Taken from the "status" intent extra, 0 when absent, and posted unchanged as the "status"
     * parameter.
     */
    int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregnant_set);
        status = getIntent().getIntExtra("status",0);
        AiYuYueApplication.mList.add(this);
        mContext = this;

        age = (EditText)findViewById(R.id.age);
        last_menstr = (TextView)findViewById(R.id.last_menstruation);
        menstrual_days = (EditText)findViewById(R.id.menstrual_days);
        cycle_days = (EditText)findViewById(R.id.cycle_days);
        subMit = (Button)findViewById(R.id.sub_mitt);

        subMit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                subMitt();

            }
        });

     last_menstr.setOnClickListener(Listener);

    }

    View.OnClickListener Listener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    // DatePicker months are zero-based, so January arrives as 0 and is shown as 1.
                    // This text is what gets posted as pregnent_date.
                    last_menstr.setText(new StringBuilder().append(year).append("/")
                            .append(monthOfYear + 1).append("/").append(dayOfMonth));
                }
            }, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };

    /**
     *孕前或者孕中提交提交信息
     */

    private void subMitt(){
        String ager = age.getText().toString().trim();
        String last_menstrr = last_menstr.getText().toString().trim();

        // Only age and the picked date are required. The trimmed text is checked, so spaces alone
        // count as empty.
        if(ager.isEmpty() || ager == null){
            ToastUtil.showToast(mContext,"请输入内容");
        }else if(last_menstrr.isEmpty() || last_menstrr == null){
            ToastUtil.showToast(mContext,"请输入内容");
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", SPUtils.getString(this, "uid"));
            // The stored token is prefixed with the action name, and only its MD5 is sent.
            String token = "Pregnentsave" + SPUtils.getString(this, "token");
            String MD5Token = FileUtils.md5(token);
            params.put("token", MD5Token);
            params.put("status",status);
            // The untrimmed field text is sent, not the trimmed value that passed the check.
            params.put("age", age.getText().toString());
            params.put("pregnent_date", last_menstr.getText().toString());

            HttpUtils.getInstance().post(Constants.SUB,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    System.out.println("&&&&&&&"+response);
                    // Only a result of "1" counts as saved; any other value keeps the form open
                    // for correction.
                    if(JsonUtils.getString(response,"result").equals("1")) {
                        ToastUtil.showToast(mContext, JsonUtils.getString(response, "info"));
                        // Lets a caller that used startActivityForResult see RESULT_OK before the
                        // screen closes.
                        Pregnant_set.this.setResult(RESULT_OK);
                        Pregnant_set.this.finish();
                    }else {
                        ToastUtil.showToast(mContext,JsonUtils.getString(response,"content"));
                    }
                }

                // A network failure is shown and leaves the screen as is.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtil.showToast(mContext, "网络连接错误");
                }
            });
        }
    }

    /**
     * Public and takes a View, so a layout onClick attribute can bind it.
     */
    public void  OnBack(View v){
        this.finish();
    }
}
