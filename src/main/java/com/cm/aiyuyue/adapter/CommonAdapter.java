/*
 * Base adapter that inflates or reuses a row through ViewHolder and leaves data binding to convert
 * in each subclass.
 */
package com.cm.aiyuyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用layoutId布局，子类在convert里绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		// The list is kept by reference, so callers change it in place and then call
		// notifyDataSetChanged, as FaTieActivity does.
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder tagged on convertView, or inflates mLayoutId when there is no view to
		// reuse.
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(helper, getItem(position));
		return helper.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
