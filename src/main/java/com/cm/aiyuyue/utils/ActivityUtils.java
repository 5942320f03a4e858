/*
 * Launches screens by class: each helper builds an explicit Intent for cls, adds zero or more
 * extras and starts it, either plainly from a Context or for a result from an Activity or support
 * Fragment. Apart from a caller's Bundle, extras go under the keys "flag", "flag2" and "flag3",
 * and the value type under each key changes between overloads, so the started screen must read
 * each key with the getter that matches its caller's overload. A null context, activity or
 * fragment makes the call do nothing.
 */
package com.cm.aiyuyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ActivityUtils {

	/**
	 * No extras are added. No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity,
	 * because the platform may refuse a launch from other contexts that lack that flag.
	 */
	public static void startActivity(Context context,Class<?> cls){
		if (context!=null) {
			context.startActivity(new Intent(context, cls));
		}
	}
	
	/**
	 * A primitive int is stored here: with flag 3, getIntExtra("flag", 0) returns 3 while
	 * getStringExtra("flag") returns null.
	 */
	public static void startActivity(Context context,Class<?> cls,int flag){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,boolean flag){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,String flag){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,String flag,String flag2){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			intent.putExtra("flag2", flag2);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,String flag,String flag2,String flag3){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			intent.putExtra("flag2", flag2);
			intent.putExtra("flag3", flag3);
			context.startActivity(intent);
		}
	}
	
	/**
	 * The Double objects may be null, and then getDoubleExtra returns its default. Here flag2 and
	 * flag3 hold numbers, not the strings that other overloads put under those keys.
	 */
	public static void startActivity(Context context,Class<?> cls,String str_flag,Double dou_flag1,Double dou_flag2){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", str_flag);
			intent.putExtra("flag2", dou_flag1);
			intent.putExtra("flag3", dou_flag2);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,String flag,boolean flag1){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			intent.putExtra("flag2", flag1);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,int flag,String flag2){
		if (context!=null) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("flag", flag);
			intent.putExtra("flag2", flag2);
			context.startActivity(intent);
		}
	}
	
	public static void startActivity(Context context,Class<?> cls,Bundle bundle){
		if(context!=null){
			Intent intent = new Intent(context, cls);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	/**
	 * The result arrives in activity's onActivityResult with this requestCode, which tells several
	 * launched screens apart.
	 */
	public static void startActivityForResult(Activity activity,Class<?> cls,int requestCode){
		if (activity!=null) {
			Intent intent = new Intent(activity, cls);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Activity activity,Class<?> cls,int flag,int requestCode){
		if (activity!=null) {
			Intent intent = new Intent(activity, cls);
			intent.putExtra("flag", flag);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Besides being non-null, the fragment must be attached, since getActivity() supplies the
	 * intent's context. The result returns to the fragment's own onActivityResult, and the support
	 * library accepts only request codes within the lower 16 bits.
	 */
	public static void startActivityForResult(Fragment fragment,Class<?> cls,String flag,int requestCode){
		if (fragment!=null) {
			Intent intent = new Intent(fragment.getActivity(), cls);
			intent.putExtra("flag", flag);
			fragment.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Fragment fragment,Class<?> cls,String flag,String flag2,int requestCode){
		if (fragment!=null) {
			Intent intent = new Intent(fragment.getActivity(), cls);
			intent.putExtra("flag", flag);
			intent.putExtra("flag2", flag2);
			fragment.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Fragment fragment,Class<?> cls,int requestCode){
		if (fragment!=null) {
			Intent intent = new Intent(fragment.getActivity(), cls);
			fragment.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Activity activity,Class<?> cls,Bundle bundle,int requestCode){
		if (activity!=null) {
			Intent intent = new Intent(activity, cls);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Activity activity,Class<?> cls,String flag,int requestCode){
		if (activity!=null) {
			Intent intent = new Intent(activity, cls);
			intent.putExtra("flag", flag);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	public static void startActivityForResult(Activity activity,Class<?> cls,int order_type,Bundle bundle,int requestCode){
		if (activity!=null) {
			Intent intent = new Intent(activity, cls);
			intent.putExtra("flag", order_type);
			// The bundle is merged after order_type, so a "flag" entry in the bundle replaces it:
			// order_type 2 with a bundle holding flag 5 arrives as flag 5.
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
