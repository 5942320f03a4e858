/*
 * Shows rush-buy items with picture, name, current price, struck-through old price and a countdown
 * to each item's end_time. For every row it parses end_time as yyyy-MM-dd HH:mm:ss and takes the
 * seconds left from now. It splits those seconds into hours, minutes and seconds kept in the row's
 * holder, then sets and starts the row's RushBuyCountDownTimerView with them.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Recommend;
import com.cm.aiyuyue.widget.RushBuyCountDownTimerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PanicbuyingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Recommend> list;

	public PanicbuyingAdapter(Context sContext, List<Recommend> list) {
		inflater = LayoutInflater.from(sContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.panicbuying, parent, false);
			viewHolder = new Holder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.CommodityName = (TextView) convertView.findViewById(R.id.textView6);
			viewHolder.Introduction = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			// The strike-through is set once, when the row is inflated, since the holder and its
			// view are reused afterwards.
			viewHolder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.timerView = (RushBuyCountDownTimerView) convertView.findViewById(R.id.timerView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).pic, viewHolder.img);
		viewHolder.CommodityName.setText(list.get(position).group_name);
		viewHolder.price.setText("￥" + list.get(position).price);
		viewHolder.old_price.setText("￥" + list.get(position).old_price);
		viewHolder.Introduction.setText(list.get(position).s_name);

		long now_time = System.currentTimeMillis();
		// 结束时间
		Log.e("结束时间", list.get(position).end_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If parsing fails, date keeps the moment it was built here, just after now_time, so the
		// seconds left come out as zero for any gap under one second.
		Date date = new Date();
		try {
			date = sdf.parse((list.get(position).end_time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long end_time = date.getTime();
		// 还剩时间
		long cha = (end_time - now_time) / 1000;
		// When the end time has passed, the countdown shows 0:0:0, also on a recycled row.
		if (cha >= 0) {
			// All branches give the same split as hours = cha / 3600, mins = (cha % 3600) / 60 and
			// seconds = cha % 60. For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
			viewHolder.hours = (int) cha / 3600;
			if (viewHolder.hours > 0) {
				viewHolder.mins = (int) ((cha - viewHolder.hours * 3600) / 60);
				if (viewHolder.mins > 0) {
					viewHolder.miao = (int) (cha - viewHolder.hours * 3600 - viewHolder.mins * 60);
				} else {
					viewHolder.miao = (int) (cha - viewHolder.hours * 3600);
				}
			} else {
				viewHolder.mins = (int) cha / 60;
				if (viewHolder.mins > 0) {
					viewHolder.miao = (int) (cha - viewHolder.mins * 60);
				} else {
					viewHolder.miao = (int) cha;
				}
			}
		} else {
			viewHolder.hours = viewHolder.mins = viewHolder.miao = 0;
		}

		// 开启倒计时
		viewHolder.timerView.setTime(viewHolder.hours, viewHolder.mins, viewHolder.miao);
		// setTime and start run on every getView call, so a recycled row's timer gets the time of
		// the row now shown.
		viewHolder.timerView.start();

		return convertView;
	}

	private class Holder {

		private ImageView img;
		private TextView CommodityName, Introduction;
		private TextView price;
		private TextView old_price;
		private RushBuyCountDownTimerView timerView;
		/**
		 * Filled anew on each getView before the timer is set; the zero starting values are not
		 * read.
		 */
		private int hours = 0;
		private int mins = 0;
		private int miao = 0;
	}
}
