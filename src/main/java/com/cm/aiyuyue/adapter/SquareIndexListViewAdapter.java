/*
 * Shows comments in a list, each row pairing the comment's user, followed by a colon, with its
 * content. Rows are reused through a holder in the view's tag.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Comment;

import java.util.List;

public class SquareIndexListViewAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<Comment> list;

	public SquareIndexListViewAdapter(Context context, List<Comment> list) {
		this.li = LayoutInflater.from(context);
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
		MyHolder mh = null;
		if (convertView == null) {
			mh = new MyHolder();
			// Inflated against the parent without attaching, so the row keeps the layout params
			// the layout file gives it.
			convertView = li.inflate(R.layout.listview_square_index, parent, false);
			mh.phone_nums = (TextView) convertView.findViewById(R.id.index_listView_phone_nums);
			mh.content = (TextView) convertView.findViewById(R.id.index_listView_content);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		// Shows the Comment's user with a colon appended, so a user of abc is shown as abc:.
		mh.phone_nums.setText(list.get(position).user + ":");
		mh.content.setText(list.get(position).content);
		return convertView;
	}

	private class MyHolder {
		private TextView phone_nums;
		private TextView content;
	}
}
