// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from the app's callers: always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={user cancelled};result={}";
	}
}
