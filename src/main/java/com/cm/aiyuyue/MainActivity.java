/*
 * Hosts the app's five-tab home screen and starts its background work. onCreate wires the bottom
 * RadioGroup so each checked tab hides every fragment created so far and shows or adds the chosen
 * one in the frame container, then clicks the first tab. It also starts a location client whose
 * callbacks save the latest coordinates and address to preferences, sets the push alias to the
 * stored uid, routes any push payload in the launch intent, and asks the server whether a newer
 * version exists, offering a dialog that starts UpdateService. The activity adds itself to
 * AiYuYueApplication.mList on create and removes itself on destroy.
 */
package com.cm.aiyuyue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cm.aiyuyue.fragment.Tab1_ShouYeFragment;
import com.cm.aiyuyue.fragment.Tab2_AppointmentFragment;
import com.cm.aiyuyue.fragment.Tab3_GrowUpFragment;
import com.cm.aiyuyue.fragment.Tab4_SquareFragment;
import com.cm.aiyuyue.fragment.Tab5_Personal_Center;
import com.cm.aiyuyue.lib.BaseActivity;
import com.cm.aiyuyue.service.UpdateService;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.ConfirmDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements BDLocationListener {

    /**
     * 底部条目
     */
    RadioGroup radioGroup;

    /**
     * Cached tab fragments; each stays null until its tab is first selected, and resetFragment
     * hides only those already set.
     */
    Tab1_ShouYeFragment tab1;
    Tab2_AppointmentFragment tab2;
    Tab3_GrowUpFragment tab3;
    Tab4_SquareFragment tab4;
    Tab5_Personal_Center tab5;
    LocationClient mLocationClient = null;

    /**
     * -1 marks that no location fix has arrived yet; onReceiveLocation overwrites both with each
     * fix.
     */
    double Longitude = -1;
    double Latitude = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Added to the shared activity list here and removed in onDestroy, so the two calls must
        // stay paired.
        AiYuYueApplication.mList.add(this);
        // radioGroup must be set before initFragment, which attaches its listener and clicks the
        // first tab.
        radioGroup = (RadioGroup) findViewById(R.id.tabs_radio_group);

        initFragment();

        MapLocation();
        //添加别名
        JPushInterface.setAlias(MainActivity.this, SPUtils.getString(this, "uid"), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
        // A launch from a push notification carries the JPush extra JSON; only then is it routed
        // to a screen.
        if (getIntent().hasExtra(JPushInterface.EXTRA_EXTRA)) {
            handlePushData(getIntent());
        }

        //获取新版本
        final RequestParams params = new RequestParams();
        // type "0" plus the installed version code let the server decide whether a newer build
        // exists.
        params.put("type", "0");
        params.put("code", Utils.getVersionCode(this));
        HttpUtils.getInstance().post(Constants.PUBLIC_VERSION, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("MainActivity", response.toString());
                // Only result "1" means an update is offered; info then supplies version_name,
                // version_info and version_downurl, and any other result shows nothing.
                if ("1".equals(response.optString("result"))) {
                    final JSONObject object = response.optJSONObject("info");
                    String titleString = "发现新版本" + object.optString("version_name") + ",现在升级？";
                    Log.d("handler 2:", titleString);
                    ConfirmDialog dialog = new ConfirmDialog(MainActivity.this, titleString, object.optString("version_info")) {

                        @Override
                        public void doOk() {
                            Intent startService = new Intent(MainActivity.this, UpdateService.class);
                            startService.putExtra("url", object.optString("version_downurl"));
                            // The download file name is the prefix plus the version name, e.g.
                            // version_name "2.1" gives "yuyue_2.1".
                            startService.putExtra("filename", "yuyue_" + object.optString("version_name"));
                            MainActivity.this.startService(startService);
                            dismiss();
                        }

                        @Override
                        public void doCancle() {
                            dismiss();
                        }
                    };
                    dialog.show();
                }
            }

        });
    }

    private void initFragment() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Hiding every known tab first means only the tab chosen below stays visible once
                // the transaction commits.
                resetFragment(transaction);
                switch (checkedId) {
                    case R.id.tab_main:
                        // Looking the fragment up by tag reuses one the manager already holds
                        // instead of adding a duplicate; a new one is added under the same tag so
                        // the next lookup finds it.
                        tab1 = (Tab1_ShouYeFragment) fragmentManager.findFragmentByTag("tab1");
                        if (tab1 == null) {
                            tab1 = new Tab1_ShouYeFragment();
                            transaction.add(R.id.frame, tab1, "tab1");
                        } else {
                            transaction.show(tab1);
                        }
                        break;
                    // Tab ids map to fields by tag: tab_grow_up uses tab3 and tab_appointment uses
                    // tab2.
                    case R.id.tab_grow_up:
                        tab3 = (Tab3_GrowUpFragment) fragmentManager.findFragmentByTag("tab3");
                        if (tab3 == null) {
                            tab3 = new Tab3_GrowUpFragment();
                            transaction.add(R.id.frame, tab3, "tab3");
                        } else {
                            transaction.show(tab3);
                        }
                        break;
                    case R.id.tab_appointment:
                        tab2 = (Tab2_AppointmentFragment) fragmentManager.findFragmentByTag("tab2");
                        if (tab2 == null) {
                            tab2 = new Tab2_AppointmentFragment();
                            transaction.add(R.id.frame, tab2, "tab2");
                        } else {
                            transaction.show(tab2);
                        }
                        break;
                    case R.id.tab_plaza:
                        tab4 = (Tab4_SquareFragment) fragmentManager.findFragmentByTag("tab4");
                        if (tab4 == null) {
                            tab4 = new Tab4_SquareFragment();
                            transaction.add(R.id.frame, tab4, "tab4");
                        } else {
                            transaction.show(tab4);
                        }
                        break;
                    case R.id.tab_me:
                        tab5 = (Tab5_Personal_Center) fragmentManager.findFragmentByTag("tab5");
                        if (tab5 == null) {
                            tab5 = new Tab5_Personal_Center();
                            transaction.add(R.id.frame, tab5, "tab5");
                        } else {
                            transaction.show(tab5);
                        }
                        break;
                }
                transaction.commit();
            }
        });
        // Clicking the first tab fires the listener above, so the home fragment is added and shown
        // on start.
        findViewById(R.id.tab_main).performClick();
    }

    private void resetFragment(FragmentTransaction transaction) {
        if (tab1 != null) {
            transaction.hide(tab1);
        }
        if (tab2 != null) {
            transaction.hide(tab2);
        }
        if (tab3 != null) {
            transaction.hide(tab3);
        }
        if (tab4 != null) {
            transaction.hide(tab4);
        }
        if (tab5 != null) {
            transaction.hide(tab5);
        }
    }

    /**
     * Parses the JPush extra string as JSON and picks an action from its type field: attention
     * opens FriendActivity, zan opens PostDetailsActivity with the txt value, and default, comment
     * and recommend do nothing.
     */
    public void handlePushData(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            JSONObject push = null;
            try {
                // If the extra is not valid JSON the exception is only printed and push stays
                // null.
                push = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String pushkey = JsonUtils.getString(push, "type");
            String txt = JsonUtils.getString(push, "txt");
            if (pushkey.equals("default")) {
            } else if (pushkey.equals("attention")) {//关注
                Intent in = new Intent();
                in.setClass(this, FriendActivity.class);
                startActivity(in);
            } else if (pushkey.equals("comment")) {//评论
            } else if (pushkey.equals("recommend")) {//推荐
            } else if (pushkey.equals("zan")) {//点赞
                ActivityUtils.startActivity(this, PostDetailsActivity.class, txt);
            }
        }
    }

    /**
     * 地图定位
     */
    private void MapLocation() {
        // The client is built on the application context and reports each fix to this activity's
        // onReceiveLocation.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);

        // Options are applied before start so the first request already uses them.
        initLocation();
        mLocationClient.start();
    }

    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        // A span of 1000 ms asks for repeated fixes about once a second, so onReceiveLocation
        // keeps rewriting the stored values.
        int span = 1000;
        option.setScanSpan(span);//定位请求的间隔(毫秒)
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client ends the periodic callbacks started in MapLocation; mLocationClient
        // is always set in onCreate before this runs.
        mLocationClient.stop();
        AiYuYueApplication.mList.remove(this);
    }

    /**
     * 定位成功
     *
     * @param location
     */
    @Override
    public void onReceiveLocation(BDLocation location) {


        // Each fix replaces the fields and the three preference entries; coordinates are stored as
        // decimal strings, e.g. 116.4 becomes "116.4".
        Longitude = location.getLongitude();
        Latitude = location.getLatitude();
        String Address = location.getAddrStr();

        SPUtils.putString(MainActivity.this, "BaiDuLongitude", String.valueOf(Longitude));
        SPUtils.putString(MainActivity.this, "BaiDuLatitude", String.valueOf(Latitude));
        SPUtils.putString(MainActivity.this, "BaiDuAddress", Address);


    }
}
