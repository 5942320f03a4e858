/*
 * Binds a list of Words posts to rows of the square feed and wires each row's actions: opening the
 * post, opening the author's or the user's own profile, toggling a like, sharing, commenting and
 * expanding long text. getView reuses a MyHolder kept in the row's tag, fills it from
 * list.get(position), and attaches listeners that capture that position and holder. Like and
 * forward requests go through HttpUtils, and their callbacks update the shared list entries and
 * the row views. Sharing to other platforms may first download the avatar on a background thread,
 * which passes the saved path through handler to showShare. Comment clicks go to the Callback
 * supplied at construction, and the stored location can be replaced with setLocation.
 */
package com.cm.aiyuyue.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cm.aiyuyue.DynamicActivity;
import com.cm.aiyuyue.PostDetailsActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.ThemeActivity;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.MyselfDiaLog;
import com.cm.aiyuyue.widget.NoScrollGridView;
import com.cm.aiyuyue.widget.NoScrollListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The adapter is also the click listener for the comment buttons, and its onClick hands those
 * views to mCallback.
 */
public class SquareListAdapter extends BaseAdapter implements OnClickListener {

	private LayoutInflater li;
	private List<Words> list;
	private Context context;
	/**
	 * Location sent to PostDetailsActivity and with forward requests; -1 in either coordinate
	 * makes forwarding send fixed coordinates instead.
	 */
	private double Longitude;
	private double Latitude;
	/**
	 * Options of the share dialog; the dialog's handler compares the chosen entry against these
	 * exact strings, so renaming one here needs the matching equals check changed too.
	 */
	private String[] str_array = { "分享到广场", "分享到其他" };
	private Callback mCallback;

	public SquareListAdapter(Context context, List<Words> list,
			Callback mCallback, double longitude, double latitude) {
		li = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.mCallback = mCallback;
		this.Longitude = longitude;
		this.Latitude = latitude;
		// ShareSDK is initialised here so it is ready before any showShare call can run.
		ShareSDK.initSDK(context);
	}

	public interface Callback {
		public void click(View v);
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

