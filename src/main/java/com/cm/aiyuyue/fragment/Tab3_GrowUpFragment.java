/*
 * Shows a month calendar in a ViewPager as the header of a ListView, with the diary entries for
 * the selected date listed below it. The pager is treated as nearly endless and starts at position
 * 498, while only three CalendarView instances are reused, chosen by position % 3. Tapping a day
 * loads that day's entries. Changing page loads the dates that have entries and passes them to the
 * calendar now on screen. Writing a diary goes through an activity started for result, and a
 * matching result reloads both the entries and the marked dates.
 */
package com.cm.aiyuyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.WriteDiary;
import com.cm.aiyuyue.data.DiaryBean;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.PhotoView;
import com.cm.aiyuyue.widget.calendar.CalendarView;
import com.cm.aiyuyue.widget.calendar.CustomDate;
import com.cm.aiyuyue.widget.calendar.DateUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长 日历
 */
public class Tab3_GrowUpFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, CalendarView.OnCellClickListener{

	CalendarViewAdapter<CalendarView> adapter;
	CalendarView[] mShowViews;
	TextView selectedDateTv;

	/**
	 * Must equal the pager's start position so that the first swipe is measured against 498; 498 %
	 * 3 = 0, so mShowViews[0] is shown first.
	 */
	private int mCurrentIndex = 498;
	 enum SildeDirection{
		 RIGHT, LEFT, NO_SILDE;
	 }
	ViewPager mViewPager;
	/**
	 * Read by the date-response handler when the reply arrives, so the marked dates go to
	 * whichever page is current at that moment.
	 */
	int currentIndex;
	ImageView lastMonthIv;
	ImageView nextMonthIV,diaryIv;
	LinearLayout layout;
	MyAdapter listAdapter;
	ListView mListView;
	View headView;
	List<DiaryBean> mList=new ArrayList<DiaryBean>();
	private SildeDirection mDirection=SildeDirection.NO_SILDE;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.growup, container, false);

		mListView=(ListView)root.findViewById(R.id.listview);
		diaryIv = (ImageView) root.findViewById(R.id.diary);

		headView=inflater.inflate(R.layout.grow_calendar_header, null);
		layout=(LinearLayout) headView.findViewById(R.id.calendar_layout);
		 lastMonthIv = (ImageView)headView.findViewById(R.id.last_month);
		 nextMonthIV = (ImageView)headView.findViewById(R.id.next_month);
		 selectedDateTv =(TextView)headView.findViewById(R.id.date_text);
		 mViewPager = (ViewPager)headView.findViewById(R.id.viewpager);


		selectedDateTv.setText(DateUtils.getYear()
		+ "-" + DateUtils.getMonth() + "-" + DateUtils.getCurrentMonthDay());
		// Three views are enough for the previous, current and next months; the adapter maps every
		// pager position onto one of them with position % 3.
		mShowViews = new CalendarView[3];
		for (int i = 0; i < mShowViews.length; i++) {
			mShowViews[i] = new CalendarView(getActivity(), this);
		}
		adapter = new CalendarViewAdapter<CalendarView>(mShowViews);
		mViewPager.setAdapter(adapter);
		// Starting far from zero leaves room to swipe back through many earlier months.
		mViewPager.setCurrentItem(498);
		currentIndex=498;
		mViewPager.addOnPageChangeListener(this);

		mListView.addHeaderView(headView);
		listAdapter=new MyAdapter(getActivity());
		mListView.setAdapter(listAdapter);

		// calendar height: six rows of square cells plus padding
		ViewGroup.LayoutParams lp=layout.getLayoutParams();
		lp.height=(int) (Utils.dip2px(getActivity(), 10)+Utils.getScreenWidth(getActivity())*6.0/7.0);
		layout.setLayoutParams(lp);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		diaryIv.setOnClickListener(this);
		lastMonthIv.setOnClickListener(this);
		nextMonthIV.setOnClickListener(this);

		// Calendar.MONTH is zero-based, hence the +1. Day and month are not zero-padded, matching
		// the header text built in onCreateView.
		Calendar c=Calendar.getInstance();
		String today=c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1)
				+ "-" + c.get(Calendar.DATE);
		getDiary(today);
		getDate(today);
	}

	/*
	 * 拍摄成长日记
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diary:
		case R.id.makediary:
			// Passes the header's date text to WriteDiary under request code 300; onActivityResult
			// reloads only when that code returns with result 301.
			ActivityUtils.startActivityForResult(this,WriteDiary.class,selectedDateTv.getText().toString(),300);
			break;
		case R.id.last_month:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		case R.id.next_month:
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled write, leaves the list and calendar as they
		// are.
		if (requestCode==300&&resultCode==301) {
			getDiary(selectedDateTv.getText().toString());
			getDate(selectedDateTv.getText().toString());
		}
	};

	public void getDiary(String date) {
		RequestParams params=new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is an MD5 of a fixed prefix joined to the stored token. The delete request
		// uses a different prefix, so each endpoint gets its own hash.
		params.put("token", Utils.MD5Small("groupcollect"+SPUtils.getString(getActivity(), "token")));
		// The server takes the date under the key "data", not "date".
		params.put("data",date);
		HttpUtils.getInstance().post(Constants.TODAY_DIARY_CONTENT,params, mJsonHttpResponseHandler);
	}

	public void getDate(String date) {
		RequestParams params=new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		params.put("token", Utils.MD5Small("groupcollect"+SPUtils.getString(getActivity(), "token")));
		// Same date string as getDiary, but the reply lists every day that has entries and goes to
		// mDateJsonHttpResponseHandler.
		params.put("data", date);
		Log.d("getDate", params.toString());
		HttpUtils.getInstance().post(Constants.DIARY_CALENDAR, params, mDateJsonHttpResponseHandler);
	}



	class CalendarViewAdapter<V extends View> extends PagerAdapter {

		public static final String TAG = "CalendarViewAdapter";
		private V[] views;

		public CalendarViewAdapter(V[] views) {
			this.views = views;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When the pager already holds all three views, the one about to be reused is detached
			// first, because a View can have only one parent and addView would throw otherwise.
			if (((ViewPager) container).getChildCount() == views.length) {
				((ViewPager) container).removeView(views[position
						% views.length]);
			}
			((ViewPager) container).addView(views[position % views.length], 0);
			// Returning the view itself as the key lets isViewFromObject match by identity.
			return views[position % views.length];
		}

		@Override
		public int getCount() {
			// An effectively unbounded count, so the modulo mapping can cycle the three views in
			// either direction.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((V) arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(container);
		}

		public V[] getAllItems() {
			return views;
		}

	}

	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;
		public MyAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// A bean whose id is "-1" is the placeholder added when a day has no entries; it is
			// shown with the empty_diary layout.
			if ("-1".equals(mList.get(position).getId())) {
				return -1;
			}else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView==null) {
				if ( getItemViewType(position)==0) {
					holder=new Holder();
					convertView=inflater.inflate(R.layout.grow_list_item, null);
					holder.dateTextView=(TextView) convertView.findViewById(R.id.time);
					holder.titleTextView=(TextView) convertView.findViewById(R.id.title);
					holder.photoView = (PhotoView) convertView.findViewById(R.id.photo_view);
					holder.deleteImageView=(ImageView) convertView.findViewById(R.id.delete);
					convertView.setTag(holder);
				}else {
					holder=new Holder();
					convertView=inflater.inflate(R.layout.empty_diary, null);
					holder.diaryBtn=(Button) convertView.findViewById(R.id.makediary);
				}

			}else {
				// Reuses the Holder that was stored in the view's tag when the row was first
				// inflated.
				holder=(Holder) convertView.getTag();
			}

			if ( getItemViewType(position)==0) {
				final DiaryBean bean=mList.get(position);
				holder.titleTextView.setText(bean.getContent());
				holder.dateTextView.setText(bean.getData());
				// With no images the PhotoView's children are removed, so a reused row does not
				// keep pictures from an earlier entry.
				if (bean.getImg()!=null) {
					holder.photoView.setImages(bean.getImg());
				}else {
					holder.photoView.removeAllViews();
				}
				// The listener is set again on every bind and captures this bean, so a reused row
				// deletes its current entry.
				holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 根据ID删除日记
						RequestParams params=new RequestParams();
						params.put("uid", SPUtils.getString(getActivity(), "uid"));
						params.put("token", Utils.MD5Small("diarydodel"+SPUtils.getString(getActivity(), "token")));
						params.put("id",bean.getId() );
						HttpUtils.getInstance().post(Constants.DIARY_DELETE, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode,
									org.apache.http.Header[] headers,
									org.json.JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								// A result of 1 means the delete succeeded. The bean is removed
								// locally and the list is redrawn without asking the server again.
								if (response.optInt("result")==1) {
									ToastUtil.showToast(getActivity(), "删除成功");
									mList.remove(bean);
									notifyDataSetChanged();
								}else{
									ToastUtil.showToast(getActivity(), response.optString("content"));
								}
							};
						});
					}
				});
			}else {
				// Only placeholder rows carry diaryBtn; item rows leave it null.
				if (holder.diaryBtn!=null) {
					holder.diaryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityUtils.startActivityForResult(Tab3_GrowUpFragment.this,WriteDiary.class,selectedDateTv.getText().toString(),300);
						}
					});
				}
			}
			return convertView;
		}
		class Holder{
			Button diaryBtn;
			PhotoView photoView;
			TextView titleTextView,dateTextView;
			ImageView deleteImageView;

		}
	}

	@Override
	public void clickDate(CustomDate date) {
		// Only a tapped day reloads the entry list; changeDate below just updates the header text.
		selectedDateTv.setText(date.toString());
		getDiary(date.toString());
	}

	@Override
	public void changeDate(CustomDate date) {
		selectedDateTv.setText(date.toString());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The direction must be measured before the views slide. currentIndex must be updated
		// before getDate so that the reply is applied to the new page.
		measureDirection(arg0);
		updateCalendarView(arg0);
		currentIndex=arg0;
		getDate(mShowViews[arg0%3].getDate());

	}

	private void measureDirection(int index) {
		// An equal index leaves the direction as it is; updateCalendarView resets it to NO_SILDE
		// after each use.
		if(index>mCurrentIndex){
			mDirection=SildeDirection.RIGHT;
		}else if(index<mCurrentIndex){
			mDirection=SildeDirection.LEFT;
		}
		mCurrentIndex = index;
	}



	private void updateCalendarView(int position) {
		// This is the same array as the mShowViews field, taken from the adapter.
		CalendarView[] mShowViews = adapter.getAllItems();
		// All three views slide together so that their months stay consecutive around the visible
		// one.
		if(mDirection==SildeDirection.RIGHT){
			for(int i=0;i<mShowViews.length;i++){
				mShowViews[i].rightSlide();
			}
		}else if(mDirection==SildeDirection.LEFT){
			for(int i=0;i<mShowViews.length;i++){
				mShowViews[i].leftSlide();
			}
		}
		mDirection=SildeDirection.NO_SILDE;

	}

	JsonHttpResponseHandler mJsonHttpResponseHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode,
				org.apache.http.Header[] headers,
				org.json.JSONObject response) {
			Log.d("Tab3_GrowUpFragment", response.toString());
			// Clearing before checking the result means a failed request also ends with the
			// placeholder row, not stale entries.
			mList.clear();
			if (response.optInt("result")==1) {
				mList.addAll( JSON.parseArray(response.optString( "info"), DiaryBean.class));
			}else{
				ToastUtil.showToast(getActivity(), response.optString("content"));
			}
			// Worked example: result 1 with an empty info array leaves size 0, so one bean with id
			// "-1" is added and the empty layout with its write button appears.
			if (mList.size()==0) {
				mList.add(new DiaryBean("-1"));
			}
			listAdapter.notifyDataSetChanged();
		};
	};
	JsonHttpResponseHandler mDateJsonHttpResponseHandler=new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode,
				org.apache.http.Header[] headers,
				org.json.JSONObject response) {
			Log.d("Tab3_GrowUpFragment date", response.toString());
			List<String> list=new ArrayList<String>();
			int num=response.optInt("result");
			// With any other result the calendar keeps the marks it already had.
			if (num==1) {
				JSONArray array=response.optJSONArray("info");
				// Collects each entry's "data" value, its date, into the list handed to the
				// current calendar view.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object=array.optJSONObject(i);
					list.add(object.optString("data"));
				}
				mShowViews[currentIndex%3].setDate(list);
			}

		};
	};


}
