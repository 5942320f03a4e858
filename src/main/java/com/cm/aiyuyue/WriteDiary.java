/*
 * Lets the user write a diary entry, attach up to five cropped photos and post it to the server,
 * with an option to share it afterwards. The grid starts with a "-1" marker that shows as an add
 * button. Tapping it offers gallery or camera, both results go to the system crop activity, and
 * the returned 450x450 bitmap is saved as a JPEG whose path is appended to imagelist. Publishing
 * asks whether to share: either choice posts the text, the "flag" extra and each imagelist file,
 * and the share choice then sends a second request with the new diary id and the stored location.
 * Success returns result code 301 and closes the screen.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.cm.aiyuyue.adapter.CommonAdapter;
import com.cm.aiyuyue.adapter.ViewHolder;
import com.cm.aiyuyue.javabean.Bases;
import com.cm.aiyuyue.javabean.BasesJsonElement;
import com.cm.aiyuyue.utils.BitmapUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.cm.aiyuyue.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class WriteDiary extends Activity{
	/**
	 * Backs the grid: index 0 holds the "-1" add-button marker, and each later entry is the
	 * absolute path of a saved cropped JPEG.
	 */
	private List<String> imagelist = new ArrayList<String>();
	private EditText et;
	private Context context;
	private GridView gv;
	/**
	 * Path of the most recent saved crop, overwritten each time a crop result arrives.
	 */
	private String filePath = "";
	/* 请求识别码 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
	 * step uses CODE_RESULT_REQUEST whether the photo came from the gallery or the camera.
	 */
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa5;

	// 裁剪后图片的宽(X)和高(Y),450 X 450的正方形。
	private static int output_X = 450;
	private static int output_Y = 450;
	/**
	 * Fixed name on external storage for camera captures, so each capture overwrites the last one;
	 * crop results are saved separately under timestamped names, so earlier photos are kept.
	 */
	private static final String IMAGE_FILE_NAME = "chengzhang_xieriji.jpg";
	/**
	 * Value of the "flag" intent extra, sent as the "data" parameter with the diary; it is null if
	 * the caller did not supply it.
	 */
	private String now_data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writediary);
		// Registers this activity in the application-wide list; onDestroy removes it again, so the
		// list never holds a destroyed instance.
		AiYuYueApplication.mList.add(this);
		initView();
		initGv();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AiYuYueApplication.mList.remove(this);
	}

	private void initView(){
		context = this;
		now_data = getIntent().getStringExtra("flag");
		et = (EditText) findViewById(R.id.textView2);
		gv = ((GridView)findViewById(R.id.mGridView));
	}
	
	private void initGv(){
		imagelist.add("-1");
		CommonAdapter<String> adapter = new CommonAdapter<String>(this, imagelist, R.layout.add_image_item) {
			@Override
			public void convert(ViewHolder helper, String item) {
				if(item.equals("-1")){
					helper.setImageResource(R.id.image, R.drawable.add_image);
					helper.setViewOnClickListener(R.id.image, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The size includes the marker, so 6 entries means 5 photos: at that
							// point the toast appears and no picker opens.
							if(imagelist.size()>5){
								Toast.makeText(context, "最多添加五张照片", Toast.LENGTH_SHORT).show();
							}else{
								CharSequence[] items = { "相册", "拍照" };
								AlertDialog dlg = new AlertDialog.Builder(context).setTitle("选择图片")
										.setItems(items, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int item) {
												// Index 1 is "拍照" (camera); index 0 opens the
												// gallery.
												if (item == 1) {
													choseHeadImageFromCameraCapture();
												} else {
													choseHeadImageFromGallery();
												}
											}
										}).create();
								dlg.show();
							}
						}
					});
				}else{
					// Photo cells clear the listener, so a recycled view that used to be the add
					// button no longer opens the picker.
					helper.setViewOnClickListener(R.id.image, null);
					Bitmap bitmap = BitmapUtils.getSmallBitmap(item);
					helper.setImageBitmap(R.id.image, bitmap);
				}
			}
		};
		gv.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancel at any of the three steps (picker, camera or crop) lands here and adds nothing
		// to the list.
		if (resultCode == Activity.RESULT_CANCELED) {// resultCode为回传的状态码，如果没有数据返回，默认返回0
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		} else {
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				// Gallery result: the content Uri of the chosen image goes straight to the crop
				// step.
				cropRawPhoto(intent.getData());
				break;

			case CODE_CAMERA_REQUEST:
				if (hasSdcard()) {
					// The camera wrote into the fixed file given as EXTRA_OUTPUT, so the image is
					// read back from that path, not from the returned intent.
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					cropRawPhoto(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}

				break;

			case CODE_RESULT_REQUEST:
				if (intent != null) {
					// Crop was launched with return-data true, so the cropped bitmap arrives in
					// the extras under "data".
					Bitmap bmp = intent.getExtras().getParcelable("data");
					// Names look like <external>/me<millis>.jpg, so each crop gets its own file
					// and earlier paths in imagelist still point to their images.
					filePath = Environment.getExternalStorageDirectory()+"/me"+System.currentTimeMillis()+".jpg";
					try {
						FileOutputStream fos = new FileOutputStream(filePath);
						// Writes a JPEG at quality 100; if writing throws, the stack trace is
						// printed and the path is still added below.
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Appending keeps the add-button marker first; notifyDataSetChanged makes the
					// grid rebind so the new thumbnail appears.
					imagelist.add(filePath);
					((android.widget.BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用照片裁剪
	 */
	public void cropRawPhoto(Uri uri) {
		// Asks the crop activity for a square (1:1) 450x450 result returned inline as a bitmap;
		// the result comes back under CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	/** 从图库获取图片 **/
	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}

	/*** 从相机获取图片 **/
	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {

			// The camera writes the full-size image to this file, and onActivityResult reads the
			// same path back.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean hasSdcard() {
		// Returns true only when external storage is mounted read/write (MEDIA_MOUNTED); read-only
		// or removed storage returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Click handler bound by name from the layout; it closes the screen without posting.
	 */
	public void OnBack(View v){
		finish();
	}
	/* 发布 */
	public void Button(View v){
		// An empty entry is rejected before any dialog is shown; photos alone cannot be published.
		if(et.getText().toString().isEmpty()){
			ToastUtil.showToast(WriteDiary.this, "请填写日记内容");
		}else{
			// ConfirmDialog routes its two buttons to doOk and doCancle; both post the same diary
			// request, and only doOk follows it with the share request.
			ConfirmDialog dialog = new ConfirmDialog(this, "是否分享到广场") {
				@Override
				public void doCancle() {
					dismiss();
					RequestParams params = new RequestParams();
					params.put("uid", SPUtils.getString(context, "uid"));
					// The request token is the MD5 of the fixed prefix "diarydoadd" joined to the
					// stored user token, and it is rebuilt for every request.
					params.put("token", FileUtils.md5("diarydoadd"+ SPUtils.getString(context, "token")));
					params.put("content", et.getText().toString());
					params.put("data", now_data);
					for (int i = 0; i < imagelist.size(); i++) {
						try {
							// Each list entry becomes a multipart file part named img[0], img[1]
							// and so on; a missing file is logged and skipped, leaving a gap in
							// the indexes.
							params.put("img["+i+"]", new File(imagelist.get(i)));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					HttpUtils.getInstance().post(Constants.WRITE_DIARY, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									if (responseBody == null)
										return;
									String json = new String(responseBody);
									Log.d("WriteDiary", json);
									Gson gson = new Gson();
									Bases base = new Bases();
									base = gson.fromJson(json, Bases.class);
									// A result of "1" means success, and info is itself JSON
									// holding msg and the new diary's id; any other result shows
									// content as the message.
									if (base.result.equals("1")) {
										BasesJsonElement b = new BasesJsonElement();
										b = gson.fromJson(base.info,BasesJsonElement.class);
										ToastUtil.showToast(context, b.msg);
										// The code 301 tells the calling activity that a diary was
										// posted.
										setResult(301);
										finish();									} else {
										ToastUtil.showToast(context,base.content);
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
								}
							});
				}
				@Override
				public void doOk() {
					dismiss();
					// Marks the share choice, which the post's success handler reads to decide
					// whether to send the share request.
					isShare2Square = true;
					RequestParams params = new RequestParams();
					params.put("uid", SPUtils.getString(context, "uid"));
					params.put("token", FileUtils.md5("diarydoadd"+ SPUtils.getString(context, "token")));
					params.put("content", et.getText().toString());
					params.put("data", now_data);
					for (int i = 0; i < imagelist.size(); i++) {
						try {
							params.put("img["+i+"]", new File(imagelist.get(i)));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					HttpUtils.getInstance().post(Constants.WRITE_DIARY, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
									if (responseBody == null)
										return;
									String json = new String(responseBody);
									Log.d("WriteDiary", json);
									Gson gson = new Gson();
									Bases base = new Bases();
									base = gson.fromJson(json, Bases.class);
									if (base.result.equals("1")) {
										BasesJsonElement b = new BasesJsonElement();
										b = gson.fromJson(base.info,BasesJsonElement.class);
										ToastUtil.showToast(context, b.msg);
										if (isShare2Square) {
											RequestParams params = new RequestParams();
											params.put("uid", SPUtils.getString(context, "uid"));
											params.put("token", FileUtils.md5("diarydoadd"+ SPUtils.getString(context, "token")));
											// cid is the id of the diary just created, taken from
											// the first response's info.
											params.put("cid", b.id);
											// Location comes from preferences stored under the
											// BaiDu keys, with an empty string when nothing is
											// stored.
											params.put("lon", SPUtils.getString(WriteDiary.this, "BaiDuLongitude", ""));
											params.put("lat", SPUtils.getString(WriteDiary.this, "BaiDuLatitude", ""));
											params.put("address", SPUtils.getString(WriteDiary.this, "BaiDuAddress", ""));
											HttpUtils.getInstance().post(Constants.DIARY_SHARE, params,
													new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
													if (response.optInt("result") == 1) {
														ToastUtil.showToast(context, "成功分享到广场");
													}
												}
												// onFinish runs after both success and failure, so
												// the screen returns 301 and closes even when
												// sharing fails, since the diary is already posted.
												@Override
												public void onFinish() {
													setResult(301);
													finish();
												}
											});
										}
									} else {
										ToastUtil.showToast(context,base.content);
									}
									
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										Throwable error) {
								}
							});
				}
			};
			dialog.show();
		}
	}
	
	/**
	 * Stays false until doOk sets it; it is never reset.
	 */
	boolean isShare2Square;
}
