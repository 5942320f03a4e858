package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.data.UserAttentionData;

import java.util.List;

/**
 * Checkbox list of categories. Each row's checked state is recorded in check_state, keyed by list
 * position.
 */
public class ChooseCareAdapter extends BaseAdapter {

	private Context sContext;
	private List<UserAttentionData> list;

	public ChooseCareAdapter(Context context,
			List<UserAttentionData> group_category_list) {
		sContext = context;
		list = group_category_list;
		// Seeds the stored state of every row from the item's select string, so check_state is
		// populated even before the user taps anything or scrolls a row into view.
		for (int i = 0; i < list.size(); i++) {
			check_state.put(i, GetCheckedState(list.get(i).getSelect()));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserAttentionData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    /**
     * This is static, so it is shared by every instance of the adapter and outlives any one
     * adapter. Readers look up states by row position.
     */
    public static SparseBooleanArray  check_state=new SparseBooleanArray();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Label, state and listener are set on every bind, so a recycled row shows the position it
		// is bound to now.
		if (convertView == null) {
			convertView = LayoutInflater.from(sContext).inflate(
					R.layout.choosecare_list, parent, false);
			holder = new Holder();
			holder.checkBox1 = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.textView1.setText(list.get(position).getCat_name());
		// The position is captured so the listener always updates the entry of the row it is
		// bound to. It is set before the state, so no earlier position's entry is changed.
		final int posi = position;
		holder.checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				check_state.put(posi, isChecked);
			}
		});
		holder.checkBox1.setChecked(check_state.get(position));
			
		return convertView;
	}
	
	/**
	 * Only the exact string "true" means checked, and any other value means unchecked. A null
	 * value throws NullPointerException.
	 */
	private boolean GetCheckedState(String sel){
		if(sel.equals("true")){
			return true;
		}else{
			return false;
		}
	}
 
	class Holder {
		CheckBox checkBox1;
		TextView textView1;

	}

}
