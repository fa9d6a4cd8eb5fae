/*
 * A registration screen that collects a mobile number, a password typed twice, an SMS code and a
 * nickname, checks them locally, then posts a registration request. Tapping the code button starts
 * a 60-second countdown and asks the server to send a code. The code in the server's reply is kept
 * in randomCode, and the typed code must equal it. The countdown runs on a Timer thread that only
 * decrements codeTimeCount and posts a message. CodeHandler handles that message on the UI thread,
 * updating the button label and re-enabling the button once the count drops below 1.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class UserCenterRegisterActivityOldVersion extends MyActivity {

	private EditText et_username, et_password, et_repassword, et_randomCode,
			et_nickname;
	private Button submit_btn, send_randomCode_btn;
	private CheckBox deal_box;
	private TextView deal_text;

	/**
	 * Created in initView on the thread running onCreate, so countdown messages are handled there
	 * and not on the Timer thread.
	 */
	private CodeHandler codeHandler;
	/**
	 * Message what value that CodeHandler maps to changeCodeState; other values are ignored.
	 */
	private static final int CODE_STATE = 1;
	/**
	 * 倒计时剩余秒数
	 */
	private int codeTimeCount;
	/**
	 * Holds the running timer so changeCodeState can cancel it when the count runs out.
	 */
	private Timer codeTimer;

	/**
	 * Code from the last successful send reply; it stays empty until a reply arrives, so no
	 * non-empty typed code can match before then.
	 */
	private String randomCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register_activity);

		initView();
	}

	private void initView() {
		codeHandler = new CodeHandler();
		et_username = (EditText) findViewById(R.id.register_username);
		et_password = (EditText) findViewById(R.id.register_password);
		et_repassword = (EditText) findViewById(R.id.register_repassword);
		et_nickname = (EditText) findViewById(R.id.register_nickname);
		submit_btn = (Button) findViewById(R.id.register_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString();
				String password = et_password.getText().toString();
				String rePassword = et_repassword.getText().toString();
				// et_randomCode is assigned further down in initView, but always before any click
				// can reach this listener.
				String code = et_randomCode.getText().toString();
				String nickname = et_nickname.getText().toString();
				// Only username, password and nickname are sent; the repeated password and the
				// code are checked here on the device.
				if (checkInfo(username, password, rePassword, code, nickname)) {
					register(username, password, nickname);
				}
			}
		});

		et_randomCode = (EditText) findViewById(R.id.register_randomCode);
		send_randomCode_btn = (Button) findViewById(R.id.register_randomCode_btn);
		send_randomCode_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_username.getText().toString();
				// Uses the same number check as checkInfo, so a code is only requested for a
				// number that registration would accept.
				if (UiUtil.isValidMobileNo(phone)) {
					sendRandomCode(phone);
				} else {
					MessageUtil.showLongToast(
							UserCenterRegisterActivityOldVersion.this,
							"请输入正确的手机号码");
				}
			}
		});

		deal_box = (CheckBox) findViewById(R.id.register_deal_box);
		deal_text = (TextView) findViewById(R.id.register_deal);
		deal_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterRegisterActivityOldVersion.this,
						ProgressWebViewActivity.class);
				intent.putExtra("title", "用户协议");
				// The page address is the fixed host followed by the agreement path held in the
				// app-wide about data.
				intent.putExtra(
						"url",
						"http://www.lifeservice.example/"
								+ AppHolder.getInstance().getAbout()
										.getAgreement());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(UserCenterRegisterActivityOldVersion.this);
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void sendRandomCode(String phone) {
		// The countdown starts before the request is sent, so the button is disabled at once and
		// stays disabled until the count ends, even if the request fails.
		changeCodeTime();
		AjaxParams params = new AjaxParams();
		params.put("act", "userSendRandomCode2");
		params.put("mobilePhone", phone);
		Arad.http.post("http://www.lifeservice.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						try {
							JsonNode nodes = HttpUtil.handleResult(t);
							randomCode = nodes.get("randomCode").asText();
						} catch (AradException e) {
							MessageUtil.showLongToast(
									UserCenterRegisterActivityOldVersion.this,
									e.getMessage());
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed request does not stop the countdown; the user must wait for it
						// to finish before asking again.
						MessageUtil.showLongToast(
								UserCenterRegisterActivityOldVersion.this,
								"获取验证码失败");
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 获取新验证码时改变样式
	 */
	private void changeCodeTime() {
		send_randomCode_btn.setEnabled(false);
		// With a delay of 0 the first tick fires immediately, so the label starts at 59. After 59
		// further one-second ticks the count reaches 0 and the button resets.
		codeTimeCount = 60;
		codeTimer = new Timer();
		codeTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Only the counter changes here; all view updates go through the handler, because
				// views may only be touched on the UI thread.
				codeTimeCount--;
				Message msg = new Message();
				msg.what = CODE_STATE;
				codeHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * 更改计时中的状态
	 */
	private void changeCodeState() {
		send_randomCode_btn.setText("还剩 " + codeTimeCount + " 秒");
		// At 0 the label is first set to a zero count, then replaced by the default text before
		// the timer is cancelled.
		if (codeTimeCount < 1) {
			send_randomCode_btn.setEnabled(true);
			send_randomCode_btn.setText(R.string.get_random_code);
			codeTimer.cancel();
		}
	}

	/**
	 * 注册请求
	 */
	private void register(String username, String password, String nickName) {
		// The loading dialog is hidden in both callbacks, so it cannot stay on screen after a
		// reply or a failure.
		final Dialog dialog = UiUtil
				.showLoadingDialog(
						UserCenterRegisterActivityOldVersion.this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "register");
		params.put("username", username);
		params.put("password", password);
		params.put("realname", nickName);
		Arad.http.post("http://www.lifeservice.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						Log.d(t);
						try {
							HttpUtil.handleResult(t);
							MessageUtil
									.showLongToast(
											UserCenterRegisterActivityOldVersion.this,
											"注册成功");
							// The screen closes only when handleResult accepted the reply; a
							// server-reported error keeps the form open with its message shown.
							finish();
						} catch (AradException e) {
							MessageUtil.showLongToast(
									UserCenterRegisterActivityOldVersion.this,
									e.getMessage());
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						UiUtil.hideLoadingDialog(dialog);
						MessageUtil.showLongToast(
								UserCenterRegisterActivityOldVersion.this, "注册失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 验证输入信息是否符合要求
	 */
	private boolean checkInfo(String phone, String password, String rePassword,
			String code, String nickname) {
		// The checks run in order and stop at the first failure, so the user sees exactly one
		// message per tap.
		if (!UiUtil.isValidMobileNo(phone)) {
			MessageUtil
					.showLongToast(UserCenterRegisterActivityOldVersion.this,
							"请输入正确的手机号码");
			return false;
		} else if (password.equals("")) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"请输入密码");
			return false;
		} else if (password.length() < 6) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"密码至少为6位");
			return false;
		} else if (!password.equals(rePassword)) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"两次密码输入不一致");
			return false;
		} else if (code.equals("") || !code.equals(randomCode)) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"请输入正确的验证码");
			return false;
		} else if (nickname.equals("")) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"请输入昵称");
			return false;
		} else if (!deal_box.isChecked()) {
			MessageUtil.showLongToast(UserCenterRegisterActivityOldVersion.this,
					"请仔细阅读用户协议，同意后方可注册");
			return false;
		}
		return true;
	}
	
	@Override
	protected String getActionBarTitle() {
		return "注册";
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// The back button closes the screen and plays the exit animation.
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterRegisterActivityOldVersion.this);
			}
		});
		return true;
	}

	/**
	 * 更新获取验证码界面
	 */
	@SuppressLint("HandlerLeak")
	private class CodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CODE_STATE:
				changeCodeState();
				break;
			}
		}
	}

}
