/*
 * Shows the personal-center tab. On view creation it inflates the layout, binds click handlers,
 * then posts to MYCENTER and fills the nickname, score, balance and avatar. Most buttons just open
 * another activity, and the version button asks the server whether a newer build exists. Changing
 * the avatar chains three activity results: a gallery or camera pick (160/161), a square crop
 * written to small.jpg (162), then a re-encode to tsd.jpg that setHeadData uploads. tempSmallFile
 * is the state cropRawPhoto leaves for onActivityResult, so a crop result is only usable after
 * cropRawPhoto has run.
 */
package com.cm.aiyuyue.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cm.aiyuyue.CollectionActivity;
import com.cm.aiyuyue.ConpunActivity;
import com.cm.aiyuyue.DynamicActivity;
import com.cm.aiyuyue.FriendActivity;
import com.cm.aiyuyue.IntegralMallActivity;
import com.cm.aiyuyue.MyPerCenterActivity;
import com.cm.aiyuyue.MyToolsActivity;
import com.cm.aiyuyue.Mycenter_status;
import com.cm.aiyuyue.NewsActivity;
import com.cm.aiyuyue.Newss_detail;
import com.cm.aiyuyue.OrderListActivity;
import com.cm.aiyuyue.R;
import com.cm.aiyuyue.RechargeActivity;
import com.cm.aiyuyue.ScoreActivity;
import com.cm.aiyuyue.SettingActivity;
import com.cm.aiyuyue.javabean.Base;
import com.cm.aiyuyue.utils.ActivityUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.utils.Utils;
import com.cm.aiyuyue.widget.RoundImageView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONObject;

public class Tab5_Personal_Center extends Fragment {

	private TextView ItegeralMall;

	private TextView Tools;

	private TextView VersionUpdate;
	private TextView accountNumber;
	private TextView scoreTextView;
	private TextView yueTextView;
	private RoundImageView head;
    // 头像
		private final static String IMAGE_FILE_NAME = "yuyue_head_image.jpg";
		// 相册方式选取头像请求识别码
		private static final int CODE_GALLERY_REQUEST = 160;
		// 照相方式选取头像请求识别码
		private static final int CODE_CAMERA_REQUEST = 161;
		// 确认框传回的头像识别码
		private static final int CODE_RESULT_REQUEST = 162;
		
		/**
		 * Order matters: the picker dialog treats index 1 as camera and any other index as
		 * gallery.
		 */
		private CharSequence[] items = { "相册", "拍照" };
		/**
		 * Holds the re-encoded avatar JPEG most recently written and uploaded.
		 */
		private File file;
		
	@OnClick(R.id.score)
	public void score(){
		ActivityUtils.startActivity(getActivity(), ScoreActivity.class);

	}
	@OnClick(R.id.my_status)
	public void my_status(){
		ActivityUtils.startActivity(getActivity(), Mycenter_status.class);

	}
	
	@OnClick(R.id.user_photo)
	public void onModityHead(){
		dialog();
	}
	@OnClick(R.id.personal_info)
	public void personal(){
		ActivityUtils.startActivity(getActivity(), MyPerCenterActivity.class);

	}
	@OnClick(R.id.dynamic)
	public void dynamic(){
		ActivityUtils.startActivity(getActivity(), DynamicActivity.class);

	}
	
	
	
	@OnClick(R.id.my_friend)
	public void myfriend(){
		ActivityUtils.startActivity(getActivity(), FriendActivity.class);

	}
	@OnClick(R.id.order)
	public void order(){
		ActivityUtils.startActivity(getActivity(), OrderListActivity.class);

	}
	
