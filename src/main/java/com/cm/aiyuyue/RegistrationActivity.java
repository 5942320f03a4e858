/*
 * Signs the user up for an activity. The activity id arrives as the "flag" intent extra. The
 * submit text view posts the name, phone and head count along with the uid and a signed token. A
 * result of "1" shows the server's info text and closes the screen.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

//活动报名
public class RegistrationActivity extends Activity implements View.OnClickListener{
    private TextView tijiao;
    private EditText name,phone,people;
    private Context sContext;
    private String ac_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        AiYuYueApplication.mList.add(this);
        sContext = this;
        // Sent as campaign_id; it is null when the extra is missing.
        ac_id = getIntent().getStringExtra("flag");
        name= (EditText)findViewById(R.id.baoming_name);
        phone= (EditText)findViewById(R.id.baoming_phone);
        people= (EditText)findViewById(R.id.baoming_people);
        tijiao= (TextView)findViewById(R.id.baoming_tijiao);
        tijiao.setOnClickListener(this);
    }
    public void OnBack(View v){
        finish();
    }
    @Override
    public void onClick(View v) {
        // Fields are checked in order, and only the first empty one is reported. Text is not
        // trimmed, so spaces alone pass.
        if(name.getText().toString().isEmpty()){
            ToastUtil.showToast(this, "请输入您的姓名");
        }else if(phone.getText().toString().isEmpty()){
            ToastUtil.showToast(this, "请输入您的手机");
        }else if(people.getText().toString().isEmpty()){
            ToastUtil.showToast(this, "请输入报名");
        }else {
            //发送报名信息
            RequestParams params = new RequestParams();
            params.put("uid", SPUtils.getString(this, "uid"));
            // The stored token is prefixed with the action name and hashed with Utils.MD5Small;
            // only the hash is sent.
            String result = "campaignapply" + SPUtils.getString(this, "token");
            params.put("token", Utils.MD5Small(result));
            params.put("campaign_id", ac_id);
            params.put("fullname", name.getText().toString());
            params.put("tel", phone.getText().toString());
            params.put("nums", people.getText().toString());
            HttpUtils.getInstance().post(Constants.CAMPAIGN_APPLY, params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Only the superclass runs, so a failed request leaves the form as it is with
                    // no message.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtils.getString(response, "result").equals("1")) {
                        ToastUtil.showToast(sContext, JsonUtils.getString(response, "info"));
                        finish();
                    } else {
                        // Any result other than "1" keeps the form open.
                        ToastUtil.showToast(sContext, JsonUtils.getString(response, "content"));
                    }
                }
            });
        }
    }
}
