/*
 * Shows a list of GoodsEvaluationList reviews. Each row has an avatar loaded by Universal Image
 * Loader, the reviewer name, the time, the comment text and a NoScrollGridView of the review's
 * pictures. getView reuses rows through the holder in the view tag and rebinds every field on each
 * call. A tap on the avatar opens MaxImageActivity with that review's avatar value.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.MaxImageActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.GoodsEvaluationList;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
* 文件名：EvaluationListAdapter.java <br>
* 功能： 评论列表得适配器更新<br>
 */

public class EvaluationListAdapter extends BaseAdapter {

	private List<GoodsEvaluationList> list;
	private Context sContext;
	/**
	 * Holds only the image adapter built on the most recent getView call; each row's grid keeps
	 * its own adapter through setAdapter.
	 */
	private ImageGridViewAdapter adapter;
	public EvaluationListAdapter(Context context,List<GoodsEvaluationList> list){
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
			MyHolder mh=null;
			if(convertView==null){
				mh=new MyHolder();
				// The inflater is fetched from the context each time a new row is created instead
				// of being stored in a field.
				convertView=LayoutInflater.from(sContext).inflate(R.layout.evaluationlist, parent,false);
				mh.head=(ImageView) convertView.findViewById(R.id.imageView1);
				mh.name=(TextView) convertView.findViewById(R.id.textView1);
				mh.time=(TextView) convertView.findViewById(R.id.textView_time);
				mh.content=(TextView) convertView.findViewById(R.id.textView4);
				mh.imggv=(NoScrollGridView) convertView.findViewById(R.id.gridView1);
				convertView.setTag(mh);
			}else{
				mh=(MyHolder) convertView.getTag();
			}
			// displayImage loads into the reused ImageView, replacing whatever the recycled row
			// showed before.
			ImageLoader.getInstance().displayImage(list.get(position).avatar, mh.head);
			mh.name.setText(list.get(position).user);
			mh.time.setText(list.get(position).add_time);
			mh.content.setText(list.get(position).comment);
			// A new picture adapter per bind means a recycled row never shows another review's
			// pictures.
			adapter=new ImageGridViewAdapter(sContext, list.get(position).pics);
			mh.imggv.setAdapter(adapter);
			// Only the avatar is clickable, not the whole row; the captured position selects which
			// review's avatar is passed on.
			mh.head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startActivity(sContext, MaxImageActivity.class, list.get(position).avatar);
				}
			});
		return convertView;
	}
	private class MyHolder{
		private ImageView head;
		private TextView name,time,content;
		private NoScrollGridView imggv;
	}

}
