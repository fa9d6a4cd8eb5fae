// Stand-in for ShareSDK (sign-in): a sign-in platform; authorisation never completes, so showUser reports onError on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Does nothing in this stub, unlike ShareSDK, where removeAccount clears the platform's stored
	 * authorisation.
	 */
	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (l != null)
				l.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + " 未授权"));
		});
	}
}
