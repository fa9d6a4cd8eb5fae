// Stand-in for the Baidu push SDK's receiver base: a broadcast with ACTION_MESSAGE reaches onMessage while push is on.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message_string";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only ACTION_MESSAGE reaches the subclass here; the bind and tag results that the Baidu
		// receiver also delivers never arrive in this stub.
		if (ACTION_MESSAGE.equals(intent.getAction()) && PushManager.isPushEnabled(context))
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
	}

	/** Runs on the main thread. */
	public abstract void onMessage(Context context, String message, String customContentString);
}
