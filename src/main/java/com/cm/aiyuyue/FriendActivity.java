/*
 * Shows two FriendFragment pages in a ViewPager and keeps a two-button RadioGroup in step with it.
 * Turning to a page checks the matching button, and checking a button moves the pager. The pages
 * are built with "user" at index 0 and "my" at index 1.
 */
package com.cm.aiyuyue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cm.aiyuyue.fragment.FriendFragment;
import com.cm.aiyuyue.lib.BaseActivity;

public class FriendActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	@Bind(R.id.viewpager)
	ViewPager mViewPager;
	@Bind(R.id.group)
	RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);
		// Must come after setContentView, because binding finds the views by id in the layout that
		// was just set.
		ButterKnife.bind(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

	}

	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 checks tab1, and any other index checks tab2. With getCount at 2, that other
		// index can only be 1.
		if (arg0 == 0) {
			mRadioGroup.check(R.id.tab1);
		} else {
			mRadioGroup.check(R.id.tab2);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// A checked id other than the two tabs leaves the pager where it is.
		if (arg1 == R.id.tab1) {
			mViewPager.setCurrentItem(0);
		} else if (arg1 == R.id.tab2) {
			mViewPager.setCurrentItem(1);
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 gives the "user" list and 1 the "my" list. Any other position would return
		 * null, but getCount keeps positions below 2.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = FriendFragment.getInstance("user");
			} else if (position == 1) {
				fragment = FriendFragment.getInstance("my");
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
