/*
 * Compares the installed version code with the server's version info, offers a download dialog
 * when the server's number is higher, and on confirmation downloads the package on a background
 * thread to external storage, reporting the outcome as a toast on the main thread.
 * checkVersionByCode is the entry point; download is reached only from its dialog.
 */
package com.ixvitra.zdsh.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.VersionInfo;
import com.ixvitra.zdsh.ui.UiUtil;

/**
 * 版本检查与更新
 */
public class UpdateUtil {

	/** 当前安装的版本，取不到时为null */
	public static PackageInfo getVersion(Context context) {
		// Asks the package manager about this app's own package; any failure gives null, which
		// checkVersionByCode treats as no newer version.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 有新版本时弹出更新对话框并返回true，否则返回false。
	 * 
	 * @param showLatest 已是最新版本时提示用户
	 * @param toMain 对话框关闭后进入主界面
	 */
	public static boolean checkVersionByCode(final Activity activity, final VersionInfo info,
			boolean showLatest, final boolean toMain) {
		PackageInfo current = getVersion(activity);
		// Missing server info or installed info counts as up to date. With apknum 12 and
		// versionCode 12 no dialog appears; with apknum 13 it does.
		if (info == null || current == null || info.getApknum() <= current.versionCode) {
			if (showLatest) {
				MessageUtil.showLongToast(activity, "已是最新版本");
			}
			return false;
		}
		// A null remark becomes an empty last line instead of the text null.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage("版本：" + info.getApkversion() + "\n大小：" + info.getApksize() + "\n"
						+ (info.getApkremark() == null ? "" : info.getApkremark()))
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The application context outlives the dialog's activity, which may be
						// finishing once onDismiss sends the user to the main screen.
						download(activity.getApplicationContext(), info);
					}
				}).setNegativeButton("以后再说", null).create();
		// onDismiss runs after either button and after a cancel, so with toMain the main screen
		// opens whichever choice was made.
		if (toMain) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					UiUtil.intentToMain(activity, true);
				}
			});
		}
		dialog.show();
		return true;
	}

	/** 在工作线程中把安装包下载到SD卡的Constant.SD_DOWNLOAD_PATH目录 */
	private static void download(final Context context, final VersionInfo info) {
		// Bound to the main looper so the result toast can be posted from the download thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		MessageUtil.showLongToast(context, "正在下载新版本");
		new Thread() {
			@Override
			public void run() {
				String msg;
				try {
					String url = info.getApkurl();
					// A relative path is joined to Constant.URL_IMAGE; the prefix test also
					// accepts https addresses.
					if (!url.startsWith("http")) {
						url = Constant.URL_IMAGE + url;
					}
					File dir = new File(Environment.getExternalStorageDirectory(), Constant.SD_DOWNLOAD_PATH);
					// Creates any missing folders; an existing folder is left as it is.
					dir.mkdirs();
					// An existing file of the same name is overwritten.
					File file = new File(dir, info.getApkname());
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read reports the end of the stream.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					msg = "下载完成，安装包已保存到" + file.getPath();
				} catch (Exception e) {
					// Any failure, including a null apkurl or no access to external storage, ends
					// with this message.
					msg = "下载失败，请稍后重试";
				}
				final String text = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						MessageUtil.showLongToast(context, text);
					}
				});
			}
		}.start();
	}
}
