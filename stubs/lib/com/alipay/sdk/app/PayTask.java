// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid (resultStatus 6001) unless a test calls answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	/** For tests only: whether later payments answer paid (9000) or unpaid (6001, the default). */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	/** Blocking; call it off the main thread. */
	public String pay(String orderInfo) {
		// Answers at once with a fixed string, unlike the Alipay PayTask, which runs a real
		// payment before answering.
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
