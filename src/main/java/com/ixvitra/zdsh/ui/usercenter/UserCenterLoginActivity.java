/*
 * Signs the user in either with a typed username and password or through Sina Weibo or QZone via
 * ShareSDK, and each path ends in UiUtil.login. The password path runs wholly inside the login
 * button's click handler once checkLogin passes. The social path starts in authorize(), which
 * makes this activity the platform listener. ShareSDK then calls onComplete, onCancel or onError,
 * and these post message codes through UIHandler to handleMessage. That method dismisses the
 * loading dialog, shows a toast and, on success, logs in with the platform's stored user id, name
 * and icon.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.beanu.arad.Arad;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;

import java.util.HashMap;

public class UserCenterLoginActivity extends MyActivity implements Handler.Callback,
		PlatformActionListener {
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int MSG_AUTH_QQLOGIN = 6;
	private static final int MSG_AUTH_SINALOGIN = 7;
	/**
	 * Raised by authorize() so the next onResume opens the authorization loading dialog. It is
	 * cleared there, and again on cancel or error.
	 */
	private boolean isToAuth = false;
	private EditText et_username;
	private EditText et_password;
	private Button register_btn;
	private Button login_btn;
	private Dialog authDialog;
	/**
	 * Platform that last delivered user info. onComplete assigns it before posting the QQ or Sina
	 * login message, because handleMessage reads its stored user data when that message arrives.
	 */
	private Platform mPlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);// 初始化sharesdk
		setContentView(R.layout.usercenter_login_activity);
		initView();
	}

	protected void onResume() {
		if (isToAuth) {
			isToAuth = false;
			authDialog = UiUtil.showLoadingDialog(this,
					"正在授权");
		}
		super.onResume();
	}
	protected void onDestroy() {
		ShareSDK.stopSDK(this);// sharesdk销毁
		super.onDestroy();
	}
	/** 初始化布局 */
	private void initView() {
		et_username = (EditText) findViewById(R.id.login_username);
		et_password = (EditText) findViewById(R.id.login_password);
		et_username.setText(Arad.preferences.getString("username"));
		// 注册布局
		register_btn = (Button) findViewById(R.id.usercenter_regsiter_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterLoginActivity.this,
						UserCenterRegisterActivity1.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(UserCenterLoginActivity.this);
				// Registration replaces this screen instead of stacking on top of it, so backing
				// out of registration does not return to this login screen.
				finish();
			}
		});
		// 登录布局
		login_btn = (Button) findViewById(R.id.usercenter_login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString();
				String password = et_password.getText().toString();
				// 检查输入
				if (checkLogin(username, password)) {
					// The int argument picks the login path: 0 here for username and password, 1
					// for QZone and 2 for Sina Weibo in handleMessage. The id, name and icon slots
					// stay null because only the social paths fill them.
					UiUtil.login(UserCenterLoginActivity.this, username, password,
							null, null, 0, null);
				}
			}
		});
		// 新浪微薄授权
		findViewById(R.id.sina_login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authorize(new SinaWeibo(UserCenterLoginActivity.this));
					}
				});
		// QQ授权
		findViewById(R.id.qq_login_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						authorize(new QZone(UserCenterLoginActivity.this));
					}
				});
		// 忘记密码布局
		findViewById(R.id.usercenter_forget_password_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserCenterLoginActivity.this,
								UserCenterForgetPassword.class);
						// Unlike registration, this does not finish the login screen, so leaving
						// the forgot-password screen lands back here.
						startActivity(intent);
						AnimUtil.pageChangeInAnim(UserCenterLoginActivity.this);
					}
				});
	}

	/** 快速授权 */
	private void authorize(Platform plat) {
		if (plat != null) {
			// Drops any account the platform already holds, then requests the user profile. The
			// result arrives later in onComplete, onCancel or onError with ACTION_USER_INFOR.
			plat.removeAccount();
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(true);
			// 获取用户资料
			plat.showUser(null);
			isToAuth = true;
		}
	}

	/** 检查登录输入 */
	private boolean checkLogin(String username, String password) {
		boolean res = false;
		// Fields are checked in order, so when both are empty only the username prompt appears.
		// Only an exact empty string fails, so whitespace-only input passes.
		if (username.equals("")) {
			MessageUtil.showLongToast(this, "请输入用户名");
		} else if (password.equals("")) {
			MessageUtil.showLongToast(this, "请输入密码");
		} else {
			res = true;
		}
		return res;
	}

	@Override
	protected String getActionBarTitle() {
		return "登录";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterLoginActivity.this);
			}
		});
		return true;
	}

	/** 授权回调监听 */
	@Override
	public boolean handleMessage(Message msg) {
		// Each case handles one code posted by the ShareSDK callbacks below, so view and dialog
		// work happens here rather than inside those callbacks.
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			isToAuth = false;
			// 取消授权
			if (authDialog != null) {
				authDialog.dismiss();
			}
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			isToAuth = false;
			if (authDialog != null) {
				authDialog.dismiss();
			}
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 授权成功
			if (authDialog != null) {
				authDialog.dismiss();
			}
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
		}
			break;
		// Reads the id, name and icon the platform stored after showUser, which requires mPlatform
		// to have been set in onComplete.
		case MSG_AUTH_QQLOGIN: {
			UiUtil.login(UserCenterLoginActivity.this,
					null,
					null,
					mPlatform.getDb().getUserId(),
					mPlatform.getDb().getUserName(), 1, mPlatform.getDb()
							.getUserIcon());
		}
			break;
		case MSG_AUTH_SINALOGIN: {
			UiUtil.login(UserCenterLoginActivity.this,
					null,
					null,
					mPlatform.getDb().getUserId(),
					mPlatform.getDb().getUserName(), 2, mPlatform.getDb()
							.getUserIcon());
		}
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only a cancelled user-info request is reported; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> res) {
		Dialog loadingDialog = null;
		if (action == Platform.ACTION_AUTHORIZING) {
			loadingDialog = UiUtil.showLoadingDialog(
					UserCenterLoginActivity.this, "正在授权");
		}
		// Profile fetch finished: the success toast message is posted first, then the login
		// message matching the platform's name.
		if (action == Platform.ACTION_USER_INFOR) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			mPlatform = platform;
			if (platform.getName().equals(QZone.NAME)) {
				UIHandler.sendEmptyMessage(MSG_AUTH_QQLOGIN, this);
			}
			if (platform.getName().equals(SinaWeibo.NAME)) {
				UIHandler.sendEmptyMessage(MSG_AUTH_SINALOGIN, this);
			}
		}
		System.out.println(res);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only a failed user-info request raises the error toast, but the stack trace is printed
		// for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

}
