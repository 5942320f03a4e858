/*
 * Binds a ranked list of activities to rows showing a picture, name, subtitle, participant count,
 * rank label and sign-up period, capped at the first five entries. Rows are recycled through a
 * MyHolder kept as the view's tag, so child views are looked up only when a row is inflated, and
 * pictures load asynchronously through the shared ImageLoader.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.ActivityBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityKingAdapter extends BaseAdapter {
	private List<ActivityBean> list;
	private LayoutInflater li;
	private Context context;

	public ActivityKingAdapter(Context context, List<ActivityBean> list) {
		this.li = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Shows at most five rows: a list of 8 gives 5, and a list of 3 gives 3.
		return list.size()<=5?list.size():5;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = li.inflate(R.layout.listview_activityking, parent,
					false);
			mh.avatar = (ImageView) convertView
					.findViewById(R.id.gridview_avatar);
			mh.paiming = (ImageView) convertView
					.findViewById(R.id.gridview_paiming);
			mh.NO = (TextView) convertView.findViewById(R.id.gridview_NO);
			mh.title = (TextView) convertView.findViewById(R.id.gridview_title);
			mh.content = (TextView) convertView
					.findViewById(R.id.gridview_content);
			mh.numbers = (TextView) convertView
					.findViewById(R.id.gridview_numbers);
			mh.start_time = (TextView) convertView.findViewById(R.id.start_time);
			mh.end_time = (TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		// pic is used as the image URI; ImageLoader fills the avatar view when the image arrives.
		ImageLoader.getInstance().displayImage(list.get(position).pic,
				mh.avatar);
		mh.title.setText(list.get(position).name);
		mh.content.setText(list.get(position).s_name);
		mh.numbers.setText(list.get(position).enter + "人参加");
		// The rank label counts from one: position 0 shows TOP1.
		mh.NO.setText("TOP" + (position + 1));
		// Positions 0 and 1 get the index_top background; this method sets nothing for other rows.
		if(position<=1)
			mh.paiming.setBackgroundResource(R.drawable.index_top);
		mh.start_time.setText("报名开始时间:"+list.get(position).begintime);
		mh.end_time.setText("报名结束时间:"+list.get(position).endtime);
		return convertView;
	}

	/**
	 * Caches a row's child views; it is created on inflation and stored as the row's tag.
	 */
	private class MyHolder {
		private ImageView avatar;
		private TextView NO, title, content, numbers;
		private ImageView paiming;
		private TextView start_time, end_time;
	}

}
