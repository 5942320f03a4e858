/*
 * Binds a list of Words posts into listview_theme rows, reusing inflated rows through a MyHolder
 * kept on each row's tag. The item's send flag chooses between two layouts: a forwarded post that
 * shows the view_true block filled from sendinfo, and an own post that shows biaoji and its own
 * images. Taps on the pinglun image go to the CallBack given at construction. A tap on the row
 * opens PostDetailsActivity with the item id and coordinates read from SPUtils or fixed defaults.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.aiyuyue.PostDetailsActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.widget.NoScrollGridView;

import java.util.List;

public class ThemeAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater li;
	private Context context;
	private List<Words> list;
	/**
	 * Receives every tap on a row's pinglun image; click gets that view, whose tag holds the row
	 * position as an Integer.
	 */
	private CallBack mCallBack;
	private double Longitude;
	private double Latitude;

	public ThemeAdapter(Context context, List<Words> list, CallBack callBack,
			double Longitude, double Latitude) {
		li = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		mCallBack = callBack;
		this.Longitude = Longitude;
		this.Latitude = Latitude;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {

		// A new row is inflated only when there is none to recycle, and all child views are looked
		// up once into the holder; a recycled row reuses that holder, so every shown value must be
		// set again on each bind.
		MyHolder mh;
		if (view == null) {
			mh = new MyHolder();
			view = li.inflate(R.layout.listview_theme, group, false);

			mh.data = (TextView) view.findViewById(R.id.avatar);
			mh.title = (TextView) view.findViewById(R.id.title);
			mh.biaoji = (TextView) view.findViewById(R.id.biaoji);
			mh.time = (TextView) view.findViewById(R.id.time);
			mh.content = (TextView) view.findViewById(R.id.content);
			mh.gv = (NoScrollGridView) view.findViewById(R.id.photo_view);
			mh.zan = (ImageView) view.findViewById(R.id.zan);
			mh.pinglun = (ImageView) view.findViewById(R.id.pinglun);
			mh.liulan = (TextView) view.findViewById(R.id.num_view);
			mh.share = (ImageView) view.findViewById(R.id.share);

			mh.view_true = (LinearLayout) view
					.findViewById(R.id.square_send_true);
			mh.user_true = (TextView) view.findViewById(R.id.other_user);
			mh.desc_true = (TextView) view.findViewById(R.id.other_desc);
			mh.content_true = (TextView) view.findViewById(R.id.other_content);
			mh.gv_true = (NoScrollGridView) view
					.findViewById(R.id.photo_view_true);

			mh.zan_num = (TextView) view.findViewById(R.id.theme_zan_numbers);
			mh.share_num = (TextView) view
					.findViewById(R.id.theme_share_numbers);
			mh.pinglun_num = (TextView) view
					.findViewById(R.id.theme_pinglun_numbers);
			view.setTag(mh);
		} else {
			mh = (MyHolder) view.getTag();
		}

		mh.send = list.get(position).send;
		// Both branches set the visibility of view_true and biaoji, so a recycled row never keeps
		// the layout of the item it showed before.
		if (mh.send) {
			mh.view_true.setVisibility(View.VISIBLE);
			mh.biaoji.setVisibility(View.GONE);
			mh.data.setText(list.get(position).mouth);
			// A forwarded post's title wraps the original author, sendinfo.user, in fixed text,
			// and its images come from sendinfo.img into gv_true.
			mh.title.setText("转发" + list.get(position).sendinfo.user + "的话题");
			mh.time.setText(list.get(position).create_time);
			mh.liulan.setText("浏览(" + list.get(position).browse + ")");
			mh.content.setText(list.get(position).content);

			ImageGridViewAdapter adapter = new ImageGridViewAdapter(context,
					list.get(position).sendinfo.img);
			mh.gv_true.setAdapter(adapter);
			// gv is cleared so a recycled row stops showing the images of its previous post.
			mh.gv.setAdapter(null);

			mh.user_true.setText(list.get(position).sendinfo.user);
			mh.desc_true.setText(list.get(position).sendinfo.label_name);
			mh.content_true.setText(list.get(position).sendinfo.content);

		} else {
			mh.view_true.setVisibility(View.GONE);
			mh.biaoji.setVisibility(View.VISIBLE);
			mh.data.setText(list.get(position).mouth);
			mh.title.setText(list.get(position).title);
			mh.biaoji.setText(list.get(position).label_name);
			mh.time.setText(list.get(position).create_time);
			mh.liulan.setText("浏览(" + list.get(position).browse + ")");
			mh.content.setText(list.get(position).content);

			ImageGridViewAdapter img_adapter = new ImageGridViewAdapter(
					context, list.get(position).img);
			mh.gv.setAdapter(img_adapter);
		}
		// These counts apply to both layouts, so they are set after the branch.
		mh.zan_num.setText(list.get(position).zan);
		mh.share_num.setText(list.get(position).forward);
		mh.pinglun_num.setText(list.get(position).comment);
		// The adapter itself is the listener, and the position is put on the view's tag on every
		// bind, so onClick hands the current row to mCallBack.
		mh.pinglun.setOnClickListener(this);
		mh.pinglun.setTag(position);

		// A new listener is made on each bind so it captures this row's position rather than that
		// of a recycled row's earlier item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String log = SPUtils.getString(context, "BaiDuLongitude");
				String lat = SPUtils.getString(context, "BaiDuLatitude");

				// Stored coordinates are used only when both strings are non-empty, and they must
				// then parse as doubles.
				if (!log.isEmpty() && !lat.isEmpty()) {
					ActivityUtils.startActivity(context,
							PostDetailsActivity.class, list.get(position).id,
							Double.parseDouble(log),
							Double.parseDouble(lat));
				} else {
					// no stored location: use fixed default coordinates
					ActivityUtils.startActivity(context,
							PostDetailsActivity.class, list.get(position).id,
							Double.parseDouble("114.48"),
							Double.parseDouble("38.03"));
				}
			}
		});
		return view;
	}

	private class MyHolder {
		private TextView data;
		private TextView title;
		private TextView biaoji;
		private TextView time;
		private TextView content;
		private NoScrollGridView gv;
		private ImageView zan;
		private ImageView pinglun;
		private TextView liulan;
		private ImageView share;
		private boolean like;
		private boolean send;
		private String filePath = "";

		private LinearLayout view_true;
		private TextView user_true;
		private TextView desc_true;
		private TextView content_true;
		private NoScrollGridView gv_true;

		private TextView zan_num;
		private TextView share_num;
		private TextView pinglun_num;

	}

	@Override
	public void onClick(View v) {
		mCallBack.click(v);
	}

	public interface CallBack {
		void click(View v);
	}
}
