/*
 * Counts incoming push messages in the shared AppHolder.MSG_NUM and, after each increment, tells
 * the one static listener if one is set.
 */
package com.ixvitra.zdsh.ui.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixvitra.zdsh.common.AppHolder;

/**
 * 百度推送消息接收：每条推送消息使未读消息数加一，并通知当前的监听（显示红点）
 */
public class ZDSHPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Static, so one listener serves every receiver instance. Setting a new listener replaces the
	 * old one, and null stops notifications.
	 */
	private static OnMessageRecieveListener mListener;

	public static void setMessageListener(OnMessageRecieveListener listener) {
		mListener = listener;
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		AppHolder.MSG_NUM++;
		if (mListener != null) {
			mListener.onMessageRecieve();
		}
	}

	public interface OnMessageRecieveListener {
		void onMessageRecieve();
	}
}
