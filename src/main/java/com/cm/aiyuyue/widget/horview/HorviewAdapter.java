/*
 * Supplies one ViewPager page per DateItem, each showing the day of the month, with the week label
 * and selected state only on the page at curIndex. Each built page is tagged with its position,
 * and getItemPosition reads that tag so that the curIndex and lastIndex pages are rebuilt on a
 * data change while the others stay.
 */
package com.cm.aiyuyue.widget.horview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.aiyuyue.R;

import java.util.Calendar;
import java.util.List;

public class HorviewAdapter extends PagerAdapter  {

	/**
	 * Both indices are read here but not written, so they are set from outside before the pager is
	 * refreshed.
	 */
	public int lastIndex;
	public int curIndex;
	public SparseArray views;
	final Context mContext;
	public List<DateItem> dateItems;
	ViewPager viewpager;

	
	public HorviewAdapter(Context context, ViewPager viewpager, List<DateItem> dateItems) {
		this.mContext = context; 
		this.viewpager = viewpager;
		this.dateItems = dateItems;
		views = new SparseArray();
	}
	
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position){
		

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_horview, null);

		TextView week = (TextView) view.findViewById(R.id.week);
		TextView day = (TextView) view.findViewById(R.id.day);
		if(position == curIndex){
			week.setVisibility(View.VISIBLE);
			view.setSelected(true);
		}else{
			week.setVisibility(View.GONE);
			view.setSelected(false);
		}
		
		DateItem item = dateItems.get(position);

		// 设置星期
		week.setText("TODAY");
		
		// 设置日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(item.getDate());

		day.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
		view.setTag(position);
		//在容器中添加滚动到当前视图中
		container.addView(view);
		views.put(position, view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Remove viewpager item from parent
		container.removeView((View)object);
	}

	
	@Override
	public int getCount() {
		return dateItems.size();
	}

	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	
	
	@Override
	public int getItemPosition(Object object) {
		View mView = (View) object;
		if (curIndex == (int) mView.getTag() || lastIndex == (int) mView.getTag()) {
			// POSITION_NONE makes the ViewPager destroy and re-instantiate the page after
			// notifyDataSetChanged, which reapplies the highlight to the old and new current
			// pages.
			return POSITION_NONE;
		} else {
			return POSITION_UNCHANGED;
		}

	}

	
	
}
