/*
 * Lists PingLun comments and lets the user delete one or toggle its zan state on the server. Rows
 * are reused through a MyHolder on the view tag, and each bind loads the avatar, text and zan
 * count and copies the item's pzan flag into the holder. A long press opens a confirm dialog whose
 * positive button calls DeletePingLun. Tapping zan_num posts to SQUARE_PZAN and, on success,
 * updates the shown count and writes the new state back to the list item.
 */
package com.cm.aiyuyue.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.aiyuyue.R;
import com.cm.aiyuyue.javabean.PingLun;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class pingLunAdapter extends BaseAdapter {
	private LayoutInflater li;
	private List<PingLun> list;
	private Context context;

	public pingLunAdapter(Context context, List<PingLun> list) {
		li = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {

		MyHolder mh;
		if (view == null) {
			mh = new MyHolder();
			view = li.inflate(R.layout.listview_pinglun, group, false);

			mh.avatar = (ImageView) view.findViewById(R.id.avatar);
			mh.name = (TextView) view.findViewById(R.id.title);
			mh.content = (TextView) view.findViewById(R.id.content);
			mh.zan_num = (TextView) view.findViewById(R.id.zan_num);
			view.setTag(mh);
		} else {
			mh = (MyHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).avatar,
				mh.avatar);
		mh.name.setText(list.get(position).user);
		mh.content.setText(list.get(position).content);
		mh.zan_num.setText(list.get(position).zan);
		// The like state lives on the holder. After a toggle it is saved back to the list item, so a
		// later rebind shows it.
		mh.is_zan = list.get(position).pzan;

		// Replaced on each bind so it deletes the item now at this position; returning false
		// leaves the long press unconsumed.
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				new AlertDialog.Builder(context).setTitle("确认")
						.setMessage("确定删除该评论吗？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeletePingLun(position);
							}
						})
						.setNegativeButton("否", null).show();
				return false;
			}
		});

		// A final copy lets the listener and its response handler read and change this holder's
		// is_zan and zan_num.
		final MyHolder holder = mh;
		mh.zan_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RequestParams params = new RequestParams();
				params.put("uid",
						SPUtils.getString(context, "uid"));
				// Each request carries the uid and a token made by Utils.MD5Small over a fixed
				// action prefix joined to the stored token.
				params.put("token", Utils.MD5Small("squarepzan"
						+ SPUtils.getString(context, "token")));
				params.put("pid", list.get(position).id);
				// The type follows the state shown: is_zan true sends del, false sends add.
				if (holder.is_zan) {
					params.put("type", "del");
				} else {
					params.put("type", "add");
				}
				HttpUtils.getInstance().post(Constants.SQUARE_PZAN, params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {

								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {

								super.onSuccess(statusCode, headers, response);
								// Only a result of "1" counts as success; any other reply shows
								// the server's content field instead.
								if (JsonUtils.getString(response, "result")
										.equals("1")) {
									ToastUtil.showToast(context,
											JsonUtils.getString(response,
													"info"));
									// The state is flipped first and the count follows it. For
									// example, with is_zan false and text 5, the flip gives true
									// and the text becomes 6; toggling again from 6 gives 5. An
									// empty count text is left unchanged.
									holder.is_zan = !holder.is_zan;
									if (!holder.is_zan) {
										if (!holder.zan_num.getText()
												.toString().isEmpty()) {
											int nums = Integer
													.parseInt(holder.zan_num
															.getText()
															.toString());
											holder.zan_num.setText(nums - 1
													+ "");
										}
									} else {
										if (!holder.zan_num.getText()
												.toString().isEmpty()) {
											int nums = Integer
													.parseInt(holder.zan_num
															.getText()
															.toString());
											holder.zan_num.setText(nums + 1
													+ "");
										}
									}
									list.get(position).pzan = holder.is_zan;
									list.get(position).zan = holder.zan_num.getText().toString();

								} else {
									ToastUtil.showToast(context,
											JsonUtils.getString(response,
													"content"));
								}
							}
						});
			}
		});

		return view;
	}

	private class MyHolder {
		private ImageView avatar;
		private TextView name;
		private TextView content;
		private TextView zan_num;
		private boolean is_zan;

	}

	/**
	 * Posts a delete for the comment at position to SQUARE_DELCOMENTS, using the same uid and
	 * token scheme as the zan request with the squaredelcoments prefix. On result "1" it shows
	 * info, removes the item and calls notifyDataSetChanged, so rows rebind and their listeners
	 * pick up the shifted positions; otherwise it shows content.
	 */
	private void DeletePingLun(final int position) {

		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(context, "uid"));
		params.put("token", Utils.MD5Small("squaredelcoments"
				+ SPUtils.getString(context, "token")));
		params.put("pid", list.get(position).id);

		HttpUtils.getInstance().post(Constants.SQUARE_DELCOMENTS, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// A failure only calls the superclass handler, so the list is unchanged
						// and no message appears.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result")
								.equals("1")) {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "info"));

							// The list may have shrunk while the request was pending, so the index
							// is checked before removing; the view is refreshed either way.
							if (position < list.size()) {
								list.remove(position);
							}
							notifyDataSetChanged();
						} else {
							ToastUtil.showToast(context,
									JsonUtils.getString(response, "content"));

						}
					}
				});
	}

}
