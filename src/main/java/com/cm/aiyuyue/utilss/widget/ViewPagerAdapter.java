/*
 * Pager adapter that serves fragments from a caller-supplied list, one page per entry.
 */
package com.cm.aiyuyue.utilss.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一页一个Fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> list;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// Keeps the caller's list itself, so the page count follows its current size.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
