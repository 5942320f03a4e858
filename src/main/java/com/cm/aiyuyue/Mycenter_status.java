/*
 * Lets the user pick one of four states, save it to the server, and replace the avatar picture. On
 * creation, initview posts to Constants.STATUSS; the reply sets the avatar, seeds the status field
 * and highlights the server's option. Tapping an option highlights it through DuiGou, sets status
 * and opens that state's settings screen with request code 99. save_state posts the current status
 * to USER_SET_STATE. The head image opens DialogForHead, and the camera or gallery result is
 * cropped and then handed to Tab5_Personal_Center.setHeadData.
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
import android.text.TextUtils;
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
import com.cm.aiyuyue.widget.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.json.JSONObject;

public class Mycenter_status extends Activity implements View.OnClickListener {


	private TextView save_state;
	private ImageView remember_Period,remember_Period_duigou;
	private ImageView for_Pregnant,for_Pregnant_duigou;
	private ImageView in_Pregnancy,in_Pregnancy_duigou;
	private ImageView baby_mom,baby_mom_duigou;
	/**
	 * Starts at 0. The server's value replaces it only when it is a single digit from 0 to 3, and
	 * each option tap overwrites it.
	 */
	private int status = 0;// 0:周期 1:预备孕妈妈 2:怀孕  3:育婴妈妈
	/**
	 * Static, so the value outlives this screen after it finishes. It is set to true only after a
	 * save succeeds.
	 */
	public static boolean isPhotoChange = false;
	
	private RoundImageView head;
	private Context sContext;
	
	/**
	 * For the selected option, the matching view here is shown together with its _duigou view, and
	 * its label tv1 to tv4 turns white; the order of all three groups is the same.
	 */
	private ImageView imageView5,imageView55,imageView555,imageView5555;
	private TextView tv1,tv2,tv3,tv4;
	/**
	 * Raw status string from the server, kept as text so it can be checked before parsing.
	 */
	private String statusss;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter_status);
		AiYuYueApplication.mList.add(this);
		sContext = Mycenter_status.this;
		
		save_state = (TextView) findViewById(R.id.save_state);
		remember_Period = (ImageView) findViewById(R.id.remember_Period);
		remember_Period_duigou = (ImageView) findViewById(R.id.remember_Period_duigou);
		for_Pregnant = (ImageView) findViewById(R.id.for_Pregnant);
		for_Pregnant_duigou = (ImageView) findViewById(R.id.for_Pregnant_duigou);
		in_Pregnancy = (ImageView) findViewById(R.id.in_Pregnancy);
		in_Pregnancy_duigou = (ImageView) findViewById(R.id.in_Pregnancy_duigou);
		baby_mom = (ImageView) findViewById(R.id.baby_mom);
		baby_mom_duigou = (ImageView) findViewById(R.id.baby_mom_duigou);	
	
		head = (RoundImageView) findViewById(R.id.head);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView55 = (ImageView) findViewById(R.id.imageView55);
		imageView555 = (ImageView) findViewById(R.id.imageView555);
		imageView5555 = (ImageView) findViewById(R.id.imageView5555);
		tv1 = (TextView) findViewById(R.id.textView11);
		tv2 = (TextView) findViewById(R.id.textView22);
		tv3 = (TextView) findViewById(R.id.textView33);
		tv4 = (TextView) findViewById(R.id.textView44);
		
		// The request is asynchronous, so the listeners below are attached before the avatar and
		// status arrive.
		initview();
		
		
		remember_Period.setOnClickListener(this);
		for_Pregnant.setOnClickListener(this);
		in_Pregnancy.setOnClickListener(this);
		baby_mom.setOnClickListener(this);
		save_state.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	private void initview() {
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		// The token sent is an MD5 of a fixed prefix plus the stored token. SaveState uses the
		// prefix "Pregnentsave" instead, so each endpoint receives a different value.
		params.put("token", FileUtils.md5("Pregnentindex"
				+ SPUtils.getString(sContext, "token")));
		HttpUtils.getInstance().post(Constants.STATUSS, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int stutasCode, Header[] headers,
							JSONObject response) {
			
						super.onSuccess(stutasCode, headers, response);
						if (JsonUtils.getString(response, "result").equals("1")) {
							String info = JsonUtils.getSecondJsonString(response, "info", "avatar");
							// A missing or empty avatar leaves the head view's current image
							// untouched.
							if(!TextUtils.isEmpty(info)){
								ImageLoader.getInstance().displayImage(info, head);
							}
							
							
							
							statusss = JsonUtils.getSecondJsonString(response, "info", "status");
							// The regex accepts exactly one digit from 0 to 3. For example "2"
							// sets status to 2, while "" or "12" keep the previous value, so a
							// later save sends that value.
							if (statusss.matches("[0-3]")) status = Integer.parseInt(statusss);
							// Unlike DuiGou, these branches only show the server's option and
							// never hide or recolour the others.
							if(statusss.equals("0")){
								imageView5.setVisibility(View.VISIBLE);
								remember_Period_duigou.setVisibility(View.VISIBLE);
								tv1.setTextColor(sContext.getResources().getColor(R.color.white));
							}
							else if(statusss.equals("1")){
								imageView55.setVisibility(View.VISIBLE);
								for_Pregnant_duigou.setVisibility(View.VISIBLE);
								tv2.setTextColor(sContext.getResources().getColor(R.color.white));
							}
							else if(statusss.equals("2")){
								imageView555.setVisibility(View.VISIBLE);
								in_Pregnancy_duigou.setVisibility(View.VISIBLE);
								tv3.setTextColor(sContext.getResources().getColor(R.color.white));
							}
							else if(statusss.equals("3")){
								imageView5555.setVisibility(View.VISIBLE);
								baby_mom_duigou.setVisibility(View.VISIBLE);
								tv4.setTextColor(sContext.getResources().getColor(R.color.white));
							}
							
							
						} else {
							Toast.makeText(sContext,
									JsonUtils.getString(response, "content"),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	
	
	
	/**
	 * The index is one more than the status code: DuiGou(1) is status 0, and DuiGou(4) is status
	 * 3. The chosen option gets its check, its highlight view and a white label; the other labels
	 * turn pink and their views are hidden. Any other index changes nothing.
	 */
	private void DuiGou(int index){
		switch (index) {
		case 1:
			remember_Period_duigou.setVisibility(View.VISIBLE);
			imageView5.setVisibility(View.VISIBLE);
			
			tv1.setTextColor(sContext.getResources().getColor(R.color.white));
			tv2.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			
			imageView55.setVisibility(View.GONE);
			imageView555.setVisibility(View.GONE);
			imageView5555.setVisibility(View.GONE);
			
			
			
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 2:
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.VISIBLE);
			imageView55.setVisibility(View.VISIBLE);

			tv2.setTextColor(sContext.getResources().getColor(R.color.white));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			
			imageView5.setVisibility(View.GONE);
			imageView555.setVisibility(View.GONE);
			imageView5555.setVisibility(View.GONE);
			
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 3:
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.VISIBLE);
			imageView555.setVisibility(View.VISIBLE);

			tv3.setTextColor(sContext.getResources().getColor(R.color.white));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv2.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv4.setTextColor(sContext.getResources().getColor(R.color.pink));
			
			imageView55.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			imageView5555.setVisibility(View.GONE);
			
			baby_mom_duigou.setVisibility(View.GONE);
			break;
		case 4:
		
			remember_Period_duigou.setVisibility(View.GONE);
			for_Pregnant_duigou.setVisibility(View.GONE);
			in_Pregnancy_duigou.setVisibility(View.GONE);
			baby_mom_duigou.setVisibility(View.VISIBLE);
			imageView5555.setVisibility(View.VISIBLE);

			tv4.setTextColor(sContext.getResources().getColor(R.color.white));
			tv2.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv3.setTextColor(sContext.getResources().getColor(R.color.pink));
			tv1.setTextColor(sContext.getResources().getColor(R.color.pink));
			
			imageView55.setVisibility(View.GONE);
			imageView555.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each option case highlights first, then sets status, then passes status to its settings
		// screen with request code 99, so a RESULT_OK from any of them closes this screen.
		switch (v.getId()) {
		case R.id.remember_Period:
			DuiGou(1);
			status = 0;
			intent = new Intent(this, MenstruaSetActivity.class);
			intent.putExtra("status", status);
			startActivityForResult(intent, 99);
			break;
		case R.id.for_Pregnant:
			DuiGou(2);
			status = 1;
			intent = new Intent(this, Set_prepare_pregnant.class);
			intent.putExtra("status", status);
			startActivityForResult(intent, 99);
			break;
		case R.id.in_Pregnancy:
			DuiGou(3);
			status = 2;
			intent = new Intent(this, Pregnant_set.class);
			intent.putExtra("status", status);
			startActivityForResult(intent, 99);
			break;
		case R.id.baby_mom:
			DuiGou(4);
			status = 3;
			intent = new Intent(this, Parenting_set.class);
			intent.putExtra("status", status);
			startActivityForResult(intent, 99);
			break;
		// The paizhao and xiangce cases below dismiss the dialog stored here, so they expect a
		// head tap to have created it first.
		case R.id.head:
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
			// Without a tap, status is the state the server reported.
			SaveState(status);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * The parameter shadows the field of the same name. On result "1" it shows the server's "info"
	 * text, sets isPhotoChange and closes the screen; any other result shows "content" and leaves
	 * the screen open.
	 */
	private void SaveState(int status){
		RequestParams params = new RequestParams();
		params.put("uid", SPUtils.getString(sContext, "uid"));
		params.put("token", FileUtils.md5("Pregnentsave"
				+ SPUtils.getString(sContext, "token")));
		params.put("status", String.valueOf(status));	//状态(0:周期 1:预备孕妈妈 2:怀孕 3:育婴妈妈)

		HttpUtils.getInstance().post(Constants.USER_SET_STATE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int stutasCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(stutasCode, headers, response);
						
						if (JsonUtils.getString(response, "result").equals("1")) {
							ToastUtil.showToast(sContext,
									JsonUtils.getString(response, "info"));
							isPhotoChange = true;
							finish();
						} else {
							Toast.makeText(sContext,
									JsonUtils.getString(response, "content"),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	/**
	 * The camera writes its full image to test.jpg at the external storage root through the
	 * "output" extra. The 333 branch in onActivityResult reads that same path, so both names must
	 * match.
	 */
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "test.jpg"));   
		intent.putExtra("output", uri);   
		startActivityForResult(intent, 333);
	}
		
	/**
	 * Picks from the external image store. The chosen item's URI comes back in the result data
	 * under request code 111.
	 */
	private void sethead() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 111);

	}
	
	private DialogForHead dialog;
	/**
	 * The cropped bitmap from the 222 result; it is also what the head view shows.
	 */
	private Bitmap photo;
	private File file;
	/**
	 * Set to true once a cropped picture has been saved.
	 */
	private boolean file_choose = false;
	/**
	 * Request codes: 111 gallery pick and 333 camera both go to cropping (222). 222 writes the
	 * cropped bitmap to ts.jpg, shows it in the head and sends it to MY_AVATAR.
	 * 99 closes this screen when a settings screen returned RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A gallery result is cropped whenever it carries data. A camera result also needs
		// RESULT_OK and an existing test.jpg.
		if (requestCode == 111 && data != null)
			photoClip(data.getData());
		if (requestCode == 333 && resultCode == RESULT_OK) {   
			File temp = new File(Environment.getExternalStorageDirectory()
	                + "/test.jpg");  
			
			if(temp.exists()){
				photoClip(Uri.fromFile(temp));
			}
		}   
		if (requestCode == 222 && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap arrives in the "data" extra because photoClip asked for return-data.
				photo = extras.getParcelable("data");
				try {
					OutputStream os = new FileOutputStream(
							Environment.getExternalStorageDirectory()
							+ "/"
							+ "ts.jpg");
					// Quality 100 is the highest JPEG quality, so the 150 by 150 crop is stored
					// with the least loss.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				// Names the ts.jpg path written above; this File object is what setHeadData
				// receives.
				file = new File(Environment.getExternalStorageDirectory()
						+ "/" + "ts.jpg");
				
				file_choose  = true;
				head.setImageBitmap(photo);
				Tab5_Personal_Center.setHeadData(this, file);
			}
		}
		
		// Only RESULT_OK closes the screen, so backing out of a settings screen keeps the user
		// here.
		if(requestCode == 99 && resultCode == RESULT_OK){
			finish();
		}
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 150 by 150 pixels, returned as a bitmap in the result rather
	 * than as a file. The result comes back under request code 222.
	 */
	private void photoClip(Uri uri) {
		// 截取
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 222);
	}
	
	/**
	 * Public and takes a View so a layout can bind it as a click handler; it closes the screen
	 * without saving.
	 */
	public void OnBack(View v){
		finish();
	}
}
