/*
 * Grid of goods tags, with each cell showing one tag's name through CommonAdapter.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.Tags;

import java.util.List;

/**
 * 商品详情的标签格子
 */
public class SingleDetailsGridViewAdapter extends CommonAdapter<Tags> {

	public SingleDetailsGridViewAdapter(Context context, List<Tags> list) {
		super(context, list, R.layout.item_single_details_grid_view);
	}

	@Override
	public void convert(ViewHolder helper, Tags item) {
		// Only tag_name is bound to the cell.
		helper.setText(R.id.tag_name, item.tag_name);
	}
}
