/*
 * Registers a new account by phone number. The code button posts the phone number to request a
 * verification code. The register button first saves the phone number locally as "tel", then posts
 * phone, code, email and both passwords. A reply with result "1" stores the returned uid and hash
 * as "uid" and "token", the keys other screens read to sign their requests, and opens SetCenter.
 * The header image opens RegisterMember.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{


    private ImageView center;
    private Button get_code,register;
    private EditText phone_num,register_code,email,password,repassword;

    private Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        AiYuYueApplication.mList.add(this);
        sContext = this;
        initView();
    }

    private void initView(){

        phone_num = (EditText)findViewById(R.id.phone_num);
        register_code = (EditText)findViewById(R.id.register_code);
        email = (EditText)findViewById(R.id.email);
        password = (EditText)findViewById(R.id.password);
        repassword = (EditText)findViewById(R.id.repassword);
        center = (ImageView)findViewById(R.id.center);
        get_code = (Button)findViewById(R.id.get_code);
        register = (Button)findViewById(R.id.register);

        center.setOnClickListener(this);
        register.setOnClickListener(this);
        get_code.setOnClickListener(this);

    }

    public void OnBack(View v){
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.center :
                ActivityUtils.startActivity(sContext, RegisterMember.class);
                break ;
            case R.id.get_code :
                getCode(phone_num.getText().toString());
                break ;
            case R.id.register :
                // Saved before the request is sent, so "tel" holds the typed number even if
                // registration then fails.
                SPUtils.putString(sContext , "tel" , phone_num.getText().toString());
                registerAccount(phone_num.getText().toString() , register_code.getText().toString(),
                        email.getText().toString() , password.getText().toString() ,
                        repassword.getText().toString());
                break ;
        }

    }


    /**
     * 获取验证码
     * @param phone_numm
     */
    private void getCode(String phone_numm){

        // Only presence is checked, on trimmed text; the number is sent without any format check.
        String numm = phone_num.getText().toString().trim();

        if(numm.isEmpty()||numm == null) {
            ToastUtil.showToast(sContext, "请输入手机号");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("phone",phone_num.getText().toString());
        // Only onSuccess is overridden, so a network failure shows no message here.
        HttpUtils.getInstance().post(Constants.SEND_CODE,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                System.out.println("*******+++++"+response);
                // Both outcomes use a long toast, with the message taken from info on success and
                // content otherwise.
                if(JsonUtils.getString(response,"result").equals("1")){

                    Toast.makeText(sContext,JsonUtils.getString(response,"info"),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(sContext,JsonUtils.getString(response,"content"),Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * 注册账号
     */
    private void registerAccount(String phone , String code , String email , String pwd , String repwd){

        // Nothing is checked on the device: empty fields and differing passwords are all posted as
        // typed.
        RequestParams params = new RequestParams();
        params.put("phone",phone);
        params.put("pwd",pwd);
        params.put("repwd",repwd);
        params.put("code",code);
        params.put("email",email);

        HttpUtils.getInstance().post(Constants.REGISTER,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("test" , "注册->" + JsonUtils.getString(response, "result"));
                if(JsonUtils.getString(response,"result").equals("1")){
                    // uid and hash are both nested inside info. hash is stored under "token", the
                    // key that signing code in other screens reads.
                    SPUtils.putString(sContext, "uid", JsonUtils.getSecondJsonString(response, "info", "uid"));
                    SPUtils.putString(sContext, "token", JsonUtils.getSecondJsonString(response, "info", "hash"));
                    // This screen is not finished, so it stays under SetCenter on the back stack.
                    ActivityUtils.startActivity(sContext, SetCenter.class);
                }else {
                    Toast.makeText(sContext,JsonUtils.getString(response,"content") , Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
