/*
 * Supplies exactly two rows of R.layout.growup_list and does not use any data list. A new row gets
 * a Holder with its views, has its text set to expand without an ellipsis, and is stored as a tag.
 * A recycled row is returned as it is, because getView writes no content into either case.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.widget.NoScrollGridView;

public class GrowUpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageGridViewAdapter adapter;
	private Context sContext;

	public GrowUpAdapter(Context context) {
		this.sContext = context;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Fixed at 2, so the only positions are 0 and 1.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, because there is no backing list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(R.layout.growup_list, parent, false);
			holder.view = convertView.findViewById(R.id.view);
			holder.content = (TextView) convertView.findViewById(R.id.textView3);
			holder.gridView1 = (NoScrollGridView) convertView.findViewById(R.id.gridView1);
			// Clearing the ellipsize and raising the line limit to 1000 lets long text wrap
			// instead of being cut with an ellipsis.
			holder.content.setEllipsize(null);
			holder.content.setMaxLines(1000);
			convertView.setTag(holder);

		} else {
			// The holder is read back from the tag, but nothing is rebound, so a recycled row
			// keeps whatever it already showed.
			Holder holder = (Holder) convertView.getTag();

		}

		return convertView;
	}

	class Holder {
		View view;
		TextView content;
		NoScrollGridView gridView1;
	}
}
