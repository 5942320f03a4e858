/*
 * Lets the user rate an order from one to five, write a comment, attach up to five photos and post
 * everything to the server. A grid shows an "add" tile followed by the chosen photos. Tapping the
 * add tile offers the gallery or the camera, and either source is passed to the system crop
 * screen. The 450×450 cropped bitmap that comes back is written to a new JPEG on external storage,
 * and its path is added to the grid's list. Submitting sends the order id, score, comment and each
 * saved JPEG as a multipart part.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.aiyuyue.adapter.CommonAdapter;
import com.cm.aiyuyue.adapter.ViewHolder;
import com.cm.aiyuyue.javabean.Base;
import com.cm.aiyuyue.utils.BitmapUtils;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class MyEvaluation extends Activity implements View.OnClickListener{

	/**
	 * The camera writes its full-size photo here in the external storage root; each new shot
	 * replaces the previous file before it is cropped.
	 */
	private static final String IMAGE_FILE_NAME = "pingjia_image.jpg";
	private RadioGroup radioGroup;

	private RadioButton allItem1;
	private RadioButton oilPaint;
	private RadioButton sculptureItem3;
	private RadioButton paintingItem4;
	private RadioButton hightRem;
	private ImageView xing;

	private GridView mGridView;
	private TextView star_num;
	private TextView score_all;
	private TextView orderName;
	private TextView orderContent;
	private TextView newPricee;
	private TextView oldPrive;
	private EditText content;
	/**
	 * The score text for the five rating buttons, in order; the chosen entry is stored in score.
	 */
	private String[] fenshu = { "1", "2", "3", "4", "5" };
	private CommonAdapter<String> adapter;
	/**
	 * The three request codes tell onActivityResult whether a result comes from the gallery, the
	 * camera or the crop screen.
	 */
	private static final int CODE_GALLERY_REQUEST = 160;
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 165;

	/**
	 * Index 0 always holds the "-1" add-tile marker, and photo paths follow from index 1, so the
	 * count of photos is size() - 1.
	 */
	private ArrayList<String> imagelist = new ArrayList<String>();
	private RatingBar ratingBar = null;
	/**
	 * Path of the most recently saved cropped JPEG, rebuilt with a fresh timestamp for each crop.
	 */
	private String lastPath = "";
	private Context Scontext;
	private EditText comments;
	private Button subMit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myevaluation);
		AiYuYueApplication.mList.add(this);
		initView();
		initAdapter();
	}

	private String orderId;

	private void initView() {
		Scontext = this;
		xing = (ImageView) findViewById(R.id.xing);
		// The order id from the launching Intent, sent as "order_id"; it is null if the extra is
		// missing.
		orderId = getIntent().getStringExtra("order_id");
		radioGroup = (RadioGroup) findViewById(R.id.tabs_radio_pingjia);

		allItem1 = (RadioButton) findViewById(R.id.item1);
		allItem1.setOnClickListener(this);
		oilPaint = (RadioButton) findViewById(R.id.item2);
		oilPaint.setOnClickListener(this);
		sculptureItem3 = (RadioButton) findViewById(R.id.item3);
		sculptureItem3.setOnClickListener(this);
		paintingItem4 = (RadioButton) findViewById(R.id.item4);
		paintingItem4.setOnClickListener(this);
		hightRem = (RadioButton) findViewById(R.id.item5);
		hightRem.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		star_num = (TextView) findViewById(R.id.tv1);
		comments = (EditText) findViewById(R.id.ett);
		subMit = (Button) findViewById(R.id.button11);
		subMit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});

	}

	/**
	 * Stays null until one of the five rating buttons is clicked, and is sent as it stands.
	 */
	private String score;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Each button sets both the score text and the matching star image, e.g. item3 gives score
		// "3".
		case R.id.item1:
			score = fenshu[0];
			xing.setImageResource(R.drawable.yixing);
			break;
		case R.id.item2:
			score = fenshu[1];
			xing.setImageResource(R.drawable.erxing);
			break;
		case R.id.item3:
			score = fenshu[2];
			xing.setImageResource(R.drawable.sanxing);
			break;
		case R.id.item4:
			score = fenshu[3];
			xing.setImageResource(R.drawable.sixing);
			break;
		case R.id.item5:
			score = fenshu[4];
			xing.setImageResource(R.drawable.wuxing);
			break;
		}

	}

	/**
	 * 显示上传图片
	 */
	private void initAdapter() {
		imagelist.add("-1");
		adapter = new CommonAdapter<String>(this, imagelist,
				R.layout.add_image_item) {
			@Override
			public void convert(ViewHolder helper, final String item) {
				// The "-1" marker is drawn as the add tile; any other item is a file path.
				if (item.equals("-1")) {
					helper.setImageResource(R.id.image, R.drawable.add_image);
					helper.setViewOnClickListener(R.id.image,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The list counts the add tile, so a size of 6 means five
									// photos are already attached; with four photos (size 5) one
									// more may still be added.
									if (imagelist.size() > 5) {
										Toast.makeText(MyEvaluation.this,
												"最多添加五张照片", Toast.LENGTH_SHORT)
												.show();
										return;
									}
									final CharSequence[] items = { "相册", "拍照" };
									AlertDialog dlg = new AlertDialog.Builder(
											MyEvaluation.this)
											.setTitle("选择图片")
											.setItems(
													items,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int item) {
															// Item 1 in the dialog is "拍照" (camera); item 0,
															// "相册", opens the gallery.
															if (item == 1) {
																choseHeadImageFromCameraCapture();
															} else {
																choseHeadImageFromGallery();
															}
														}
													}).create();
									dlg.show();
								}
							});
				} else {
					// Clearing the listener keeps a photo tile from opening the picker, since the
					// add tile's listener is set on the same R.id.image view.
					helper.setViewOnClickListener(R.id.image, null);
					Bitmap bitmap = BitmapUtils.getSmallBitmap(item);
					helper.setImageBitmap(R.id.image, bitmap);
				}
			}
		};
		mGridView.setAdapter(adapter);
	}

	private void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
	}

	private void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// EXTRA_OUTPUT is set only when storage is mounted; onActivityResult reads the photo
			// back from this same file.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// True only when the external storage state equals MEDIA_MOUNTED.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel at any stage (gallery, camera or crop) shows a toast and adds nothing.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
			return;
		} else {
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				// The gallery returns the image Uri in the result Intent, and that Uri goes
				// straight to the crop screen.
				cropRawPhoto(data.getData());
				break;

			case CODE_CAMERA_REQUEST:
				// The camera result carries no Uri, so the photo is read from the fixed file given
				// as EXTRA_OUTPUT.
				if (hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					cropRawPhoto(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplication(), "没有SDCard!",
							Toast.LENGTH_LONG).show();

				}
				break;

			case CODE_RESULT_REQUEST:
				if (data != null) {
					// Because cropRawPhoto asks for "return-data", the cropped bitmap comes back
					// in the "data" extra instead of as a file.
					Bitmap bmp = data.getExtras().getParcelable("data");
					// A millisecond timestamp gives each saved crop its own file name, so earlier
					// attached photos are not overwritten.
					lastPath = Environment.getExternalStorageDirectory()
							+ "/me" + System.currentTimeMillis() + ".jpg";
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(lastPath);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The path is added and the grid refreshed even if opening the file above
					// failed.
					imagelist.add(lastPath);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	public void cropRawPhoto(Uri uri) {
		// Asks for a square crop (1:1 aspect) scaled to 450×450 pixels, with the bitmap returned
		// in the result Intent; the result arrives under CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 450);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}

	private void sendData() {
		// Only the comment is required; the score and photos may be missing when the request is
		// sent.
		if (comments.getText().toString().isEmpty()
				|| comments.getText().toString() == null) {
			ToastUtil.showToast(Scontext, "请先输入内容");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(Scontext, "uid"));
		// The token is an MD5 hash, made by FileUtils.md5, of a fixed tag joined to the saved
		// token.
		params.put("token", FileUtils.md5("Mygroup_feedback"+SPUtils.getString(Scontext, "token")));
		params.put("order_id", orderId);
		params.put("score", score);
		params.put("comment", comments.getText().toString());
		
		// Parts are named img[0], img[1], … one for each photo after the add tile at index 0. A file
		// that cannot be opened is skipped after printing the stack trace.
		for(int i=1;i<imagelist.size();i++){
			try {
				params.put("img["+(i-1)+"]", new File(imagelist.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		HttpUtils.getInstance().post(Constants.MY_GROUP_FEEDBACK, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is parsed with Gson into Base. A "result" of "1" shows "info"
						// and closes the screen; any other value shows "content". An empty body
						// does nothing.
						if(arg2!=null){
							String json=new String(arg2);
							Gson gson=new Gson();
							Base base= new Base();
							base=gson.fromJson(json, Base.class);
							if(base.result.equals("1")){
								ToastUtil.showToast(Scontext, base.info);
								finish();
							}else
								ToastUtil.showToast(Scontext, base.content);
								
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});

	}

	/**
	 * Closes the screen with no result set; its View parameter fits a click handler declared in a
	 * layout.
	 */
	public void OnBack(View v) {
		finish();
	}

}
