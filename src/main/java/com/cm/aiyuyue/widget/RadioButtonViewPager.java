/*
 * Shows a list of images as a swipeable ViewPager with a row of radio buttons as its page
 * indicator, and moves to the next page every 4000 ms through a Handler. setViewPagerImageUrl is
 * the entry point. It loads each URL into an ImageView stored in viewContainter, and init then
 * builds the pager and the indicator sized by image_num. The adapter, the auto-advance Runnable
 * and onPageSelected all read viewContainter, image_num and num. Tapping the selected page opens a
 * detail screen with the URL of the AdverData entry at the same index, taken from the list passed
 * to setObjectDta.
 */
package com.cm.aiyuyue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cm.aiyuyue.Newss_detail;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.AdverData;
import com.cm.aiyuyue.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonViewPager extends RelativeLayout implements
		ViewPager.OnPageChangeListener {

	private Context context;
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public RadioButtonViewPager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public RadioButtonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RadioButtonViewPager);
		// The TypedArray must not be used after recycle, so the attribute is read first.
		image_src = ta.getDrawable(R.styleable.RadioButtonViewPager_image_src);
		ta.recycle();
	}

	private ViewPager viewpager;
	// 传过来的图片数量
	private int image_num = 0;
	/**
	 * Holds one view per page in URL order; the adapter serves pages straight from it, so its size
	 * is the page count.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private RadioButton[] mradioBtn;
	private RadioGroup mRadioGroup;
	private int[] radioBtn_ids;

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	private void init() {
		// A new ViewPager is built on each call, so the caller clears the old children first; the
		// arrays below are sized from image_num, which must already be set.
		viewpager = new ViewPager(context);
		radioBtn_ids = new int[image_num];
		mradioBtn = new RadioButton[image_num];
		
		RelativeLayout.LayoutParams viewpagerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		viewpager.setAdapter(pagerAdapter);
		this.addView(viewpager, viewpagerParams);
		//
		LinearLayout layout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, viewpager.getId());
		//
		mRadioGroup = new RadioGroup(context);
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		RadioGroup.LayoutParams mRadioGroupParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// There is one button per page, all in one RadioGroup, so checking one unchecks the rest;
		// onPageSelected indexes mradioBtn by pager position.
		for (int i = 0; i < image_num; i++) {
			mradioBtn[i] = new RadioButton(context);
			RelativeLayout.LayoutParams mradioBtnParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mradioBtn[i].setPadding(10, 10, 10, 10);
			mradioBtn[i].setButtonDrawable(android.R.color.transparent);
			mradioBtn[i].setButtonDrawable(R.drawable.radiobutton_bg);
			radioBtn_ids[i] = mradioBtn[i].getId();
			mRadioGroup.addView(mradioBtn[i], mradioBtnParams);
		}
		layout.addView(mRadioGroup, mRadioGroupParams);
		this.addView(layout, layoutParams);
		// The pager does not report its first page to this listener, so setViewPagerImageUrl calls
		// onPageSelected(0) itself.
		viewpager.addOnPageChangeListener(this);
	}

	private ImageView image;
	private Drawable image_src;

	/**
	 * Replaces the page list. init() runs only for a non-empty list, so an empty list adds no
	 * pager or indicator and stops the carousel.
	 */
	public void setViewPagerImageUrl(List<String> url) {
		removeAllViews();// 换城市重载时旧的ViewPager不能留着按变了的页数重排
		// Cancels any pending advance before the page count changes, so the previous chain cannot
		// keep running alongside the new one.
		handler.removeCallbacks(turn);
		viewContainter.clear();
		this.image_num = url.size();
		for (int i = 0; i < url.size(); i++) {
			image = new ImageView(context);
			// Images load asynchronously; each view is added to the list at once and filled in
			// later.
			ImageLoader.getInstance().displayImage(url.get(i), image);
			viewContainter.add(image);
		}
		if (image_num != 0) {
			init();
			onPageSelected(0);
			handler.postDelayed(turn, 4000);
		}
		invalidate();
	}

	/** 轮播，每次重设图片时换掉上一次的 */
	private Runnable turn = new Runnable() {

		@Override
		public void run() {
			// num keeps growing and the modulo maps it onto a page: with 3 pages, num 1, 2, 3, 4
			// gives pages 1, 2, 0, 1. Reposting first keeps the cycle alive.
			num++;
			handler.postDelayed(this, 4000);
			viewpager.setCurrentItem(num%image_num);
		}
	};

	/** 离开窗口(页面销毁)时停止轮播 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the callback on detach stops further page changes once the view has left the
		// window.
		handler.removeCallbacks(turn);
	}

	// 适配器
	private int num = 0;
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the stored views themselves, so instantiateItem returns the view and an
			// identity check matches them.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewContainter.get(position));
		}
	};

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	
	public static Handler handler = new Handler();
	private List<AdverData> list;
	
	public void setObjectDta(List<AdverData> list){
		this.list=list;
	}
	

	@Override
	public void onPageSelected(final int position) {
		// The click handler reads list at this same index, so setObjectDta must supply an entry
		// for every page before a page is tapped.
		mradioBtn[position].setChecked(true);
		viewContainter.get(position).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty URL shows a toast instead of opening the detail screen.
				if (list.get(position).getUrl()!=null&&!list.get(position).getUrl().isEmpty()) {
					Intent intent = new Intent(context,Newss_detail.class);
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("flag", "10");
					context.startActivity(intent);
				}else {
					ToastUtil.showToast(context, "网址不存在");
				}
			}
		});
	}
}
