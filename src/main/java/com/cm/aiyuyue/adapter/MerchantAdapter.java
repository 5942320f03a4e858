/*
 * Binds StoreData stores to R.layout.listview_merchant rows showing the store name, its address
 * (in the view with id content) and a picture loaded by Universal Image Loader. Rows recycle
 * through a tag-held MyHolder, and every field is reset on each bind. No click handling is
 * attached here.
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
import com.cm.aiyuyue.javabean.StoreData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MerchantAdapter extends BaseAdapter {
	
	private Context context;
	private List<StoreData> list;
	private LayoutInflater li;
	
	public MerchantAdapter(Context context, List<StoreData> list) {
		super();
		this.context = context;
		this.list = list;
		this.li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Every store in the list gets a row, with no upper limit.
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
		// Views are looked up only when a new row is inflated; recycled rows take them from the
		// tag.
		MyHolder mh=null;
		if(convertView==null){
			mh=new MyHolder();
			convertView=li.inflate(R.layout.listview_merchant, parent,false);
			mh.name=(TextView) convertView.findViewById(R.id.name);
			mh.address=(TextView) convertView.findViewById(R.id.content);
			mh.pic=(ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(mh);
		}else{
			mh=(MyHolder) convertView.getTag();
		}
		mh.name.setText(list.get(position).store_name);
		mh.address.setText(list.get(position).address);
		// The picture loads into the reused ImageView and replaces the image left by the row's
		// previous store.
		ImageLoader.getInstance().displayImage(list.get(position).pic, mh.pic);
		return convertView;
	}
	
	private class MyHolder{
		private TextView name,address;
		private ImageView pic;
	}

}
