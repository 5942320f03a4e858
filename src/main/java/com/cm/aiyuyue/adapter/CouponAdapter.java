/*
 * Shows the user's coupons as rows with a title, validity period, status label and price. Rows
 * reuse a MyHolder kept as the view's tag. Each bind sets both the status text and its colour, so
 * a recycled row never keeps the previous coupon's colour.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.CouponData;

import java.util.List;

/**
 * 我的优惠券adapter
 * @ClassName: CouponAdapter
 * 
 */
public class CouponAdapter extends BaseAdapter{
	/**
	 * Supplied by the caller and read directly, so changes to it show after notifyDataSetChanged.
	 */
	private List<CouponData> list;
	private LayoutInflater li;
	private Context context;
	
	public CouponAdapter(Context ctx,List<CouponData> list){
		this.li=LayoutInflater.from(ctx);
		this.context = ctx;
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
		MyHolder mh=null;
		if(convertView==null){
			mh=new MyHolder();
			// Inflated with the parent to get layout params but not attached; the list view
			// attaches it.
			convertView=li.inflate(R.layout.coupon_item, parent,false);
			mh.title = (TextView) convertView.findViewById(R.id.title);
			mh.time = (TextView) convertView.findViewById(R.id.time);
			mh.status = (TextView) convertView.findViewById(R.id.status);
			mh.price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(mh);
		}else{
			mh=(MyHolder) convertView.getTag();
		}
		mh.title.setText(list.get(position).title);
		// The validity period is shown as start--end with two dashes, using the statdate and
		// enddate values as given.
		mh.time.setText(list.get(position).statdate+"--"+list.get(position).enddate);
		// Status codes: 1 usable (white text), 2 invalid, 3 used, 4 not yet valid. Any other value
		// is shown as expired. Codes 2, 3, 4 and other values use gray text.
		if(list.get(position).status == 1){
			mh.status.setText("购物\n使用");
			mh.status.setTextColor(context.getResources().getColor(R.color.white));
		}else if(list.get(position).status == 2){
			mh.status.setText("已失效");
			mh.status.setTextColor(context.getResources().getColor(R.color.gray));
		}else if(list.get(position).status == 3){
			mh.status.setText("已使用");
			mh.status.setTextColor(context.getResources().getColor(R.color.gray));
		}else if(list.get(position).status == 4){
			mh.status.setText("还没到时间");
			mh.status.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			mh.status.setText("已经过期");
			mh.status.setTextColor(context.getResources().getColor(R.color.gray));
		}
		// The price is written as given, with no currency sign in front.
		mh.price.setText(list.get(position).price);
		
		return convertView;
	}

	/**
	 * Holds a row's four text views; it is created on inflation and stored as the row's tag.
	 */
	private class MyHolder{
		private TextView title,time,status,price;
	}
}
