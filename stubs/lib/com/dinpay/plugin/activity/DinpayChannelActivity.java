// Stand-in for the Dinpay payment activity (billing): answers unpaid unless a test calls answerPaid(true); opens the "ActivityName" activity with the boolean extra "paid" and finishes.
package com.dinpay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DinpayChannelActivity extends Activity {
	public static final String EXTRA_PAID = "paid";
	private static volatile boolean paid;

	/** For tests only: whether later payments answer paid (default unpaid). */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No payment screen appears here, unlike Dinpay's own activity, where the user pays first.
		String name = getIntent().getStringExtra("ActivityName");
		if (name != null)
			startActivity(new Intent().setClassName(this, name).putExtra(EXTRA_PAID, paid && getIntent().getStringExtra("xml") != null));
		finish();
	}
}
