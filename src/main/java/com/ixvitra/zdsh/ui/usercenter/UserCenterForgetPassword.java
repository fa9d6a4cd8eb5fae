/*
 * First step of password recovery. The user enters a phone number, requests a verification code,
 * and may continue only once the typed code matches the one the server returned. Requesting a code
 * starts a 60-second countdown on a Timer, and CodeHandler carries each tick to the main thread,
 * where the button label is updated and the inputs are re-enabled at zero. When the phone and code
 * both check out, the phone number is passed to UserCenterForgetPassword2 and this screen
 * finishes.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserCenterForgetPassword extends MyActivity implements View.OnClickListener {

	/**
	 * The Message.what value that marks one countdown tick.
	 */
	private static final int	CODE_STATE	= 1;
	private EditText			et_phone;
	private EditText			et_code;
	private Button				code_btn;
	private Timer				codeTimer;
	private int					codeTimeCount;
	/**
	 * Holds the code returned by the server for the last request. It is null until a response
	 * arrives, so the code check fails until then.
	 */
	private String				randomCode;
	private CodeHandler			codeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_forgetpassword_activity);

		initView();
	}

	private void initView() {
		// Created on the main thread during onCreate, so its messages are handled on the main
		// thread, where views may be changed.
		codeHandler = new CodeHandler();
		et_phone = (EditText) findViewById(R.id.forgetpassword_phone);
		et_code = (EditText) findViewById(R.id.forgetpassword_randomCode);
		code_btn = (Button) findViewById(R.id.forgetpassword_randomCode_btn);
		code_btn.setOnClickListener(this);
		findViewById(R.id.forgetpassword_btn).setOnClickListener(this);
	}

	private void sendRandomCode(String phone) {
		// The countdown starts before the request is sent and runs even if the request fails. The
		// phone field and button stay disabled for the full period.
		changeCodeTime();

		AjaxParams params = new AjaxParams();
		params.put("act", "mobileRandomCode");
		params.put("mobilePhone", phone);
		Arad.http.post("http://www.shop-app.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JsonNode data = HttpUtil.handleResult(t);
					// Overwrites any earlier code, so only the code from the most recent request
					// is accepted.
					randomCode = data.get("randomCode").asText();
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterForgetPassword.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(UserCenterForgetPassword.this, "获取验证码失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void changeCodeTime() {
		et_phone.setEnabled(false);
		code_btn.setEnabled(false);
		// With a delay of 0 and a period of 1000 ms, the first tick runs at once and shows 59. The
		// sixtieth tick, about 59 seconds later, reaches 0 and ends the countdown.
		codeTimeCount = 60;
		codeTimer = new Timer();
		codeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only changes the counter and hands the
				// view work to codeHandler.
				codeTimeCount--;
				Message msg = new Message();
				msg.what = CODE_STATE;
				codeHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	private void changeCodeState() {
		code_btn.setText("还剩 " + codeTimeCount + " 秒");
		// At zero the inputs are re-enabled and the label is replaced by the get-code text.
		// Cancelling the timer stops any further ticks.
		if (codeTimeCount < 1) {
			et_phone.setEnabled(true);
			code_btn.setEnabled(true);
			code_btn.setText(R.string.get_random_code);
			codeTimer.cancel();
		}
	}

	/**
	 * The phone number is validated first. The code must be non-empty and exactly equal to
	 * randomCode, and equals returns false while randomCode is still null.
	 */
	private boolean checkInputInfo(String phone, String code) {
		boolean result = false;

		if (!UiUtil.isValidMobileNo(phone))
			MessageUtil.showLongToast(this, "请输入正确的手机号码");
		else if (code.equals("") || !code.equals(randomCode))
			MessageUtil.showLongToast(this, "请输入正确的验证码");
		else
			result = true;

		return result;
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		switch (v.getId()) {
			case R.id.forgetpassword_randomCode_btn:
				// The code request is sent only for a valid number, so an invalid number neither
				// calls the server nor starts the countdown.
				if (UiUtil.isValidMobileNo(phone))
					sendRandomCode(phone);
				else
					MessageUtil.showLongToast(this, "请输入正确的手机号码");
				break;
			case R.id.forgetpassword_btn:
				// On success this screen finishes, so going back from the next step does not
				// return here.
				if (checkInputInfo(phone, code)) {
					Intent intent = new Intent(UserCenterForgetPassword.this, UserCenterForgetPassword2.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					AnimUtil.pageChangeInAnim(UserCenterForgetPassword.this);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "忘记密码";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterForgetPassword.this);
			}
		});
		return true;
	}

	@SuppressLint("HandlerLeak")
	private class CodeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CODE_STATE:
					changeCodeState();
					break;
				default:
					break;
			}
		}
	}
}
