/*
 * Is the second registration step: it takes the phone number and expected randomCode from step one
 * and checks the typed code against that value before opening step three. The resend button is
 * locked behind a 60-second countdown. A Timer decrements codeTimeCount once per second and posts
 * a CODE_STATE message to CodeHandler, which updates the button on the UI thread. Resending
 * restarts the countdown and replaces randomCode with the newest value from the server.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册2 输入验证码
 */
public class UserCenterRegisterActivity2 extends UserCenterRegisterBaseActivity implements View.OnClickListener {
	private EditText et_code;
	private Button submitCode_btn, reGetCode_btn;
	private String phone;
	private Timer codeTimer;
	/**
	 * Counts the seconds left before a resend is allowed. It is decremented on the Timer thread
	 * and read in changeCodeState on the UI thread.
	 */
	private int codeTimeCount;
	/**
	 * Holds the code the typed value must match. onClick never accepts an empty string as a valid
	 * code.
	 */
	private String randomCode = "";

	private static final int CODE_STATE = 1;
	private CodeHandler codeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register_2);
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		randomCode = getIntent().getStringExtra("randomCode");
		// Created on the main thread, so its messages are handled there and it can touch views.
		codeHandler = new CodeHandler();
		submitCode_btn = (Button) findViewById(R.id.register_btn_submitcode);
		reGetCode_btn = (Button) findViewById(R.id.register_btn_regetcode);
		submitCode_btn.setOnClickListener(this);
		reGetCode_btn.setOnClickListener(this);
		setButtonEnable(submitCode_btn, false);
		setButtonEnable(reGetCode_btn, false);

		et_code = (EditText) findViewById(R.id.register_code);
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (et_code.getText().toString().equals("")) {
					setButtonEnable(submitCode_btn, false);
				} else {
					setButtonEnable(submitCode_btn, true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The countdown starts at once, because step one has just sent a code.
		changeCodeTime();
	}

	/**
	 * With a delay of 0 and a period of 1000 ms, the first tick fires immediately: the counts are
	 * 59 at 0 s, 58 at 1 s, and 0 at 59 s, when changeCodeState stops the timer. The resend button
	 * is re-enabled only after that cancel, so a new Timer is started only once the previous one
	 * has stopped.
	 */
	private void changeCodeTime() {
		setButtonEnable(reGetCode_btn, false);
		codeTimeCount = 60;
		codeTimer = new Timer();
		codeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The counter changes off the UI thread, and the view update is handed to the
				// Handler, because views may only be changed from the main thread.
				codeTimeCount--;
				Message msg = new Message();
				msg.what = CODE_STATE;
				codeHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	private void changeCodeState() {
		reGetCode_btn.setText(codeTimeCount + "秒后可重新获取验证码");
		// When the count reaches 0, the timer stops, the button is enabled again, and the
		// countdown label that was just set is replaced by the resend text.
		if (codeTimeCount < 1) {
			codeTimer.cancel();
			setButtonEnable(reGetCode_btn, true);
			reGetCode_btn.setText(getResources().getString(R.string.reget_random_code));
		}
	}

	private void sendRandomCode(String phone) {
		// The countdown restarts before the request, whatever its outcome.
		changeCodeTime();
		AjaxParams params = new AjaxParams();
		params.put("act", "userSendRandomCode2");
		params.put("mobilePhone", phone);
		Arad.http.post("http://www.mobileshop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JsonNode node = HttpUtil.handleResult(t);
					if (node != null) {
						// Overwrites the stored code, so only the most recently sent code is
						// accepted.
						randomCode = node.get("randomCode").asText();
					}
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterRegisterActivity2.this, e.getMessage());
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(UserCenterRegisterActivity2.this, "获取验证码失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_submitcode:
			String code = et_code.getText().toString();
			// Requires an exact, non-empty match. Only the phone number is passed on to step
			// three, and this step finishes so back does not return here.
			if (randomCode.equals(code) && !randomCode.equals("")) {
				Intent intent = new Intent(this, UserCenterRegisterActivity3.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(this);
				finish();
			} else
				MessageUtil.showLongToast(this, "验证码错误");
			break;
		case R.id.register_btn_regetcode:
			sendRandomCode(phone);
			break;
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "注册";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterRegisterActivity2.this);
			}
		});
		return true;
	}

	/**
	 * An inner class that holds the activity reference. It forwards CODE_STATE messages to
	 * changeCodeState and ignores all other messages.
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
			default:
				break;
			}
		}
	}
}
