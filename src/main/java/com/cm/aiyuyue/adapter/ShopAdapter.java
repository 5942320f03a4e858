/*
 * Fills a grid of GoodsLists items, each cell showing picture, group_name, price and
 * struck-through old price. Tapping a cell passes its group_id through ActivityUtils.startActivity
 * to open SingleDetailsActivity. Cells are reused through a holder stored in each view's tag.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 全部商铺
 * 
 */
public class ShopAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<GoodsLists> list;
	private Context context;

	public ShopAdapter(Context context, List<GoodsLists> list) {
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
			convertView = li.inflate(R.layout.gridview_shop, parent, false);
			mh.iv = (ImageView) convertView.findViewById(R.id.imageview);
			mh.name = (TextView) convertView.findViewById(R.id.name);
			mh.price = (TextView) convertView.findViewById(R.id.price);
			mh.old_price = (TextView) convertView.findViewById(R.id.old_price);
			// Set once at inflation; reused cells keep the flag, so getView need not set it again.
			mh.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).pic, mh.iv);
		mh.name.setText(list.get(position).group_name);
		// Prices are shown as the ￥ sign followed by the raw string, so any formatting comes from
		// the data.
		mh.price.setText("￥" + list.get(position).price);
		mh.old_price.setText("￥" + list.get(position).old_price);
		// The listener is replaced on every call, so a reused cell opens the item now at this
		// position rather than the one it showed before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(context, SingleDetailsActivity.class, list.get(position).group_id);
			}
		});
		return convertView;
	}

	private class MyHolder {
		private ImageView iv;
		private TextView name;
		private TextView price;
		private TextView old_price;
	}
}
