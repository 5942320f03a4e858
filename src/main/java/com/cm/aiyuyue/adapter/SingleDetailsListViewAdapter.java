/*
 * Fills a list with five rows that all show the same fixed picture and texts, whatever the
 * position. Each row's NoScrollGridView gets a new SingleDetailsListViewGridViewAdapter built from
 * the stored context.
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
import com.cm.aiyuyue.widget.NoScrollGridView;

public class SingleDetailsListViewAdapter extends BaseAdapter {
	private LayoutInflater li;
	/**
	 * Kept only to build the inner grid adapters.
	 */
	private Context context;

	public SingleDetailsListViewAdapter(Context context) {
		this.li = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is fixed at five and no data list is kept, so the row count never changes.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// getItem hands back the position itself, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			convertView = li.inflate(R.layout.listview_singledetails, null);
			mh.iv = (ImageView) convertView.findViewById(R.id.singledetails_listview_picture);
			mh.name = (TextView) convertView.findViewById(R.id.singledetails_listview_name);
			mh.time = (TextView) convertView.findViewById(R.id.singledetails_listview_time);
			mh.content = (TextView) convertView.findViewById(R.id.singledetails_listview_content);
			mh.gv = (NoScrollGridView) convertView.findViewById(R.id.SingleDetails_listview_gridview);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		mh.iv.setBackgroundResource(R.drawable.abc_ab_share_pack_mtrl_alpha);
		mh.name.setText("阿萨德哈撒发哈继");
		mh.time.setText("fdssssssssssssssssssssssssssssssss");
		mh.content.setText("saioddddddddddddddddddddddddddddddddddddddddhdjjadasdhsajdhsada");
		// A new grid adapter is made on every getView call, also for a recycled row, replacing the
		// one set before.
		SingleDetailsListViewGridViewAdapter adapter = new SingleDetailsListViewGridViewAdapter(context);
		mh.gv.setAdapter(adapter);
		return convertView;
	}

	private class MyHolder {
		private ImageView iv;
		private TextView name;
		private TextView time;
		private TextView content;
		private NoScrollGridView gv;
	}
}
