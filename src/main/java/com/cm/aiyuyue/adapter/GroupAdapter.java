/*
 * Renders group-buy entries from GroupData into R.layout.listview_service rows. Each row shows the
 * group name, the store name, a picture, the current price prefixed with ￥ and the old price drawn
 * with strike-through. Rows recycle through a tag-held MyHolder, and this adapter attaches no
 * click handling.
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
import com.cm.aiyuyue.javabean.GroupData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
* 文件名：GroupAdapter.java <br>
* 功能：热门团购数据 <br>
 */

public class GroupAdapter extends BaseAdapter {

	private LayoutInflater li;
	private Context context;
	private List<GroupData> list;
	public GroupAdapter(Context sContext,List<GroupData> list){
		super();
		this.li=LayoutInflater.from(sContext);
		this.context=sContext;
		this.list=list;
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
		MyHolder mh=null;
		if(convertView==null){
			mh=new MyHolder();
			convertView=li.inflate(R.layout.listview_service, parent,false);
			mh.name=(TextView) convertView.findViewById(R.id.name);
			mh.content=(TextView) convertView.findViewById(R.id.content);
			mh.img=(ImageView) convertView.findViewById(R.id.imageView);
			mh.old_price=(TextView) convertView.findViewById(R.id.old_price);
			// The strike-through is set once when the row is created; it stays with the TextView
			// when the row is recycled, so binding does not repeat it.
			mh.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mh.price=(TextView) convertView.findViewById(R.id.price);
			convertView.setTag(mh);
		}else{
			mh=(MyHolder) convertView.getTag();
		}
		mh.name.setText(list.get(position).group_name);
		mh.content.setText(list.get(position).s_name);
		ImageLoader.getInstance().displayImage(list.get(position).list_pic, mh.img);
		// For example, price "88" shows as ￥88, while old_price below is shown exactly as stored,
		// with no currency sign added.
		mh.price.setText("￥"+list.get(position).price);
		mh.old_price.setText(list.get(position).old_price);
		return convertView;
	}
	private class MyHolder{
		private ImageView img;
		private TextView name,content,price,old_price;
	}

}