	/**
	 * Per-row cache of the views looked up once at inflation, plus row state that survives
	 * rebinding: the liker text, the downloaded avatar path and whether the content is expanded.
	 */
	private class MyHolder {
		private ImageView Avatar;
		private TextView Name;
		private TextView Title;
		private TextView sign;
		private TextView Time;
		private TextView Browse;
		private TextView content;
		private NoScrollGridView mGridViewNoSend;
		private NoScrollGridView mGridViewYesSend;
		private ImageView zan;
		private ImageView share;
		private ImageView pinglun;
		private TextView zanNumbers;
		private TextView ShareNumbers;
		private TextView pinglunNumbers;
		private TextView zanUsers;
		private NoScrollListView mListView;
		private LinearLayout SendView;
		private TextView user_true;
		private TextView desc_true;
		private TextView content_true;
		private boolean send;
		/**
		 * Rebuilt from zanuser on each bind that has likers.
		 */
		private String Users = "";
		private TextView showTextView;
		/**
		 * Set by getLoadFilePath to the saved avatar file and read by the share option; a fresh
		 * holder starts with "".
		 */
		private String filePath = "";
		/**
		 * NOW is SHOW while the content is collapsed and the button offers to expand, and HIDE
		 * while it is expanded; DEFAUT is the collapsed line count and matches the 2 applied by
		 * the post in getView.
		 */
		private int SHOW = 1, HIDE = 2;
		private int NOW = SHOW;
		private int DEFAUT = 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder mh;
		// Only a fresh row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			mh = new MyHolder();
			convertView = this.li.inflate(
					R.layout.fragment_square_item/* 列表项布局 */,
					parent, false);
			mh.Avatar = (ImageView) convertView
					.findViewById(R.id.square_Avatar);
			mh.Name = (TextView) convertView.findViewById(R.id.square_Name);
			mh.Title = (TextView) convertView.findViewById(R.id.square_Title);
			mh.sign = (TextView) convertView.findViewById(R.id.square_sign);
			mh.Time = (TextView) convertView.findViewById(R.id.square_Time);
			mh.Browse = (TextView) convertView.findViewById(R.id.square_Browse);
			mh.content = (TextView) convertView
					.findViewById(R.id.square_content);
			mh.mGridViewNoSend = (NoScrollGridView) convertView
					.findViewById(R.id.square_no_send_gridview);
			mh.zan = (ImageView) convertView.findViewById(R.id.square_zan);
			mh.share = (ImageView) convertView.findViewById(R.id.square_share);
			mh.pinglun = (ImageView) convertView
					.findViewById(R.id.square_pinglun);
			mh.zanNumbers = (TextView) convertView
					.findViewById(R.id.square_zanNumbers);
			mh.ShareNumbers = (TextView) convertView
					.findViewById(R.id.square_shareNumbers);
			mh.pinglunNumbers = (TextView) convertView
					.findViewById(R.id.square_pinglunNumbers);
			mh.zanUsers = (TextView) convertView
					.findViewById(R.id.square_zanUsers);
			mh.mListView = (NoScrollListView) convertView
					.findViewById(R.id.square_ListView);
			mh.SendView = (LinearLayout) convertView
					.findViewById(R.id.square_SendView);
			mh.user_true = (TextView) convertView
					.findViewById(R.id.other_user);
			mh.desc_true = (TextView) convertView.findViewById(R.id.other_desc);
			mh.content_true = (TextView) convertView
					.findViewById(R.id.other_content);
			mh.mGridViewYesSend = (NoScrollGridView) convertView
					.findViewById(R.id.square_yes_send_gridview);
			mh.showTextView = (TextView) convertView
					.findViewById(R.id.square_showOrhide);
			convertView.setTag(mh);
		} else {
			mh = (MyHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).avatar,
				mh.Avatar);
		mh.Name.setText(list.get(position).user);
		mh.Time.setText(list.get(position).create_time);
		mh.Browse.setText("浏览(" + list.get(position).browse + ")");
		mh.content.setText(list.get(position).content);
		mh.zanNumbers.setText(list.get(position).zan);
		mh.ShareNumbers.setText(list.get(position).forward);
		mh.pinglunNumbers.setText(list.get(position).comment);
		// With no likers the view is hidden; otherwise each nickname is appended followed by a
		// space, so likers "a" and "b" give "a b ".
		if (list.get(position).zanuser.isEmpty()) {
			mh.zanUsers.setVisibility(View.GONE);
		} else {
			mh.zanUsers.setVisibility(View.VISIBLE);
			mh.Users = "";
			for (int i = 0; i < list.get(position).zanuser.size(); i++) {
				String str = list.get(position).zanuser.get(i).nickname;
				mh.Users += str + " ";
			}
		}
		// Runs in both branches; when there are no likers the text lands on a hidden view.
		mh.zanUsers.setText(mh.Users);
		// A new comment adapter is built on every bind from this post's comment_list.
		SquareIndexListViewAdapter adapter = new SquareIndexListViewAdapter(
				this.context, list.get(position).comment_list);
		mh.mListView.setAdapter(adapter);
		mh.send = list.get(position).send;

