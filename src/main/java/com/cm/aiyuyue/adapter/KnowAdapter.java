/*
 * Lists at most five KnoeledgeBean subjects, each row numbered from 1 and followed by the subject
 * text. Rows are reused through a tag-held MyHolder, and no click handling is attached.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.KnoeledgeBean;

import java.util.List;

public class KnowAdapter extends BaseAdapter {
	
	private LayoutInflater li;
	private List<KnoeledgeBean> list;
	public KnowAdapter(Context context,List<KnoeledgeBean> list){
		super();
		this.li=LayoutInflater.from(context);
		this.list=list;
	}
	@Override
	public int getCount() {
		// 最多显示5条
		int num=list.size()<=5?list.size():5;
		// For example, a list of 7 gives 5 rows, and an empty list gives none.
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
			// The row is inflated with no parent ViewGroup, so the list decides the row's layout
			// parameters when it attaches the view.
			convertView=li.inflate(R.layout.listview_konw, null);
			mh.nums=(TextView) convertView.findViewById(R.id.know_nums);
			mh.title=(TextView) convertView.findViewById(R.id.know_name);
			convertView.setTag(mh);
		}else{
			mh=(MyHolder) convertView.getTag();
		}
		// The expression evaluates left to right as integer addition and then string conversion,
		// so position 0 shows "1".
		mh.nums.setText(position+1+"");
		mh.title.setText(list.get(position).subject);
		
		return convertView;
	}
	private class MyHolder{
		private TextView nums,title;
	}

}
