// Stand-in for ShareSDK (sign-in): a platform's stored account; never authorised, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
