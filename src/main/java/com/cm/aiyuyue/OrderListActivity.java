/*
 * Shows two order fragments in a ViewPager with an indicator: NoPayFragment at page 0 and
 * YesPayFragment at page 1. A RadioGroup is kept in step with the pager in both directions.
 * Checking a button moves the pager, and any page selection, including a swipe, checks the
 * matching button.
 */
package com.cm.aiyuyue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.cm.aiyuyue.fragment.NoPayFragment;
import com.cm.aiyuyue.fragment.YesPayFragment;
import com.cm.aiyuyue.utilss.widget.ViewPagerAdapter;
import com.cm.aiyuyue.utilss.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @name OrderListActivity
 * @Description 订单管理界面
 */
public class OrderListActivity extends FragmentActivity {
	private RadioGroup mRadioGroup;// 选择按钮
	private ViewPagerIndicator indicator;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	/**
	 * The order of the adds fixes the page indices 0 and 1 that both switch statements below rely
	 * on.
	 */
	private List<Fragment> FragmentList = new ArrayList<Fragment>();// 要展示的fragment集合
	private NoPayFragment mNoPay = new NoPayFragment();
	private YesPayFragment mYesPay = new YesPayFragment();

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		AiYuYueApplication.mList.add(this);
		initView();
	}

	private void initView() {
		mContext = this;
		mRadioGroup = (RadioGroup) findViewById(R.id.orderList_group);
		indicator = (ViewPagerIndicator) findViewById(R.id.orderList_indicator);
		mViewPager = (ViewPager) findViewById(R.id.orderList_pager);
		//初始化数据
		FragmentList.add(mNoPay);
		FragmentList.add(mYesPay);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentList);
		// 设置Viewpager的adpter适配器
		mViewPager.setAdapter(adapter);
		// 为indicator设置Viewpager
		indicator.setViewPager(mViewPager);
		mRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					// 选中某个条目的时候调用
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Checked ids other than the two order buttons leave the page unchanged.
						switch (checkedId) {
						// 设置当前条目
						case R.id.orderList_rb1:
							mViewPager.setCurrentItem(0);
							break;

						case R.id.orderList_rb2:
							mViewPager.setCurrentItem(1);
							break;

						}
					}
				});
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			// 页面滚动中
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			// 页面选中状态时
			public void onPageSelected(int position) {
				// The two-way link does not loop: checking a button that is already checked fires
				// no change, and setting the page already shown reports no new selection.
				switch (position) {
				case 0:
					mRadioGroup.check(R.id.orderList_rb1);// 设置选中按钮
					break;

				case 1:
					mRadioGroup.check(R.id.orderList_rb2);// 设置选中按钮
					break;
				}
			}

			@Override
			// 页面滚动状态发生改变的时候
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	//返回
	public void OnBack(View v){
		finish();
	}
}
