/*
 * Fills listview_think_shopping rows from a list of GoodsLists items, reusing inflated rows
 * through a MyHolder kept on the view tag. Each bind loads pic through the shared ImageLoader,
 * prefixes both prices with ￥, formats distance in km, and sets a click listener that opens
 * SingleDetailsActivity with the item's group_id.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.SingleDetailsActivity;
import com.cm.aiyuyue.javabean.GoodsLists;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ThinkShoppingAdapter extends BaseAdapter {
	private LayoutInflater li;
	private Context context;
	private List<GoodsLists> list;

	public ThinkShoppingAdapter(Context context, List<GoodsLists> list) {
		li = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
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

		MyHolder mh;
		if (view == null) {
			view = li.inflate(R.layout.listview_think_shopping, group, false);
			mh = new MyHolder();
			mh.avatar = (ImageView) view.findViewById(R.id.think_avatar);
			mh.name = (TextView) view.findViewById(R.id.think_title);
			mh.content = (TextView) view.findViewById(R.id.think_content);
			mh.price = (TextView) view.findViewById(R.id.think_price);
			mh.old_price = (TextView) view.findViewById(R.id.think_old_price);
			// The strike-through is set once, when the row is inflated, because the paint belongs
			// to the view and stays with it when the row is recycled.
			mh.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mh.distance = (TextView) view.findViewById(R.id.think_distance);

			view.setTag(mh);
		} else {
			mh = (MyHolder) view.getTag();
		}

		// Goes through the ImageLoader singleton, which must be initialised before any row is
		// bound.
		ImageLoader.getInstance().displayImage(list.get(position).pic,
				mh.avatar);
		mh.name.setText(list.get(position).group_name);
		mh.content.setText(list.get(position).s_name);
		mh.price.setText("￥" + list.get(position).price);
		mh.old_price.setText("￥" + list.get(position).old_price);
		
		// distance is divided by 1000 and shown with "km", for example "1500" gives "1.5km" and
		// "1234" gives "1.234km". An empty distance clears the text view.
		if (!list.get(position).distance.isEmpty()) {
			double distance = Double.parseDouble(list.get(position).distance);
			mh.distance.setText(distance/1000 + "km");
		} else {
			mh.distance.setText("");
		}

		// Made anew on each bind so the click uses this row's position after recycling.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.startActivity(context,
						SingleDetailsActivity.class, list.get(position).group_id);
			}
		});
		return view;
	}

	private class MyHolder {
		private ImageView avatar;
		private TextView name;
		private TextView price;
		private TextView old_price;
		private TextView content;
		private TextView distance;
	}
}
