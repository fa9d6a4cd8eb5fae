/*
 * Binds a mobile number to the signed-in user in two steps. Tapping the code button checks the
 * number, starts a 60-second countdown that locks the phone field and the button, and posts
 * "userSendRandomCode2". The server's code is kept in randomCode. Tapping the bind button goes on
 * only if the number is valid and the typed code equals randomCode. It then posts
 * "bindingMobilephone" and, on success, stores the number on the user and returns it to the caller
 * as the "phone" extra. The countdown ticks on a Timer thread and reaches the UI thread through
 * CodeHandler.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBindPhoneActivity extends MyActivity implements View.OnClickListener{
	private EditText et_phone,et_code;
	private Button code_btn;
	private Timer codeTimer;
	private CodeHandler codeHandler;
	/**
	 * Set to 60 at each new countdown, decremented once a second by the timer task and displayed
	 * by changeCodeState.
	 */
	private int codeTimeCount;
	private static final int CODE_STATE = 1;
	/**
	 * The code from the last successful send request. It is null until one arrives, so
	 * code.equals(randomCode) is false and binding is refused.
	 */
	private String randomCode;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_bindphone_activity);
		initView();
	}
	private void initView() {
		codeHandler = new CodeHandler();
		et_phone = (EditText) findViewById(R.id.bind_phone);
		et_code = (EditText) findViewById(R.id.bind_randomCode);
		code_btn =(Button) findViewById(R.id.bind_randomCode_btn);
		code_btn.setOnClickListener(this);
		findViewById(R.id.bind_btn).setOnClickListener(this);
	}
	
	private void bindPhone(final String phone){
		final Dialog dialog = UiUtil.showLoadingDialog(UserCenterBindPhoneActivity.this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "bindingMobilephone");
		params.put("mobile", phone);
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz", t);
				try {
					UiUtil.hideLoadingDialog(dialog);
					JsonNode node = HttpUtil.handleResult(t);
					// The number stored and returned is the one the server echoes in "mobile", not
					// the text typed in the field.
					String phone = node.get("mobile").asText();
					AppHolder.getInstance().getUser().setMobile(phone);
					MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "绑定手机成功");
					Intent i = new Intent();
					i.putExtra("phone", phone);
					AppHolder.getInstance().getUser().setMobile(phone);
					setResult(Activity.RESULT_OK,i);
					finish();
					AnimUtil.pageChangeOutAnim(UserCenterBindPhoneActivity.this);
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "提交失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void sendRandomCode(String phone) {
		// The countdown starts before the request is sent, so the button stays locked for 60
		// seconds even if sending fails.
		changeCodeTime();
		AjaxParams params = new AjaxParams();
		params.put("act", "userSendRandomCode2");
		params.put("mobilePhone", phone);
		Log.d("zzz", params.toString());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jo = new JSONObject(t);
					 // "succeed" is checked for "007" before handleResult, so a number that is
					 // already bound gets its own message and randomCode keeps its previous value.
					 if(jo.optString("succeed").equals("007")){
						 MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "该号码已经绑定，请更换其他号码");
						 return;
					 }
					 JsonNode node = HttpUtil.handleResult(t);
					 randomCode = node.get("randomCode").asText();
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, e.getMessage());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "获取验证码失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void changeCodeTime() {
		et_phone.setEnabled(false);
		code_btn.setEnabled(false);
		codeTimeCount = 60;
		codeTimer = new Timer();
		// The task runs at once and then every 1000 ms, so the first tick shows 59. After 60 ticks
		// the count reaches 0 and changeCodeState ends the countdown.
		codeTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				codeTimeCount--;
				// Views must not be touched from the timer thread, so each tick only posts a
				// CODE_STATE message for the handler to apply on the UI thread.
				Message msg = new Message();
				msg.what = CODE_STATE;
				codeHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	
	@SuppressLint("HandlerLeak")
	private class CodeHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CODE_STATE:
				changeCodeState();
				break;
			default:
			}
		}
	}

	private void changeCodeState() {
		code_btn.setText("还剩 " + codeTimeCount + " 秒");
		// Once the count drops below 1, the field and button are re-enabled, the button label is
		// restored and the timer is cancelled. The next send creates a fresh Timer.
		if(codeTimeCount < 1){
			et_phone.setEnabled(true);
			code_btn.setEnabled(true);
			code_btn.setText(R.string.get_random_code);
			codeTimer.cancel();
		}
	}

	/**验证提交信息
	 */
	private boolean checkInputInfo(String phone,String code) {
		boolean flag = false;
		if (!UiUtil.isValidMobileNo(phone)) {
			MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "请输入正确的手机号码");
		}else if (code.equals("") || !code.equals(randomCode)) {
			MessageUtil.showLongToast(UserCenterBindPhoneActivity.this, "请输入正确的验证码");
		}else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		String code = et_code.getText().toString();
		switch (v.getId()) {
		case R.id.bind_randomCode_btn:
			if (!UiUtil.isValidMobileNo(phone)) {
				MessageUtil
						.showLongToast(UserCenterBindPhoneActivity.this, "请输入正确的手机号码");
			} else {
				sendRandomCode(phone);
			}
			break;
		case R.id.bind_btn:
			// Because of the && short-circuit, checkLogin runs only after the input has passed
			// checkInputInfo.
			if(checkInputInfo(phone, code) && UiUtil.checkLogin(UserCenterBindPhoneActivity.this, true)){
				bindPhone(phone);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "绑定手机";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserCenterBindPhoneActivity.this.finish();
				AnimUtil.pageChangeOutAnim(UserCenterBindPhoneActivity.this);
			}
		});
		return true;
	}

}
