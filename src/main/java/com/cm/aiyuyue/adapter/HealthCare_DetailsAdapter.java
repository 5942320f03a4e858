/*
 * Lists GoodsLists items on a details page. Each row shows an image, the group name, the store
 * name, the price and the struck-through old price (both prefixed with ￥), and the distance in
 * metres. Rows recycle through a tag-held MyHolder, and each bind resets every field and the row
 * click. The click opens SingleDetailsActivity with the item's group_id via ActivityUtils.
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

/**
 * 
* 文件名：HealthCare_DetailsAdapter.java <br>
* 功能： 详情页面数据展示<br>
 */

public class HealthCare_DetailsAdapter extends BaseAdapter {
	private Context sContext;
	private List<GoodsLists> list;
	public HealthCare_DetailsAdapter(Context context,List<GoodsLists> list){
		this.sContext=context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is created and tagged only for a new row; recycled rows reuse it, so every
		// value below must be rebound.
		MyHolder mh=null;
		if(convertView==null){
			mh=new MyHolder();
			convertView=LayoutInflater.from(sContext).inflate(R.layout.healthcare_details_list, parent,false);
			mh.img=(ImageView) convertView.findViewById(R.id.imageView1);
			mh.title=(TextView) convertView.findViewById(R.id.textView1);
			mh.content=(TextView) convertView.findViewById(R.id.textView2);
			mh.price=(TextView) convertView.findViewById(R.id.textView3);
			mh.price_cannel=(TextView) convertView.findViewById(R.id.textView4);
			// The strike-through is applied once at creation and stays with the TextView when it
			// is recycled.
			mh.price_cannel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mh.distance=(TextView) convertView.findViewById(R.id.fenlei_juli);
			convertView.setTag(mh);
		}else{
			mh=(MyHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).pic,mh.img);
		mh.title.setText(list.get(position).group_name);
		// For example, price "120" and old_price "150" show as ￥120 and ￥150.
		mh.price.setText("￥"+list.get(position).price);
		mh.price_cannel.setText("￥"+list.get(position).old_price);
		mh.content.setText(list.get(position).s_name);
		// The distance gets 米 appended, so 350 shows as 350米.
		mh.distance.setText(list.get(position).distance+"米");
		// The listener replaced on each bind captures this position, so a tap opens details for
		// the group shown in the row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(sContext, SingleDetailsActivity.class, list.get(position).group_id);
			}
		});
		return convertView;
	}
	private class MyHolder{
		ImageView img;
		TextView title,content,price,price_cannel,distance;
	}
}
