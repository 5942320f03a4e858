/*
 * Shows the user's favourites as two swipeable pages, merchants first and then group-buy items. A
 * radio group is kept in step with the pager in both directions: checking a button moves the
 * pager, and swiping checks the matching button.
 */
package com.cm.aiyuyue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.cm.aiyuyue.fragment.MerchantFragment;
import com.cm.aiyuyue.fragment.ServiceFragment;
import com.cm.aiyuyue.utilss.widget.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: 第0页收藏的商家, 第1页收藏的团购
 */
public class CollectionActivity extends FragmentActivity {
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// Registered so AiYuYueApplication.exit can finish it.
		AiYuYueApplication.mList.add(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.collection_group);
		mViewPager = (ViewPager) findViewById(R.id.collection_pager);
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		// The list order fixes the page indices: MerchantFragment is page 0 and ServiceFragment is
		// page 1, which both listeners below rely on.
		fragmentList.add(new MerchantFragment());
		fragmentList.add(new ServiceFragment());
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than collection_rb1 maps to page 1.
				mViewPager.setCurrentItem(checkedId == R.id.collection_rb1 ? 0 : 1);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRadioGroup.check(position == 0 ? R.id.collection_rb1 : R.id.collection_rb2);
			}
		});
	}

	public void OnBack(View v) {
		finish();
	}
}
