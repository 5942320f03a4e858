/*
 * Fills a grid of buttons with hot city names from HotCityData. Tapping a button returns that
 * city's area_id and area_name under the keys my_area_id and my_area_name with result code 1, then
 * finishes the hosting activity. It therefore takes an Activity rather than a plain Context.
 */
package com.cm.aiyuyue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.HotCityData;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<HotCityData> list;
	//声明一个activity 对象，用于返回上个页面
	private Activity activity;
	public HotCityAdapter(Activity sContext,List<HotCityData> list){
		super();
		this.li=LayoutInflater.from(sContext);
		this.list=list;
		this.activity = sContext;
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
		// The tag holds the Button itself rather than a holder object, since each cell has only
		// one view to bind.
		Button bt=null;
		if(convertView==null){
			convertView=li.inflate(R.layout.gv_button, parent,false);
			bt=(Button) convertView.findViewById(R.id.button1);
			convertView.setTag(bt);
		}else{
			bt=(Button) convertView.getTag();
		}
		bt.setText(list.get(position).area_name);
		// The listener goes on the button and is replaced on every bind; the captured position
		// picks which city is returned.
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();//创建Intent对象
				intent.putExtra("my_area_id", list.get(position).area_id);//向intent对象中添加需要传递的key-value对
				intent.putExtra("my_area_name", list.get(position).area_name);//向intent对象中添加需要传递的key-value对
				// Result code 1 accompanies the intent carrying both extras, for the activity that
				// started this one for a result.
				activity.setResult(1,intent);//返回一个结果代码和携带数据的intent对象
				activity.finish();//关闭activity
			}
		});
		return convertView;
	}

}
