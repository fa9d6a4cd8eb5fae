/*
 * Opens an HTTP connection to the given address with 10-second connect and read timeouts, decodes
 * the response body into a Bitmap and always disconnects afterwards; it blocks, so callers run it
 * off the main thread.
 */
package com.ixvitra.zdsh.ui.imageutil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 同步下载网络图片（在工作线程中调用）
 */
public class LoadImage {

	/** 下载失败时返回null */
	public Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad address or a timeout, ends here as null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
