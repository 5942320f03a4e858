// Stand-in for the Alipay SDK: always answers as a user who closed the pay sheet (6001, unpaid). Call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
