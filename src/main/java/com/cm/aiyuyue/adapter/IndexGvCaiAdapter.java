/*
 * Shows up to five ProductBean items as a ranked grid. Each cell has a picture, a name, a store
 * name, a ￥ price and a struck-through old price, a sales count and a TOPn label, and only the
 * first two cells carry a highlight background. Cells recycle through a tag-held MyHolder. A tap
 * opens SingleDetailsActivity with the product's group_id.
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
import com.cm.aiyuyue.javabean.ProductBean;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexGvCaiAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<ProductBean> list;
	public IndexGvCaiAdapter(Context context, List<ProductBean> list) {
		super();
		this.li = LayoutInflater.from(context);
		this.list=list;
		this.context = context;
	}
	/**
	 * Used by the click listeners to start the details screen.
	 */
	private Context context;

	@Override
	public int getCount() {
		//利用三目运算得出实际返回的个数，防止超出返回的List集合的大小
		final int num=list.size()<=5?list.size():5;
		// For example, 8 items give 5 cells and 3 items give 3, so getItem and getView never see
		// positions past the fifth.
		return num;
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
			MyHolder mh=null;
			if(convertView==null){
				mh=new MyHolder();
				convertView=li.inflate(R.layout.gridview_index_cai, parent,false);
				mh.avatar=(ImageView) convertView.findViewById(R.id.gridview_avatar);
				mh.paiming=(ImageView) convertView.findViewById(R.id.gridview_paiming);
				mh.NO=(TextView) convertView.findViewById(R.id.gridview_NO);
				mh.title=(TextView) convertView.findViewById(R.id.gridview_title);
				mh.content=(TextView) convertView.findViewById(R.id.gridview_content);
				mh.price=(TextView) convertView.findViewById(R.id.gridview_price);
				mh.old_price=(TextView) convertView.findViewById(R.id.gridview_old_price);
				mh.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				mh.numbers=(TextView) convertView.findViewById(R.id.gridview_numbers);
				convertView.setTag(mh);
			}else{
				mh=(MyHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(list.get(position).pic, mh.avatar);
			mh.title.setText(list.get(position).group_name);
			mh.content.setText(list.get(position).s_name);
			mh.price.setText("￥"+list.get(position).price);
			mh.old_price.setText("￥"+list.get(position).old_price);
			// For example, sale_count 42 shows as 42人已购买.
			mh.numbers.setText(list.get(position).sale_count+"人已购买");
			// Positions are zero-based, so position 0 is labelled TOP1 and position 4 is labelled
			// TOP5.
			mh.NO.setText("TOP"+(position+1));
        	 // Only positions 0 and 1 get the index_top drawable; the else branch clears it with
        	 // resource 0, because a recycled cell from the first two positions would otherwise
        	 // keep the badge.
        	 if(position<=1){
        		 mh.paiming.setBackgroundResource(R.drawable.index_top);
        	 }else{
        		 mh.paiming.setBackgroundResource(0);
        	 }
        	 
        	 // A tap reads the product at the captured position and passes its group_id to the
        	 // details screen.
        	 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(context, SingleDetailsActivity.class, list.get(position).group_id);
				}
			});
		return convertView;
	}
	private class MyHolder{
		private TextView title,content,price,old_price,numbers,NO;
		private ImageView avatar,paiming;
	}

}
