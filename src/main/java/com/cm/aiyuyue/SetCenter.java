/*
 * Lets the user pick one of four states and save it, and set a profile photo. Each state tile
 * highlights itself through DuiGou, stores a status code from 0 to 3 and opens its own settings
 * screen with request 99. When that screen returns RESULT_OK, this activity opens MainActivity and
 * finishes. The save button posts the stored status to Constants.USER_SET_STATE. For the photo, a
 * DialogForHead offers camera or gallery. Both routes pass an image Uri to photoClip, and the crop
 * result (request 222) is written to ts.jpg, shown in head and handed to
 * Tab5_Personal_Center.setHeadData.
 */
package com.cm.aiyuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.aiyuyue.dialog.DialogForHead;
import com.cm.aiyuyue.fragment.Tab5_Personal_Center;
import com.cm.aiyuyue.utils.Constants;
import com.cm.aiyuyue.utils.FileUtils;
import com.cm.aiyuyue.utils.HttpUtils;
import com.cm.aiyuyue.utils.JsonUtils;
import com.cm.aiyuyue.utils.SPUtils;
import com.cm.aiyuyue.utils.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles its own tile, save and head clicks, and also the R.id.paizhao and R.id.xiangce clicks,
 * because it is passed into DialogForHead.
 */
public class SetCenter extends Activity implements View.OnClickListener {
	private ImageView remember_Period, for_Pregnant, in_Pregnancy,
			baby_mom,imageView5,imageView55,imageView555,imageView5555;
	private TextView tv1,tv2,tv3,tv4;
	private ImageView remember_Period_duigou, for_Pregnant_duigou ,
	in_Pregnancy_duigou, baby_mom_duigou;
	private ImageView head;// 选择头像
	private Context sContext;
	private TextView save_state;
	private String statusss;
	/**
	 * Holds -1 until a tile is clicked, and SaveState refuses to post while it is -1. The tiles
	 * set it to 0, 1, 2 or 3.
	 */
	private int status=-1;
	public static boolean isPhotoChange = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_center);
		// Registers this activity in the application's shared activity list.
		AiYuYueApplication.mList.add(this);
		sContext = this;
		save_state = (TextView) this.findViewById(R.id.save_state);
		remember_Period = (ImageView) this.findViewById(R.id.remember_Period);
		remember_Period_duigou = (ImageView) this.findViewById(R.id.remember_Period_duigou);
		for_Pregnant = (ImageView) this.findViewById(R.id.for_Pregnant);
		for_Pregnant_duigou =(ImageView) this.findViewById(R.id.for_Pregnant_duigou);
		in_Pregnancy = (ImageView) this.findViewById(R.id.in_Pregnancy);
		in_Pregnancy_duigou = (ImageView) this.findViewById(R.id.in_Pregnancy_duigou);
		baby_mom = (ImageView) this.findViewById(R.id.baby_mom);
		baby_mom_duigou = (ImageView) this.findViewById(R.id.baby_mom_duigou);
		head = (ImageView) findViewById(R.id.head);
		imageView5=(ImageView) findViewById(R.id.imageView5);imageView55=(ImageView) findViewById(R.id.imageView55);
		imageView555=(ImageView) findViewById(R.id.imageView555);imageView5555=(ImageView) findViewById(R.id.imageView5555);
		tv1=(TextView) findViewById(R.id.textView11);tv2=(TextView) findViewById(R.id.textView22);
		tv3=(TextView) findViewById(R.id.textView33);tv4=(TextView) findViewById(R.id.textView44);
		remember_Period.setOnClickListener(this);
		for_Pregnant.setOnClickListener(this);
		in_Pregnancy.setOnClickListener(this);
		baby_mom.setOnClickListener(this);
		save_state.setOnClickListener(this);
		head.setOnClickListener(this);

	}
	/**
	 * Takes a tile index from 1 to 4, not a status code. It shows that tile's check mark and
	 * background image, hides the other three, turns its label white and the other labels pink.
	 * Any other value leaves every view as it is.
	 */
	private void DuiGou(int status){
		switch (status) {
		case 1:
			remember_Period_duigou.setVisibility(View.VISIBLE);imageView5.setVisibility(View.VISIBLE);
			tv1.setTextColor(sContext.getResources().getColor(R.color.white));
			tv2.setTextColor(sContext.getResources().getColor(R.color.pink));tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			imageView55.setVisibility(View.GONE);imageView555.setVisibility(View.GONE);imageView5555.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 2:
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.VISIBLE);imageView55.setVisibility(View.VISIBLE);
			tv2.setTextColor(sContext.getResources().getColor(R.color.white));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			imageView5.setVisibility(View.GONE);imageView555.setVisibility(View.GONE);
			imageView5555.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 3:
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.VISIBLE);imageView555.setVisibility(View.VISIBLE);
			tv3.setTextColor(sContext.getResources().getColor(R.color.white));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));tv2.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			imageView55.setVisibility(View.GONE);imageView5.setVisibility(View.GONE);
			imageView5555.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 4:
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.VISIBLE);imageView5555.setVisibility(View.VISIBLE);
			tv4.setTextColor(sContext.getResources().getColor(R.color.white));
			tv2.setTextColor(sContext.getResources().getColor(R.color.pink));tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));
			imageView55.setVisibility(View.GONE);imageView555.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remember_Period:
			// The tile index is one higher than the status code it stores, so the first tile sends
			// status 0 and the fourth sends 3. All four branches pass the code as the "status"
			// extra and use request 99, which onActivityResult handles.
			DuiGou(1);status=0;
			Intent intent = new Intent(this, MenstruaSetActivity.class);
			intent.putExtra("status", status);
			startActivityForResult(intent, 99);
			break;
		case R.id.for_Pregnant:
			DuiGou(2);status=1;
			Intent intent1 = new Intent(this, Set_prepare_pregnant.class);
			intent1.putExtra("status", status);
			startActivityForResult(intent1, 99);
			break;
		case R.id.in_Pregnancy:
			DuiGou(3);status=2;
			Intent intent2 = new Intent(this, Pregnant_set.class);
			intent2.putExtra("status",status);
			startActivityForResult(intent2, 99);
			break;
		case R.id.baby_mom:
			DuiGou(4);status=3;
			Intent intent3 = new Intent(this, Parenting_set.class);
			intent3.putExtra("status", status);
			startActivityForResult(intent3, 99);
			break;
		case R.id.head:
			// Kept in a field so the paizhao and xiangce branches can dismiss the dialog before
			// they start the camera or the gallery.
			dialog = new DialogForHead(this, this);
			dialog.show();
			break;
		case R.id.paizhao:
			dialog.dismiss();
			getPicFromCamera();
			break;
		case R.id.xiangce:
			dialog.dismiss();
			sethead();
			break;
		case R.id.save_state:
			// Passes the field, so a save before any tile click reaches the -1 check.
			SaveState(status);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		boolean isPhotoChange = Mycenter_status.isPhotoChange;
	}
	private void SaveState(int status) {
		if (status==-1) {
			Toast.makeText(this, "请选择一个状态", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params=new RequestParams();
			params.put("uid", SPUtils.getString(sContext, "uid"));
			// The token is the MD5 of "Pregnentsave" followed by the stored token.
			// Set_prepare_pregnant builds its token the same way.
			params.put("token",FileUtils.md5("Pregnentsave"+ SPUtils.getString(sContext, "token")));
			params.put("status",status);
			Log.d("test", String.valueOf(SPUtils.getString(sContext, "uid")));
			HttpUtils.getInstance().post(Constants.USER_SET_STATE, params, new JsonHttpResponseHandler(){
				public void onSuccess(int statusCode,Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.d("test", "设置状态->"+response.toString());
					// A "result" of "1" shows "info" and opens MainActivity while this activity
					// stays on the stack. Any other result shows "content" instead.
					if (JsonUtils.getString(response, "result").equals("1")) {
						ToastUtil.showToast(sContext, JsonUtils.getString(response, "info"));
						Intent intent = new Intent(sContext,MainActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(sContext, JsonUtils.getString(response, "content"), Toast.LENGTH_LONG).show();
					}
				}
			});
		}

	}
	private Uri photoUri;
	/**
	 * PAIZHAO (111) is the request code sethead uses for the gallery. The camera uses the literal
	 * 333 and the crop uses 222.
	 */
	private final int PAIZHAO = 111, PICK = 112;
	private Bitmap photo;
	private File file;
	/**
	 * Becomes true once a cropped photo has been written to ts.jpg.
	 */
	private boolean file_choose = false;
	/**
	 * The camera is told to write test.jpg at the external storage root. The 333 branch of
	 * onActivityResult reads that same path, so the two must stay in sync.
	 */
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),	"test.jpg")));
		startActivityForResult(intent, 333);

	}

	private DialogForHead dialog;

	private void sethead() {
		// Opens the image picker on external media, and its result arrives under PAIZHAO.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, PAIZHAO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked image's Uri goes to photoClip, which leads to the 222 branch.
		if (requestCode == PAIZHAO) {
			if (data != null) {
				Uri uri1 = data.getData();
				photoClip(uri1);
			}
		}
		// Crops the camera photo only when the camera reports RESULT_OK and test.jpg exists.
		if (requestCode == 333 && resultCode == Activity.RESULT_OK) {

			File tem = new File(Environment.getExternalStorageDirectory() + "/test.jpg");
			if (tem.exists()) {
				Uri uri1 = Uri.fromFile(tem);
				photoClip(uri1);
			}

		}

		// The crop was started with "return-data" set to true, so the cropped bitmap comes back
		// inline as the "data" extra rather than as a file.
		if (requestCode == 222) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {// 先判断数据是否为空

					photo = extras.getParcelable("data");

					try {
						Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
						OutputStream stream = new FileOutputStream(
								Environment.getExternalStorageDirectory()
										+ "/ts.jpg");
						// Saves the cropped bitmap as a JPEG at quality 100 to ts.jpg. The file
						// field then points at that path, and file_choose marks it as set. The head then
						// shows it and it is sent to MY_AVATAR.
						photo.compress(format, 100, stream);
						stream.flush();
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The path is fixed, so each new crop overwrites the previous ts.jpg.
					file = new File(
							Environment.getExternalStorageDirectory() + "/ts.jpg");
					file_choose = true;
					head.setImageBitmap(photo);
					// Passes this activity and the saved file to the personal center tab.
					Tab5_Personal_Center.setHeadData(this, file);
				}
			}
		}
		// Set_prepare_pregnant calls setResult(RESULT_OK) only after a successful submit, so only
		// then does this screen jump to MainActivity and finish. Backing out of the child screen
		// leaves the user here.
		if (requestCode==99&&resultCode == Activity.RESULT_OK) {
			Intent intent=new Intent(sContext, MainActivity.class);
			startActivity(intent);
			this.finish();
		}

	}

	/**
	 * Starts the platform crop action with a 1:1 aspect ratio and a 150 by 150 output, under
	 * request 222.
	 */
	private void photoClip(Uri uri1) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 222);
	}

	/**
	 * Opens MainActivity without finishing this activity, unlike the request 99 branch.
	 */
	public void OnBack(View v) {

		Intent intent = new Intent(sContext, MainActivity.class);
		startActivity(intent);

	}
}
