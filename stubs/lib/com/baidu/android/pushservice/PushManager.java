// Stand-in for the Baidu push SDK's PushManager: plain, keeps the on/off state (on at first) in preferences; connects to no service.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).getBoolean("enabled", true);
	}

	public static void resumeWork(Context context) {
		context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
	}

	public static void stopWork(Context context) {
		context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
	}

	/**
	 * Does nothing in this stub, unlike the Baidu push SDK, which sends the tags to its push
	 * service.
	 */
	public static void setTags(Context context, List<String> tags) {
	}

	public static void listTags(Context context) {
	}
}
