/*
 * Publishes a new topic. On start it loads topic labels from the server into radio buttons, and a
 * grid lets the user add up to five images. Each image comes from the gallery or the camera and
 * goes through the system crop screen. The returned bitmap is saved as a JPEG, and its path is
 * appended to imagelist. The publish button checks that a label, a title and content are given,
 * then posts them with the stored location and every image file; on success it returns RESULT_OK
 * and closes.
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
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cm.aiyuyue.adapter.CommonAdapter;
import com.cm.aiyuyue.adapter.ViewHolder;
import com.cm.aiyuyue.javabean.Label;
import com.cm.aiyuyue.utils.BitmapUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布话题：选标签，填标题和内容，最多五张图片
 */
public class FaTieActivity extends Activity {
	/**
	 * Distinct request codes that onActivityResult uses to tell the gallery, camera and crop
	 * results apart.
	 */
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	private static final int CODE_RESULT_REQUEST = 0xa5;
	/**
	 * The camera writes to this fixed name in the external storage root, so each new photo
	 * replaces the last one before it is cropped.
	 */
	private static final String IMAGE_FILE_NAME = "guangchang_fatie.jpg";
	private Context context;
	private RadioGroup group;
	private EditText title, content;
	/**
	 * Filled in server order; a label's index here equals the id given to its radio button.
	 */
	private List<Label> labels = new ArrayList<Label>();
	// 第一项"-1"是添加图片的按钮，后面是裁剪后的图片路径
	private List<String> imagelist = new ArrayList<String>();
	private CommonAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fatie);
		AiYuYueApplication.mList.add(this);
		context = this;
		group = (RadioGroup) findViewById(R.id.fatie_label_group);
		title = (EditText) findViewById(R.id.fatie_title);
		content = (EditText) findViewById(R.id.fatie_content);
		initGv();
		getLabels();
	}

	private void getLabels() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(context, "uid"));
		// The token is the MD5 of an endpoint-specific prefix joined to the stored login token;
		// the publish request uses the same pattern with its own prefix.
		params.put("token", FileUtils.md5("publiclabel_list" + SPUtils.getString(context, "token")));
		HttpUtils.getInstance().post(Constants.PUBLIC_LABEL_LIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.getString(response, "result").equals("1")) {
					JSONArray array = JsonUtils.getJSONArray(response, "info");
					for (int i = 0; i < array.length(); i++) {
						Label label = new Label();
						label.id = JsonUtils.getJsonArrayString(array, i, "id");
						label.name = JsonUtils.getJsonArrayString(array, i, "name");
						labels.add(label);
						RadioButton rb = new RadioButton(context);
						rb.setId(i);// 选中的id就是labels的下标
						rb.setText(label.name);
						group.addView(rb);
					}
				} else {
					ToastUtil.showToast(context, JsonUtils.getString(response, "content"));
				}
			}
		});
	}

	private void initGv() {
		// The "-1" sentinel is always at index 0 and draws the add-image button.
		imagelist.add("-1");
		adapter = new CommonAdapter<String>(this, imagelist, R.layout.add_image_item) {
			@Override
			public void convert(ViewHolder helper, String item) {
				if (item.equals("-1")) {
					helper.setImageResource(R.id.image, R.drawable.add_image);
					helper.setViewOnClickListener(R.id.image, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The sentinel counts toward size, so a size of 6 means five images
							// are already added and a sixth is refused.
							if (imagelist.size() > 5) {
								ToastUtil.showToast(context, "最多添加五张照片");
								return;
							}
							CharSequence[] items = { "相册", "拍照" };
							new AlertDialog.Builder(context).setTitle("选择图片")
									.setItems(items, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// which is the index into items, so 1 is the camera
											// and 0 is the gallery.
											if (which == 1) {
												Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
												// The output file is requested only when external
												// storage is present; onActivityResult checks the
												// same condition before reading the file.
												if (WriteDiary.hasSdcard()) {
													intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
															Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
												}
												startActivityForResult(intent, CODE_CAMERA_REQUEST);
											} else {
												Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
												intent.setType("image/*");
												startActivityForResult(intent, CODE_GALLERY_REQUEST);
											}
										}
									}).create().show();
						}
					});
				} else {
					// Recycled cells may still carry the add button's listener, so image cells
					// clear it.
					helper.setViewOnClickListener(R.id.image, null);
					helper.setImageBitmap(R.id.image, BitmapUtils.getSmallBitmap(item));
				}
			}
		};
		((GridView) findViewById(R.id.fatie_gridView)).setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker, camera or crop screen leaves imagelist unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CODE_GALLERY_REQUEST) {
			cropRawPhoto(intent.getData());
		} else if (requestCode == CODE_CAMERA_REQUEST) {
			if (WriteDiary.hasSdcard()) {
				cropRawPhoto(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
			} else {
				ToastUtil.showToast(context, "没有SDCard!");
			}
		} else if (requestCode == CODE_RESULT_REQUEST && intent != null) {
			// Because cropRawPhoto sets return-data, the cropped 450x450 bitmap arrives as the
			// "data" extra.
			Bitmap bmp = intent.getExtras().getParcelable("data");
			// The current time in milliseconds gives each saved file a distinct name.
			String filePath = Environment.getExternalStorageDirectory() + "/fatie" + System.currentTimeMillis() + ".jpg";
			try {
				FileOutputStream fos = new FileOutputStream(filePath);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// The path is added only after the JPEG is fully written; on an IOException the
				// image is dropped.
				imagelist.add(filePath);
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 裁剪成450x450 */
	private void cropRawPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 450);
		// Asks the crop screen to return the bitmap in the result intent instead of writing a
		// file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	public void OnBack(View v) {
		finish();
	}

	/* 发布 */
	public void Button(View v) {
		// getCheckedRadioButtonId returns -1 when no label is selected.
		int checked = group.getCheckedRadioButtonId();
		if (checked == -1) {
			ToastUtil.showToast(context, "请选择话题标签");
			return;
		}
		if (title.getText().toString().isEmpty() || content.getText().toString().isEmpty()) {
			ToastUtil.showToast(context, "请输入内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(context, "uid"));
		params.put("token", FileUtils.md5("squarerelease" + SPUtils.getString(context, "token")));
		// The checked id doubles as the index into labels, as set in getLabels.
		params.put("label_id", labels.get(checked).id);
		params.put("title", title.getText().toString());
		params.put("content", content.getText().toString());
		params.put("lon", SPUtils.getString(context, "BaiDuLongitude", ""));
		params.put("lat", SPUtils.getString(context, "BaiDuLatitude", ""));
		params.put("address", SPUtils.getString(context, "BaiDuAddress", ""));
		// Starts at 1 to skip the sentinel, so imagelist ["-1", a, b] sends a as img[0] and b as
		// img[1].
		for (int i = 1; i < imagelist.size(); i++) {
			try {
				params.put("img[" + (i - 1) + "]", new File(imagelist.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtils.getInstance().post(Constants.SQUARE_RELEASE, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.getString(response, "result").equals("1")) {
					ToastUtil.showToast(context, JsonUtils.getString(response, "info"));
					// Tells the calling screen that a topic was published.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showToast(context, JsonUtils.getString(response, "content"));
				}
			}
		});
	}
}
