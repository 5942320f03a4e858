// Stand-in for the Tencent QQ SDK: authorises at once as the local identity from the stubs.oauth.* settings.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("access_token", System.getProperty("stubs.oauth.token", "local-token"));
		data.putExtra("openid", System.getProperty("stubs.oauth.openid", "local-openid"));
		data.putExtra("expires_in", "7200");
		setResult(RESULT_OK, data);
		finish();
	}
}
