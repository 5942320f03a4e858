/*
 * Settings screen with a push-notification checkbox and three buttons bound by ButterKnife: change
 * password, feedback and exit. The checkbox state is kept in SPUtils under "isChecked" and turns
 * JPush off or on. Exit asks for confirmation, then clears the stored uid and token and ends the
 * process.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.SPUtils;

public class SettingActivity extends Activity{
    //定义上下文
    private Context mContext;
    //定义CheckBox对象
    private CheckBox mCheckBox;
    private Boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        //初始化控件
        initView();
    }

    //实例化组件对象
    private void initView() {
        mContext=this;
        mCheckBox = (CheckBox) this.findViewById(R.id.setting_CheckBox);
        // Restored before the listener is attached, so setting the saved state does not trigger a
        // JPush call.
        isChecked = SPUtils.getBoolean(mContext, "isChecked");
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Saves the new state first, then stops or resumes push with the application
                // context.
                SPUtils.putBoolean(mContext, "isChecked", isChecked);
                if(!isChecked){
                    JPushInterface.stopPush(getApplicationContext());
                }else{
                    JPushInterface.resumePush(getApplicationContext());
                }
            }
        });
    }

    @OnClick(R.id.change_pwd)
    public void change() {
        //修改密码
        ActivityUtils.startActivity(mContext,ChangePwdActivity.class);
    }

    @OnClick(R.id.Feedback)
    public void setting() {
        //意见反馈
        ActivityUtils.startActivity(mContext,FeedbackActivity.class);
    }

    @OnClick(R.id.exit)
    public void exit() {
        //提示是否退出程序
        showTips();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ButterKnife.bind in onCreate.
        ButterKnife.unbind(this);
    }

    private void showTips(){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("是否退出程序")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清空uid、token后退出
                        SPUtils.putString(mContext,"uid",null);
                        SPUtils.putString(mContext,"token",null);
                        AiYuYueApplication.exit();
                        // Runs after AiYuYueApplication.exit() and terminates the process with
                        // status 0.
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        alertDialog.show();
    }
    public void OnBack(View v){
        finish();
    }

}
