/*
 * Shows one square topic whose id arrives in the "flag" extra. onCreate runs initView first, which
 * reads the extras and wires views, and then getData, whose success callback builds the Words
 * object w and hands it to setData to fill the header. Three fragments share the same tid and sit
 * in a ViewPager that stays in step with a RadioGroup through onPageSelected and onCheckedChanged.
 * The zan, share, pinglun, fabiao and delete controls each send a signed request or open a dialog,
 * and onClick ignores clicks until w exists. Sharing elsewhere downloads w.avatar on a worker
 * thread, then uses handler to open OnekeyShare on the saved file.
 */
package com.cm.aiyuyue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cm.aiyuyue.adapter.ImageGridViewAdapter;
import com.cm.aiyuyue.fragment.PingLunFragment;
import com.cm.aiyuyue.fragment.ShareFragment;
import com.cm.aiyuyue.fragment.ZanFragment;
import com.cm.aiyuyue.javabean.Words;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.utilss.widget.ViewPagerAdapter;
import com.cm.aiyuyue.widget.MyselfDiaLog;
import com.cm.aiyuyue.widget.NoScrollGridView;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class PostDetailsActivity extends FragmentActivity implements
		OnCheckedChangeListener, OnPageChangeListener, OnClickListener {

	/**
	 * Set to this in initView; listeners, dialogs and HTTP callbacks use it as their Context.
	 */
	private Context mContext;

	private ViewPager viewpager;
	private RadioGroup mRadioGroup;
	/**
	 * Page order matters: index 0 is z_frag, 1 is s_frag and 2 is p_frag, and the switch
	 * statements in onPageSelected and onCheckedChanged assume exactly this order.
	 */
	private List<Fragment> f_list = new ArrayList<Fragment>();
	private ZanFragment z_frag = new ZanFragment();
	private ShareFragment s_frag = new ShareFragment();
	private PingLunFragment p_frag = new PingLunFragment();
	private ViewPagerAdapter adapter;

	/**
	 * Comes from the "flag" string extra. It is given to all three fragments, sent by getData and
	 * DeleteTheme, and stays null if the extra is missing.
	 */
	private String tid;

	private ImageView avatar, Zan, Share, pinglun;
	private TextView mName, mSign, mTime, mNumbers, mTitle, mContent, Zan_num,
			Share_num, pinglun_num;
	private NoScrollGridView mGridView;
	private RadioButton rb1, rb2, rb3;
	private LinearLayout mSendView, pinglun_view;
	private EditText pinglun_content;
	private TextView mSendName, mSendSign, mSendContent, pinglun_fabiao;
	private ImageView mDelete;
	private NoScrollGridView mSendGridView;

	/**
	 * Null until getData gets a result of "1"; onClick returns early while it is null, so no click
	 * handler below runs before the topic has loaded.
	 */
	private Words w;
	/**
	 * Starts from the server's "like" field and is flipped only after a zan request succeeds;
	 * ClickZan uses it to send either "del" or "add".
	 */
	private boolean is_like;

	/**
	 * The share dialog compares the chosen entry by its text, so any change to these strings must
	 * be made in the equals checks in onClick as well.
	 */
	private String[] str_array = { "分享到广场", "分享到其他" };

	/**
	 * -1 marks a missing location for shareToSquare, but initView overwrites both fields, and
	 * Bundle.getDouble returns 0.0 for an absent key, so the sentinel only survives if the extra
	 * itself holds -1.
	 */
	private double Longitude = -1;
	private double Latitude = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_details);

		// Registers this activity in the static mList of AiYuYueApplication before any views are
		// set up.
		AiYuYueApplication.mList.add(this);

		initView();
		// Must follow initView, because the request sends tid, which initView reads from the
		// intent.
		getData();
	}

	private void initView() {

		mContext = this;

		tid = getIntent().getStringExtra("flag");

		// getExtras() must not be null here, which holds whenever "flag" was given as an extra,
		// since that also creates the extras Bundle.
		Longitude = getIntent().getExtras().getDouble("flag2");
		Latitude = getIntent().getExtras().getDouble("flag3");

		// One Bundle is shared by all three fragments, so each of them reads the same "tid".
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		z_frag.setArguments(bundle);
		s_frag.setArguments(bundle);
		p_frag.setArguments(bundle);

		viewpager = (ViewPager) findViewById(R.id.pager);
		mRadioGroup = (RadioGroup) findViewById(R.id.posydetails_group);

		f_list.add(z_frag);
		f_list.add(s_frag);
		f_list.add(p_frag);

		// A limit of 3 with three pages keeps every fragment alive, so switching tabs never
		// recreates a fragment or reloads its list.
		viewpager.setOffscreenPageLimit(3);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), f_list);
		viewpager.setAdapter(adapter);

		// The two listeners feed each other: a radio check moves the pager, and the page change
		// checks the radio again. The echo stops because the second call targets the item that is
		// already current.
		mRadioGroup.setOnCheckedChangeListener(this);
		viewpager.addOnPageChangeListener(this);

		avatar = (ImageView) findViewById(R.id.avatar);
		mName = (TextView) findViewById(R.id.post_Name);
		mTitle = (TextView) findViewById(R.id.post_Title);
		mSign = (TextView) findViewById(R.id.post_Sign);
		mTime = (TextView) findViewById(R.id.post_Time);
		mNumbers = (TextView) findViewById(R.id.post_numbers);
		mContent = (TextView) findViewById(R.id.post_content);

		Zan = (ImageView) findViewById(R.id.zan);
		Zan_num = (TextView) findViewById(R.id.zan_num);
		Share = (ImageView) findViewById(R.id.share);
		Share_num = (TextView) findViewById(R.id.share_num);
		pinglun = (ImageView) findViewById(R.id.pinglun);
		pinglun_num = (TextView) findViewById(R.id.pinglun_num);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);

		mGridView = (NoScrollGridView) findViewById(R.id.post_GridView);

		pinglun_view = (LinearLayout) findViewById(R.id.square_pinglun_view);
		pinglun_content = (EditText) findViewById(R.id.pinglun_view_editText);
		pinglun_fabiao = (TextView) findViewById(R.id.fabiao);
		mDelete = (ImageView) findViewById(R.id.square_delete);

		// The delete control has its own listener instead of going through onClick, so it works
		// even before w is loaded; the request runs only after the positive button is pressed.
		mDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
						.setTitle("确认")
						.setMessage("确定删除该评论吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DeleteTheme();
									}
								}).setNegativeButton("否", null).show();
			}
		});

		mSendView = (LinearLayout) findViewById(R.id.post_SendView);
		mSendName = (TextView) findViewById(R.id.post_SendUser);
		mSendSign = (TextView) findViewById(R.id.post_SendSign);
		mSendContent = (TextView) findViewById(R.id.post_SendContent);
		mSendGridView = (NoScrollGridView) findViewById(R.id.post_SendGridView);

		// These four ids are handled by the switch in onClick; the delete control above is handled
		// separately.
		Zan.setOnClickListener(this);
		Share.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		pinglun_fabiao.setOnClickListener(this);
	}

	/**
	 * Needs w to be filled first; it is called only from getData's success callback. The counters
	 * are set as raw server strings, and ClickZan later parses Zan_num back into a number.
	 */
	private void setData() {

		ImageLoader.getInstance().displayImage(w.avatar, avatar);
		mName.setText(w.user);
		mTime.setText(w.create_time);
		mNumbers.setText("浏览(" + w.browse + ")");
		mContent.setText(w.content);

		Zan_num.setText(w.zan);
		Share_num.setText(w.forward);
		pinglun_num.setText(w.comment);

		rb1.setText(w.zan);
		rb2.setText(w.forward);
		rb3.setText(w.comment);

		// A forwarded topic shows the source's user, label, content and images in mSendView and
		// hides mSign; an original topic shows its own title, label and image grid instead.
		if (w.send) {
			mSign.setVisibility(View.GONE);
			mSendView.setVisibility(View.VISIBLE);

			// If sendinfo.user is "A", the title reads "转发 A 的话题".
			mTitle.setText("转发 " + w.sendinfo.user + " 的话题");

			mSendName.setText(w.sendinfo.user);
			mSendSign.setText(w.sendinfo.label_name);
			mSendContent.setText(w.sendinfo.content);

			ImageGridViewAdapter sendAdapter = new ImageGridViewAdapter(this,
					w.sendinfo.img);
			mSendGridView.setAdapter(sendAdapter);
		} else {
			mSign.setVisibility(View.VISIBLE);
			mSendView.setVisibility(View.GONE);

			mTitle.setText(w.title);
			mSign.setText(w.label_name);

			ImageGridViewAdapter imageAdapter = new ImageGridViewAdapter(this,
					w.img);
			mGridView.setAdapter(imageAdapter);
		}

	}

	/**
	 * The token is the md5 of the fixed string "squaretopic_info" followed by the stored token, so
	 * the signature changes with each request kind; the other requests in this class each use
	 * their own prefix.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				FileUtils.md5("squaretopic_info"
						+ SPUtils.getString(this, "token")));
		params.put("tid", tid);

		HttpUtils.getInstance().post(Constants.SQUARE_DETAILS, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// Success is the string "1" in "result"; any other value shows the
						// server's "content" as a toast. There is no onFailure override, so a
						// failed request leaves w null and every click in onClick stays inert.
						if (JsonUtils.getString(response, "result").equals("1")) {

							w = new Words();

							w.id = JsonUtils.getSecondJsonString(response,
									"info", "id");
							w.uid = JsonUtils.getSecondJsonString(response,
									"info", "uid");
							w.label_id = JsonUtils.getSecondJsonString(
									response, "info", "label_id");
							w.label_name = JsonUtils.getSecondJsonString(
									response, "info", "label_name");
							w.browse = JsonUtils.getSecondJsonString(response,
									"info", "browse");

							w.user = JsonUtils.getSecondJsonString(response,
									"info", "user");
							w.avatar = JsonUtils.getSecondJsonString(response,
									"info", "avatar");

							w.address = JsonUtils.getSecondJsonString(response,
									"info", "address");
							w.title = JsonUtils.getSecondJsonString(response,
									"info", "title");
							w.content = JsonUtils.getSecondJsonString(response,
									"info", "content");

							w.Img(JsonUtils.getSecondArray(response, "info",
									"img"));

							w.zan = JsonUtils.getSecondJsonString(response,
									"info", "zan");
							w.comment = JsonUtils.getSecondJsonString(response,
									"info", "comment");
							w.forward = JsonUtils.getSecondJsonString(response,
									"info", "forward");
							w.create_time = JsonUtils.getSecondJsonString(
									response, "info", "create_time");

							// "like" and "send" are read as booleans straight from the "info"
							// object, not through getSecondJsonString like the text fields.
							w.like = JsonUtils.getBoolean(JsonUtils
									.getJSONObject(response, "info"), "like");
							is_like = w.like;
							w.send = JsonUtils.getBoolean(JsonUtils
									.getJSONObject(response, "info"), "send");

							// "sendinfo" is fetched as a string under "info" and then parsed again
							// into a JSONObject before SendInfo gets it.
							w.SendInfo(JsonUtils.getJSONObject(JsonUtils
									.getSecondJsonString(response, "info",
											"sendinfo")));

							// Runs last so that setData sees every field of w already set.
							setData();
						} else {
							ToastUtil.showToast(mContext, JsonUtils.getString(
									response, "content"));
						}
					}
				});
	}

	/**
	 * Takes a View so it can act as a click handler; it only finishes the activity.
	 */
	public void OnBack(View v) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Maps the pager index back to its radio id, the reverse of onCheckedChanged; indexes outside
	 * 0 to 2 do nothing.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			mRadioGroup.check(R.id.rb1);
			break;
		case 1:
			mRadioGroup.check(R.id.rb2);
			break;
		case 2:
			mRadioGroup.check(R.id.rb3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.rb2:
			viewpager.setCurrentItem(1);
			break;
		case R.id.rb3:
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (w == null) {
			return;
		}
		switch (v.getId()) {
		// Sends w.id from the server response, not the tid field read from the intent.
		case R.id.zan:// 点赞
			ClickZan(w.id);
			break;
		case R.id.share:// 点击分享
			new AlertDialog.Builder(mContext).setItems(str_array,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen entry is matched by its text, not by the index which, so
							// reordering str_array keeps the right action.
							if (str_array[which].equals("分享到其他")) {
								getLoadFilePath();
							} else if (str_array[which].equals("分享到广场")) {
								shareToSquare();
							}
						}

					}).show();
			break;
		case R.id.pinglun:// 点击评论
			ClickPingLun();
			break;
		case R.id.fabiao:// 点击发表、提交评论
			// Only a completely empty text is refused; text made only of spaces is still sent.
			if (pinglun_content.getText().toString().isEmpty()) {
				ToastUtil.showToast(this, "请您输入评论内容");
			} else {
				RequestParams params = new RequestParams();
				params.put("uid", SPUtils.getString(this, "uid"));
				params.put("token",
						FileUtils.md5("squarecomment"
								+ SPUtils.getString(this, "token")));
				params.put("tid", w.id);
				// to_uid and parent_id are always sent as "0" from this panel.
				params.put("to_uid", "0");
				params.put("parent_id", "0");
				params.put("content", pinglun_content.getText().toString());

				HttpUtils.getInstance().post(Constants.SQUARE_COMMENT, params,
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

								// On success the panel is hidden, its text cleared and the
								// window's soft input mode set to hidden; the comment counter is
								// not changed here.
								if (JsonUtils.getString(response, "result")
										.equals("1")) {
									ToastUtil.showToast(mContext, JsonUtils
											.getString(response, "info"));
									pinglun_view.setVisibility(View.GONE);
									pinglun_content.getText().clear();
									getWindow()
											.setSoftInputMode(
													WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								} else {
									ToastUtil.showToast(mContext, JsonUtils
											.getString(response, "content"));
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The tid parameter shadows the field of the same name. The token uses Utils.MD5Small, not the
	 * FileUtils.md5 used by getData and the comment request, and the type comes from is_like.
	 */
	private void ClickZan(String tid) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(mContext, "uid"));
		params.put("token", Utils.MD5Small("squarezan"
				+ SPUtils.getString(mContext, "token")));
		params.put("tid", tid);
		if (is_like) {
			params.put("type", "del");// del=取消赞 add=添加赞
		} else {
			params.put("type", "add");// del=取消赞 add=添加赞
		}

		HttpUtils.getInstance().post(Constants.SQUARE_ZAN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "info"));
							// The flag flips only after the server confirms, so a second tap made
							// before the reply arrives still sends the same type as the first.
							is_like = !is_like;

							if (!is_like) {
								// Example: with Zan_num showing "5", an unlike sets both Zan_num
								// and rb1 to "4", and a like sets them to "6". Empty text skips
								// the update, and Integer.parseInt throws NumberFormatException if
								// the text is not a whole number.
								if (!Zan_num.getText().toString().isEmpty()) {
									int nums = Integer.parseInt(Zan_num
											.getText().toString());
									Zan_num.setText((nums - 1) + "");
									rb1.setText((nums - 1) + "");
									ToastUtil.showToast(mContext, "点赞列表下拉刷新");
								}
							} else {
								if (!Zan_num.getText().toString().isEmpty()) {
									int nums = Integer.parseInt(Zan_num
											.getText().toString());
									Zan_num.setText((nums + 1) + "");
									rb1.setText((nums + 1) + "");
									ToastUtil.showToast(mContext, "点赞列表下拉刷新");
								}
							}
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}
	
	/**
	 * Uses filePath, which getLoadFilePath fills before it posts to handler. The same
	 * Constants.ShareFilePath is used as title link, url and site link.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(w.title);
		oks.setTitleUrl(Constants.ShareFilePath);

		oks.setText(w.content);
		oks.setImagePath(filePath);
		oks.setUrl(Constants.ShareFilePath);

		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(Constants.ShareFilePath);

		oks.show(mContext);
	}
	
	/**
	 * Shows the comment panel, focuses the field and asks InputMethodManager for the keyboard. The
	 * hint uses w.user, so for user "A" it reads "对A的回复...".
	 */
	private void ClickPingLun() {
		pinglun_view.setVisibility(View.VISIBLE);
		pinglun_content.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) pinglun_content
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(pinglun_content, 0);

		pinglun_content.setHint("对" + w.user + "的回复...");
	}
	
	/**
	 * Uses the tid field from the intent, not w.id. On success it finishes the activity; on a
	 * server refusal it stays open and shows "content".
	 */
	private void DeleteTheme() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(this, "uid"));
		params.put("token",
				Utils.MD5Small("squaredeltopic"
						+ SPUtils.getString(this, "token")));
		params.put("tid", tid);

		HttpUtils.getInstance().post(Constants.SQUARE_DELTOPIC, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "info"));
							PostDetailsActivity.this.finish();
						} else {
							ToastUtil.showToast(mContext,
									JsonUtils.getString(response, "content"));
						}
					}
				});
	}
	
	/**
	 * The dialog previews the topic's first image and its content, or those of the source topic
	 * when w is a forward, so forwarding a forward targets the source. The first button only
	 * dismisses; the second posts the forward with the text typed in the dialog.
	 */
	private void shareToSquare() {
		final MyselfDiaLog mDialog = new MyselfDiaLog(mContext);

		if (!w.send) {
			// Only the first image is previewed, and the preview is skipped when the list is null
			// or empty.
			if (w.img != null && !w.img.isEmpty()) {
				mDialog.setImageView(w.img.get(0));
			}
			mDialog.setTextView(w.content);

			mDialog.setOnclickLinster1(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setOnclickLinster2(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.put("uid",
							SPUtils.getString(mContext, "uid"));
					params.put("token", Utils
							.MD5Small("squaredeltopic"
									+ SPUtils.getString(mContext, "token")));
					params.put("tid", w.id);
					params.put("from", "1");
					params.put("content", mDialog.getEditText());
					// Both coordinates must differ from -1 for the real values to be sent;
					// otherwise the fixed fallback pair is sent.
					if (Latitude != -1 && Longitude != -1) {
						params.put("lat", String.valueOf(Latitude));
						params.put("lon", String.valueOf(Longitude));
					} else {
						params.put("lat", "38.04228");
						params.put("lon", "114.5144");
					}
					params.put("address", w.address);
	
					HttpUtils.getInstance().post(
							Constants.SQUARE_FORWARD, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers, response);
	
									if (JsonUtils.getString(response, "result")
											.equals("1")) {
										ToastUtil
												.showToast(
														mContext,
														JsonUtils
																.getString(
																		response,
																		"info"));
										// The dialog closes only on success; on a refusal it stays
										// open, so the user can retry with the same text.
										mDialog.dismiss();
									} else {
										ToastUtil
												.showToast(
														mContext,
														JsonUtils
																.getString(
																		response,
																		"content"));
									}
								}

							});
				}
			});

			mDialog.show();
		} else {
			// Same as the branch above, but it reads from sendinfo, including its id and address,
			// which must both be present when send is true.
			if (w.sendinfo.img != null && !w.sendinfo.img.isEmpty()) {
				mDialog.setImageView(w.sendinfo.img.get(0));
			}
			mDialog.setTextView(w.sendinfo.content);

			mDialog.setOnclickLinster1(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setOnclickLinster2(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.put("uid",
							SPUtils.getString(mContext, "uid"));
					params.put("token", Utils
							.MD5Small("squaredeltopic"
									+ SPUtils.getString(mContext, "token")));
					// Forwards the source topic's id, not the id of the forward being shown.
					params.put("tid", w.sendinfo.id);
					params.put("from", "1");
					params.put("content", mDialog.getEditText());
					if (Latitude != -1 && Longitude != -1) {
						params.put("lat", String.valueOf(Latitude));
						params.put("lon", String.valueOf(Longitude));
					} else {
						params.put("lat", "38.04228");
						params.put("lon", "114.5144");
					}
					params.put("address", w.sendinfo.address);
	
					HttpUtils.getInstance().post(
							Constants.SQUARE_FORWARD, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers, response);
	
									if (JsonUtils.getString(response, "result")
											.equals("1")) {
										ToastUtil
												.showToast(
														mContext,
														JsonUtils
																.getString(
																		response,
																		"info"));
										mDialog.dismiss();
									} else {
										ToastUtil
												.showToast(
														mContext,
														JsonUtils
																.getString(
																		response,
																		"content"));
									}
								}
	
							});
				}
			});

			mDialog.show();
		}
	}
	// 图片下载结束后打开分享
	private Handler handler = new Handler(){
		// The Handler is created on the main thread with the activity, so showShare runs on that
		// thread. The message content is ignored, and any message opens the share sheet.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showShare();
		}
	};
	/**
	 * Empty until a download finishes; each download writes a new file named by
	 * System.currentTimeMillis under external storage and stores that path here.
	 */
	private String filePath = "";
	/**
	 * Downloads the poster's avatar, not a topic image, on a new thread so the network call stays
	 * off the main thread; only a full download leads to handler and showShare.
	 */
	public void getLoadFilePath() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					// new URL throws MalformedURLException for a null or malformed avatar string,
					// which the catch below turns into a silent return.
					URL uri = new URL(w.avatar);
					HttpURLConnection connection = (HttpURLConnection) uri
							.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.connect();
					inputStream = connection.getInputStream();
					// Storage is checked after the connection is open; the return here still goes
					// through finally, which closes the input stream.
					if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						ToastUtil.showToast(mContext, "请插入SD卡");
						return;
					}
					filePath = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+".jpg";
					File file = new File(filePath);
					outputStream = new FileOutputStream(file);
					// Copies at most 2048 bytes per read until read returns -1; a 5000-byte image
					// needs at least three reads, for example 2048, 2048 and 904.
					byte[] buffer = new byte[2048];
					int len = -1;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					outputStream.flush();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} finally {
					// Each stream is closed in its own try, so a failure while closing one does
					// not skip closing the other.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only after the whole avatar was written. A caught MalformedURLException or
				// IOException and the unmounted-storage return inside the try skip this line.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

}
