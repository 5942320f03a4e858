/*
 * Lets the user pick a recharge amount and starts payment for it. Six amount buttons sit in two
 * radio groups. Tapping one clears the other group and stores the amount text in val, and the last
 * button asks for a custom amount in a dialog. The recharge button posts val with the uid and a
 * signed token. A successful reply carries an order id that is passed on to ConfirmOrderActivity,
 * and this screen stays open.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

/**
 * 充值
 */
public class RechargeActivity extends Activity implements View.OnClickListener{

    private RadioButton ten, twenty, fifty, OnHundred, twoHundred, other;
    private Button reChar;
    private RadioGroup rg1, rg2;
    /**
     * Starts at "10", so pressing recharge before touching any button sends 10. It is a string
     * because it goes straight into the request.
     */
    private String val = "10";
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge);
        AiYuYueApplication.mList.add(this);
        mContext=this;
        rg1 = (RadioGroup) findViewById(R.id.rg_setl);
        rg2 = (RadioGroup) findViewById(R.id.rg_set2);

        ten = (RadioButton) findViewById(R.id.item1);
        twenty = (RadioButton) findViewById(R.id.item2);
        fifty = (RadioButton) findViewById(R.id.item3);
        OnHundred = (RadioButton) findViewById(R.id.item12);
        twoHundred = (RadioButton) findViewById(R.id.item22);
        other = (RadioButton) findViewById(R.id.item32);

       reChar = (Button)findViewById(R.id.rechargee);

        reChar.setOnClickListener(this);
        ten.setOnClickListener(this);
        twenty.setOnClickListener(this);
        fifty.setOnClickListener(this);
        OnHundred.setOnClickListener(this);
        twoHundred.setOnClickListener(this);
        other.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // The two radio groups are independent, so each case clears the opposite group to keep one
        // amount checked across all six buttons.
        switch (v.getId()) {
            case R.id.item1:
                rg2.clearCheck();
                val="10";
                break;
            case R.id.item2:
                rg2.clearCheck();
                val="20";
                break;
            case R.id.item3:
                rg2.clearCheck();
                val="50";
                break;
            case R.id.item12:
                rg1.clearCheck();
                val="100";
                break;
            case R.id.item22:
                rg1.clearCheck();
                val="200";
                break;
            case R.id.item32:
                rg1.clearCheck();
                // val is not changed here. It keeps the earlier amount until the dialog's confirm
                // button is pressed.
                inputTitleDialog();
                break;

            case R.id.rechargee:

                // Catches an empty custom amount: confirming the dialog with nothing typed sets
                // val to "", so this branch shows the toast instead of posting.
                if(val==null||val.equals("") || val.isEmpty()) {
                    ToastUtil.showToast(mContext,"请选择金额");
                } else{
                    recharge(val);
                }
                break;
        }

    }

    private void inputTitleDialog() {
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请输入金额").setView(inputServer)
                .setNegativeButton("取消", null);
        // Cancel has no listener, so dismissing the dialog leaves val as it was. Confirm copies
        // the raw text with no number check.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        val = inputServer.getText().toString();
                    }
                });
        builder.show();
    }

    //支付接口
    private void recharge(final String value) {
        RequestParams params = new RequestParams();
        params.put("uid", SPUtils.getString(this,"uid"));
        // The stored token is prefixed with the action name and hashed with Utils.MD5Small; only
        // the hash is sent.
        String result = "myrecharge"+SPUtils.getString(this,"token");
        params.put("token",Utils.MD5Small(result));
        params.put("money",value);
        HttpUtils.getInstance().post(Constants.RE_CHARGE,params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showToast(mContext,"网络连接错误");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            if(JsonUtils.getString(response,"result").equals("1")){

                // The order id is nested inside the info object, so it is read as info.order_id.
                String order_id = JsonUtils.getSecondJsonString(response,"info","order_id");


                Intent i = new Intent(mContext,ConfirmOrderActivity.class);

                i.putExtra("order_id",order_id);
                // This screen is not finished here, so backing out of order confirmation returns
                // to the amount picker.
                startActivity(i);
            }else{
                ToastUtil.showToast(mContext,JsonUtils.getString(response,"content"));
            }


            }
        });
    }
    public void OnBack(View v){
        finish();
    }
}
