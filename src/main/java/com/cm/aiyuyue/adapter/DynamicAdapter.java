/*
 * Binds a list of Words posts to rows of R.layout.my_daynamic_item, one row per list entry.
 * getView reuses a recycled row through the MyHolder kept in its tag and fills the text views from
 * the Words at that position. It gives the row's GridView a new ImageGridViewAdapter over the
 * post's img data. Tapping the row opens PostDetailsActivity with the post's id through
 * ActivityUtils. The list is held by reference, so rows reflect its contents whenever the view
 * asks again.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cm.aiyuyue.PostDetailsActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.ActivityUtils;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<Words> list;
	private Context context;
	/**
	 * Keeps the context for building image adapters and starting the details screen, and creates
	 * the inflater once so getView does not obtain one per row.
	 */
	public DynamicAdapter(Context context, List<Words> list) {
		super();
		this.li = LayoutInflater.from(context);
		this.list = list;
		this.context=context;
	}

	@Override
	public int getCount() {
		// The row count is the full list size with no cap.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot, not the post, if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 MyHolder mh=null;  
	        if(convertView==null){  
	            mh=new MyHolder();  
	            convertView=li.inflate(R.layout.my_daynamic_item, parent,false);  
	            
	            mh.time=(TextView) convertView.findViewById(R.id.avatar);
	            mh.biaoji=(TextView) convertView.findViewById(R.id.biaoji);
	            mh.Name=(TextView) convertView.findViewById(R.id.Name);
	            mh.Title=(TextView) convertView.findViewById(R.id.title);
	            mh.desc=(TextView) convertView.findViewById(R.id.desc);
	            mh.data=(TextView) convertView.findViewById(R.id.time);
	            mh.liulan=(TextView) convertView.findViewById(R.id.num_view);
	            mh.photo_gv=(GridView) convertView.findViewById(R.id.photo_view);
	            mh.zan_num=(TextView) convertView.findViewById(R.id.person_zan_num);
	            mh.share_num=(TextView) convertView.findViewById(R.id.person_share_num);
	            mh.pinglun_num=(TextView) convertView.findViewById(R.id.person_pinglun_num);

	            convertView.setTag(mh);  
	        }else{  
	            mh=(MyHolder) convertView.getTag();  
	        }  
	        // substring(0, 5) keeps the first five characters of create_time; for example
	        // "0123456789" shows as "01234", and a value shorter than five characters throws
	        // StringIndexOutOfBoundsException.
	        String s=list.get(position).create_time.substring(0, 5);
	        mh.time.setText(s);
	        mh.Title.setText(list.get(position).title);
	        mh.biaoji.setText(list.get(position).label_name);
	        mh.desc.setText(list.get(position).content );
	        mh.data.setText(list.get(position).sendTime );
	        // The browse count is wrapped as 浏览(n); for example, browse 12 shows 浏览(12).
	        mh.liulan.setText("浏览("+list.get(position).browse+")");
	        mh.zan_num.setText(list.get(position).zan);
	        mh.share_num.setText(list.get(position).forward);
	        mh.pinglun_num.setText(list.get(position).comment);
              //处理图片的数据
	        ImageGridViewAdapter img_adapter= new ImageGridViewAdapter(context, list.get(position).img);
	        // The grid gets a new image adapter on each bind, so a recycled row's grid shows only
	        // the current post's images.
	        mh.photo_gv.setAdapter(img_adapter);
			// The listener is replaced on each bind and captures the final position, so a tap
			// reads the list entry at that position when it happens.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(context, PostDetailsActivity.class, list.get(position).id);
				}
			});
		return convertView;
	}
	
	/**
	 * Caches the row's child views after the first findViewById lookups and travels with the row
	 * as its tag.
	 */
	private class MyHolder{  
		private TextView time;
		private TextView biaoji;
		private TextView Name;
		private TextView Title;
		private TextView desc;
		private TextView data;
		private TextView liulan;
		private GridView photo_gv;
		private TextView zan_num;
		private TextView share_num;
		private TextView pinglun_num;
    }  

}