	@OnClick(R.id.setting)
	public void setting(){
		ActivityUtils.startActivity(getActivity(), SettingActivity.class);

	}
	@OnClick(R.id.news)
	public void news(){
		ActivityUtils.startActivity(getActivity(), NewsActivity.class);

	}
	@OnClick(R.id.recharge)
	public void recharge(){
		ActivityUtils.startActivity(getActivity(), RechargeActivity.class);

	}
	@OnClick(R.id.help_help)
	public void help(){
		// Unlike the other handlers, this one passes the extra argument "2" to ActivityUtils along
		// with the target class.
		ActivityUtils.startActivity(getActivity(),Newss_detail.class,"2"); 
	}
	@OnClick(R.id.conpun)
	public void conpun(){
		ActivityUtils.startActivity(getActivity(), ConpunActivity.class);

	}
	@OnClick(R.id.collect)
	public void collect(){
		ActivityUtils.startActivity(getActivity(), CollectionActivity.class);

	}
	/**
	 * Root view of the tab; initView reads it, so it must be assigned before initView runs.
	 */
	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		v = inflater.inflate(R.layout.fragment_tab_me, container, false);
		// Binding happens first so every @OnClick handler is attached before the manual listeners
		// and lookups below.
		ButterKnife.bind(this,v);
		initView();
		accountNumber = (TextView)v.findViewById(R.id.account_and_notification);
		scoreTextView = (TextView)v.findViewById(R.id.score);
		yueTextView = (TextView)v.findViewById(R.id.yue);
		head = (RoundImageView)v.findViewById(R.id.user_photo);
		// Called last because its callback writes accountNumber, scoreTextView, yueTextView and
		// head, which must already be assigned.
		getData();
		return v;
		
	}
	private void initView() {
		Tools = (TextView)v.findViewById(R.id.MyTools);
		Tools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(getActivity(), MyToolsActivity.class);
			
			}
		});
		ItegeralMall = (TextView)v.findViewById(R.id.ItegeralMall);
		
		ItegeralMall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivity(getActivity(), IntegralMallActivity.class);

				
			}
		});
		
		VersionUpdate = (TextView)v.findViewById(R.id.VersionUpdate);
		VersionUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends type "0" and the installed version code; a reply with result "1" carries
				// an info object describing the newer build, and any other result has its content
				// text shown as a toast.
				RequestParams params = new RequestParams();
				params.put("type", "0");
				params.put("code", Utils.getVersionCode(getActivity()));
				HttpUtils.getInstance().post(Constants.PUBLIC_VERSION, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if(JsonUtils.getString(response, "result").equals("1")){
							// Inflated with no parent because the view is handed to the dialog
							// through setView.
							View vw = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_updata, null);
							TextView vName = (TextView)vw.findViewById(R.id.version_name);
							TextView vTitle = (TextView)vw.findViewById(R.id.version_title);
							TextView vInfo = (TextView)vw.findViewById(R.id.version_info);
							vName.setText(JsonUtils.getSecondJsonString(response, "info", "version_name"));
							vTitle.setText(JsonUtils.getSecondJsonString(response, "info", "version_title"));
							vInfo.setText(JsonUtils.getSecondJsonString(response, "info", "version_info"));
							
					         new AlertDialog.Builder(getActivity())
	                         .setTitle("有新版本啦")
	                         .setView(vw)
	                         .setPositiveButton("更新", new DialogInterface.OnClickListener() {
	                             @Override
	                             public void onClick(DialogInterface dialog, int which) {
	                            	 
	                                 // The download URL is read from the captured response only
	                                 // when "更新" is pressed; ACTION_VIEW lets the system choose an
	                                 // app, such as a browser, to open it.
	                                 Uri uri = Uri.parse(JsonUtils.getSecondJsonString(response, "info", "version_downurl"));
	                                 Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
	                                 startActivity(intent);
	                             }
	                         })
	                         .setNegativeButton("取消",  null)
	                         .show(); 
						}else{
							ToastUtil.showToast(getActivity(), JsonUtils.getString(response, "content"));
						}
					}
				});
				
				
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases what ButterKnife bound in onCreateView, since the view is gone while the
		// fragment may live on.
		ButterKnife.unbind(this);
	}
	// uid  token

	private void getData(){
	    
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(getActivity(), "uid"));
		// The token is the MD5 of an endpoint-specific prefix ("myindex" here) followed by the
		// stored token; setHeadData uses "myavatar" and YesPayFragment uses "mygroup_order_list".
		params.put("token", FileUtils.md5("myindex"+SPUtils.getString(getActivity(), "token")));
		HttpUtils.getInstance().post(Constants.MYCENTER, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(JsonUtils.getString(response, "result").equals("1")){
					//获取 积分  余额 这些
					JsonUtils.getSecondJsonString(response, "info", "news");  //消息数量
					String erweima = JsonUtils.getSecondJsonString(response, "info", "erwei");  
					// The "erwei" value is kept in shared preferences under the key "erweima".
					SPUtils.putString(getActivity(), "erweima", erweima);
					String nikname = JsonUtils.getSecondJsonString(response, "info", "nickname");
					String yuee = JsonUtils.getSecondJsonString(response, "info", "now_money");
					String jifen = JsonUtils.getSecondJsonString(response, "info", "score_count");
					accountNumber.setText("账号:"+nikname);
					// The leading " | " lets the three labels read as one line, e.g. "账号:Tom |
					// 积分:20分 | 余额:5.00元".
					scoreTextView.setText(" | 积分:"+jifen+"分");
					yueTextView.setText(" | 余额:"+yuee+"元");
					String avatarUrl = JsonUtils.getSecondJsonString(response, "info", "avatar");
					// The avatar is loaded only for a non-empty URL; otherwise head keeps its
					// layout image.
					if(!TextUtils.isEmpty(avatarUrl)){
					   ImageLoader.getInstance().displayImage(avatarUrl, head);
					}
					//保存数据
					SPUtils.putString(getActivity(), "nikname", nikname);
					// The score is saved as the raw string from the server, without the "分" suffix
					// shown on screen.
					SPUtils.putString(getActivity(), "score_count", jifen);
				}
			}
		});
		
		
	}
	/*
	 * 
	 * 
	 * 头像部分
	 * 
	 * 
	 */
	private void dialog() {
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式, 在items数组里面定义了两种方式,
						// 拍照的下标为1所以就调用照相方式
						if (item == 1) {
							choseHeadImageFromCameraCapture();
						} else {
							choseHeadImageFromGallery();
						}
					}
				}).create();
		dlg.show();
	}
	/**
	 * Returns true only for the MEDIA_MOUNTED state, so read-only or removed storage counts as
	 * unavailable.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// With EXTRA_OUTPUT, the camera writes the full photo to this file and may return no
			// data, which is why the camera case rebuilds the path instead of reading the intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_FILE_NAME)));
		}

		// Without storage the capture still starts with no output file, and onActivityResult then
		// shows "没有SDCard!" instead of cropping.
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消时不处理（拍照和裁剪写入文件，不一定返回data）
		if (resultCode != android.app.Activity.RESULT_OK)
			return;
		// Each request code hands off to the next step: picks go to crop, and the crop result goes
		// to re-encode and upload.
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			cropRawPhoto(data.getData());
			break;

		case CODE_CAMERA_REQUEST:
			// Rebuilds the same path that choseHeadImageFromCameraCapture gave the camera, so both
			// must keep using IMAGE_FILE_NAME.
			if (hasSdcard()) {
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			} else {
				ToastUtil.showToast(getActivity(), "没有SDCard!");
			}

			break;

		case CODE_RESULT_REQUEST:
			try {
				// The cropped image is read from tempSmallFile, set by cropRawPhoto before the
				// crop started, not from data.
				InputStream in = getActivity().getContentResolver().openInputStream(tempSmallFile);
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
		        file = new File(Environment.getExternalStorageDirectory() + "/tsd.jpg");
                FileOutputStream fos = new FileOutputStream(file);
				// Re-encodes to JPEG at quality 100 into tsd.jpg, the file handed to setHeadData.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				setHeadData(getActivity(), file);
				head.setImageBitmap(bmp);
				fos.flush();
                fos.close();
                
			} catch (Exception e) {
				// Any failure, such as a missing crop output, is only printed, and head keeps its
				// previous image.
				e.printStackTrace();
			}

			break;
		}

	}
	/** Sends file to MY_AVATAR as the user's new head photo; SetCenter and Mycenter_status send theirs here too. */
	public static void setHeadData(final Context context, File file) {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(context, "uid"));
		// The token prefix is "myavatar", so this differs from the MYCENTER token for the same
		// stored token.
		params.put("token", Utils.MD5Small("myavatar"+SPUtils.getString(context, "token")));
		try {
			// The file goes as a multipart part; if it does not exist the exception is printed and
			// the post is sent without it.
			params.put("avatar", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.getInstance().post(Constants.MY_AVATAR, params, new AsyncHttpResponseHandler(){

			// Failures are ignored, so the user gets no message when the upload does not reach the
			// server.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is parsed as Base: on result "1" the info text is shown as a toast,
				// otherwise the content text.
				if (arg2 != null) {
					Gson gson = new Gson();
					String json = new String(arg2);
					Base base = new Base();
					base = gson.fromJson(json, Base.class);
					if (base.result.equals("1")) {
						ToastUtil.showToast(context, base.info);
					}else{
						ToastUtil.showToast(context, base.content);

					}
				}
			}
			
		});
	}
/**
 * Cropped-image location written by cropRawPhoto and read by onActivityResult for request 162.
 */
Uri tempSmallFile; 
	public void cropRawPhoto(Uri uri) {

		// Sends a crop request for uri with a 1:1 aspect ratio and a 450x450 output, written to
		// small.jpg on external storage through the "output" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 450);
		
		tempSmallFile = Uri.parse("file:///"
                + Environment.getExternalStorageDirectory().getPath()
                + "/small.jpg");
		intent.putExtra("output", tempSmallFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The result returns with CODE_RESULT_REQUEST, which reads the file back from
		// tempSmallFile.
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}


}
