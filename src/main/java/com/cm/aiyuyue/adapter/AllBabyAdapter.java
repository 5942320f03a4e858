/*
 * Binds a list of goods to grid cells showing an image, name, current price and struck-through old
 * price, and opens the item's detail screen on tap. Cells are recycled through a MyHolder kept as
 * the view's tag, and each cell's click listener is replaced on every bind so it points to the
 * item now shown.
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

public class AllBabyAdapter extends BaseAdapter {
	private List<GoodsLists> list;
	private LayoutInflater li;
	private Context context;

	public AllBabyAdapter(Context context, List<GoodsLists> list) {
		this.li = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = li.inflate(R.layout.gridview_shop, parent,
					false);
			mh.img = (ImageView) convertView.findViewById(R.id.imageview);
			mh.name = (TextView) convertView.findViewById(R.id.name);
			mh.price = (TextView) convertView.findViewById(R.id.price);
			mh.old_price = (TextView) convertView.findViewById(R.id.old_price);
			// The strike-through is set once on inflation because the flag stays on the view's
			// paint when the cell is recycled.
			mh.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).pic,
				mh.img);
		mh.name.setText(list.get(position).group_name);
		// Prices are shown as given with a yuan sign in front: 25 shows as ￥25.
		mh.price.setText("￥"+list.get(position).price);
		mh.old_price.setText("￥"+list.get(position).old_price);
		// The listener is replaced on every bind, so a recycled cell opens the item at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes group_id to ActivityUtils, which starts SingleDetailsActivity with it.
				ActivityUtils.startActivity(context, SingleDetailsActivity.class, list.get(position).group_id);
			}
		});
		return convertView;
	}
	private class MyHolder {
        private ImageView img;
        private TextView  name,price,old_price;
	}

}