		// A forwarded post shows the original author, label, content and images inside SendView
		// and clears the own-image grid; an ordinary post hides SendView and shows its own label,
		// title and images.
		if (mh.send) {
			mh.SendView.setVisibility(View.VISIBLE);
			mh.sign.setVisibility(View.GONE);
			mh.mGridViewNoSend.setAdapter(null);
			mh.Title.setText("转发 " + list.get(position).sendinfo.user + " 的话题");
			ImageGridViewAdapter imageAdapter = new ImageGridViewAdapter(
					context, list.get(position).sendinfo.img);
			mh.mGridViewYesSend.setAdapter(imageAdapter);
			mh.user_true.setText(list.get(position).sendinfo.user);
			mh.desc_true.setText(list.get(position).sendinfo.label_name);
			mh.content_true.setText(list.get(position).sendinfo.content);
		} else {
			mh.SendView.setVisibility(View.GONE);
			mh.sign.setVisibility(View.VISIBLE);
			mh.sign.setText(list.get(position).label_name);
			mh.Title.setText(list.get(position).title);
			ImageGridViewAdapter img_adapter = new ImageGridViewAdapter(
					context, list.get(position).img);
			mh.mGridViewNoSend.setAdapter(img_adapter);
		}
		// Listeners are reattached on every bind so each captures the current position and holder,
		// not those of the item the recycled row showed before.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Extras carry the post id and the adapter's longitude and latitude as read at
				// click time, under keys flag, flag2 and flag3.
				Intent intent = new Intent(context, PostDetailsActivity.class);
				intent.putExtra("flag", list.get(position).id);
				intent.putExtra("flag2", Longitude);
				intent.putExtra("flag3", Latitude);
				context.startActivity(intent);
			}
		});
		mh.Avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the stored uid equals the author's uid, DynamicActivity opens; any other
				// author opens ThemeActivity with that uid and the attention value.
				if(SPUtils.getString(context, "uid").equals(list.get(position).uid)){
					ActivityUtils.startActivity(context, DynamicActivity.class);
				} else {
					ActivityUtils.startActivity(context, ThemeActivity.class,
							list.get(position).uid,
							list.get(position).attention);
				}
				
			}
		});
		mh.zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is MD5Small of "squarezan" followed by the stored token; type is "del"
				// when the post is already liked and "add" otherwise.
				RequestParams params = new RequestParams();
				params.put("uid", SPUtils.getString(context, "uid"));
				params.put("token",
						Utils.MD5Small("squarezan"
								+ SPUtils.getString(context, "token")));
				params.put("tid", list.get(position).id);
				if (list.get(position).like) {
					params.put("type", "del");
				} else {
					params.put("type", "add");
				}
				HttpUtils.getInstance().post(Constants.SQUARE_ZAN, params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								if (JsonUtils.getString(response, "result")
										.equals("1")) {
									ToastUtil.showToast(
											context,
											JsonUtils.getString(response,
													"info"));
									// On success the count moves one step against the old like
									// state and the flag flips; for example, zan "5" with like
									// true becomes "4" with like false. The count changes only
									// when it is non-empty, and a decrement only when it is above
									// 0, so it never drops below 0, while the flag flips
									// regardless.
									if (list.get(position).like) {
										if (!list.get(position).zan.isEmpty()
												&& Integer.parseInt(list
														.get(position).zan) > 0) {
											list.get(position).zan = (Integer
													.parseInt(list
															.get(position).zan) - 1)
													+ "";
											mh.zanNumbers
													.setText(list.get(position).zan);
										}
									} else {
										if (!list.get(position).zan.isEmpty()
												&& Integer.parseInt(list
														.get(position).zan) >= 0) {
											list.get(position).zan = (Integer
													.parseInt(list
															.get(position).zan) + 1)
													+ "";
											mh.zanNumbers
													.setText(list.get(position).zan);
										}
									}
									list.get(position).like = !list
											.get(position).like;
								} else {
									// On failure the server's "content" text is shown and neither
									// the count nor the flag changes.
									ToastUtil.showToast(
											context,
											JsonUtils.getString(response,
													"content"));
								}
							}
						});
			}
		});
		mh.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setItems(str_array, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The chosen option is identified by its text from str_array, not
								// by its index.
								if (str_array[which].equals("分享到其他")) {
									// With no avatar, sharing starts at once with mh.filePath
									// as it currently stands, which is "" on a fresh row.
									// Otherwise the avatar is downloaded first and sharing
									// continues from the handler.
									if (list.get(position).avatar == null
											|| list.get(position).avatar.isEmpty()) {
										showShare(position, mh.filePath);
									} else {
										getLoadFilePath(
												list.get(position).avatar,
												mh, position);
									}
								} else if (str_array[which].equals("分享到广场")) {
									// The forward dialog previews the post's first image, when it
									// has any, and its content.
									final MyselfDiaLog mDialog = new MyselfDiaLog(context);
									if (list.get(position).img != null
											&& !list.get(position).img
													.isEmpty()) {
										mDialog.setImageView(list.get(position).img
												.get(0));
									} 
									mDialog.setTextView(list.get(position).content);
									// The first button only closes the dialog without sending
									// anything.
									mDialog.setOnclickLinster1(new OnClickListener() {
														@Override
														public void onClick(View v) {
															mDialog.dismiss();
														}
													});
									mDialog.setOnclickLinster2(new OnClickListener() {
														@Override
														public void onClick(View v) {
															// The forward request signs with MD5Small of
															// "squaredeltopic" plus the stored token and sends
															// the text the user typed into the dialog.
															RequestParams params = new RequestParams();
															params.put("uid",SPUtils.getString(context,"uid"));
															params.put("token",Utils.MD5Small("squaredeltopic"+ SPUtils.getString(context,"token")));
															params.put("tid",list.get(position).id);
															params.put("from","1");
															params.put("content",mDialog.getEditText());
															// If either coordinate is -1, fixed coordinates are
															// sent in place of the adapter's location.
															if(Latitude!=-1&&Longitude!=-1){
																params.put("lat",String.valueOf(Latitude));
																params.put("lon",String.valueOf(Longitude));
															}else{
																params.put("lat","38.04228");
																params.put("lon","114.5144");
															}
															params.put("address",list.get(position).address);
															HttpUtils.getInstance().post(Constants.SQUARE_FORWARD,params,
																	new JsonHttpResponseHandler() {
																		@Override
																		public void onSuccess(
																				int statusCode,
																				Header[] headers,
																				JSONObject response) {
																			super.onSuccess(statusCode, headers, response);
																			if (JsonUtils.getString(response,"result").equals("1")) {
																				ToastUtil.showToast(context,JsonUtils.getString(response, "info"));
																				// The dialog closes only on success; on failure it
																				// stays open and shows the server's "content"
																				// message.
																				mDialog.dismiss();
																			} else {
																				ToastUtil.showToast(context,JsonUtils.getString(response,"content"));
																			}
																		}
																	});
														}
													});
									mDialog.show();
								}
							}
						}).show();
			}
		});
		// The adapter itself handles comment clicks, and the tag holds the position so the
		// Callback can tell which post's button was pressed; both are set on every bind because
		// rows are recycled.
		mh.pinglun.setOnClickListener(this);
		mh.pinglun.setTag(position);

		// The line count is known only after layout, so the check is deferred with post; content
		// longer than two lines is cut to two and the toggle is shown.
		mh.content.post(new Runnable() {
			public void run() {
				int lineCount = mh.content.getLineCount();
				if (lineCount > 2) {
					mh.content.setMaxLines(2);
					mh.showTextView.setVisibility(View.VISIBLE);
				} else {
					mh.showTextView.setVisibility(View.GONE);
				}
			}
		});

		mh.showTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In SHOW the line limit is lifted and the button reads 收起; in HIDE it returns to
				// DEFAUT lines and reads 展示. requestLayout makes the view measure again with the
				// new limit.
				if (mh.NOW == mh.SHOW) {
					mh.content.setMaxLines(Integer.MAX_VALUE);
					mh.content.requestLayout();
					mh.NOW = mh.HIDE;
					mh.showTextView.setText("收起");
				} else if (mh.NOW == mh.HIDE) {
					mh.content.setMaxLines(mh.DEFAUT);
					mh.content.requestLayout();
					mh.NOW = mh.SHOW;
					mh.showTextView.setText("展示");
				}
			}
		});
		return convertView;
	}

	/**
	 * Only the pinglun views register the adapter as their listener, so every click arriving here
	 * comes from a comment button.
	 */
	@Override
	public void onClick(View v) {
		mCallback.click(v);
	}

	/**
	 * Fills OnekeyShare from the post at position: its title and text, the given image path,
	 * Constants.ShareFilePath as title, page and site URL, and the app name as site.
	 */
	private void showShare(int position, String filePath) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(list.get(position).title);
		oks.setTitleUrl(Constants.ShareFilePath);
		oks.setText(list.get(position).content);
		oks.setImagePath(filePath);
		oks.setUrl(Constants.ShareFilePath);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(Constants.ShareFilePath);
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the adapter;
	 * it carries the position in what and the file path in obj from getLoadFilePath to showShare.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showShare(msg.what, (String) msg.obj);
		}
	};

	/**
	 * Fetches the avatar on a new thread and copies it in 2048-byte chunks, until read returns -1,
	 * into a file named after the current time in milliseconds under the external storage root. If
	 * external storage is not mounted, a toast is shown and no share opens.
	 */
	public void getLoadFilePath(final String avatar, final MyHolder mh,
			final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					URL url = new URL(avatar);
					// 打开连接
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.connect();
					// 将请求的字节流写入到本地文件中
					is = connection.getInputStream();
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The path is stored in the holder before the copy begins, so it is also
						// what the no-avatar branch of the share dialog reuses for this row later.
						mh.filePath = Environment.getExternalStorageDirectory()
								+ "/"+System.currentTimeMillis() + ".jpg";
						File file = new File(mh.filePath);
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[2048];
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
					} else {
						ToastUtil.showToast(context, "请插入SD卡");
						return;
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					// Both streams are closed here on every path, including the early returns.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only after the whole avatar was written. A MalformedURLException or
				// IOException returns above, so no share opens with an empty, partial or stale path.
				Message msg = new Message();
				msg.obj = mh.filePath;
				msg.what = position;
				handler.sendMessage(msg);// 告诉主线程执行任务
			}
		}).start();
	}

	/**
	 * Replaces the location for later binds and clicks; listeners read these fields at click time,
	 * so rows that are already bound also use the new values.
	 */
	public void setLocation(double Longitude, double Latitude) {
		this.Longitude = Longitude;
		this.Latitude = Latitude;
	}
}
