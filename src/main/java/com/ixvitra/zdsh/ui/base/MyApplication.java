/*
 * Initialises the image loader with default settings and Arad with the app's preference name at
 * startup. It also keeps a list of Handlers that payment pages register, so sendPayResult can post
 * the same message code to each of them.
 */
package com.ixvitra.zdsh.ui.base;

import android.app.Application;
import android.os.Handler;

import com.beanu.arad.Arad;
import com.ixvitra.zdsh.common.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化Arad和图片加载器；保存支付页面注册的Handler，
 * 智付支付结果页面通过sendPayResult把结果交给它们
 */
public class MyApplication extends Application {

	/**
	 * Handlers stay referenced until unRegisterHandlerCallBack removes them, so a page must
	 * unregister when it goes away. registerHandlerCallBack refuses duplicates.
	 */
	private List<Handler> mHandlers = new ArrayList<Handler>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Arad.init(this, Constant.SHARE_PREFERENCE);
	}

	public void registerHandlerCallBack(Handler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void unRegisterHandlerCallBack(Handler handler) {
		mHandlers.remove(handler);
	}

	/**
	 * 向每个已注册的Handler发送what为指定值的Message
	 */
	public void sendPayResult(int what) {
		// Iterates over a copy, so registering or unregistering during the send does not disturb
		// the loop.
		for (Handler handler : new ArrayList<Handler>(mHandlers)) {
			handler.sendEmptyMessage(what);
		}
	}
}
