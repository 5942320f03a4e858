package com.cm.aiyuyue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush sends this receiver the notification the user opened; MainActivity is started with the
 * push's extras, and its handlePushData opens the pushed screen.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			main.putExtras(intent.getExtras());
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(main);
		}
	}
}
