/*
 * Second step of password recovery, using the phone number passed in the intent's phone extra. It
 * checks that the new password has at least six characters and was entered the same way twice,
 * then posts it with the phone number as the username. A successful result closes the screen with
 * a prompt to sign in again. Any server error or network failure leaves the screen open with a
 * message.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

public class UserCenterForgetPassword2 extends MyActivity {

	private EditText	et_newPass;
	private EditText	et_rePass;
	private String		phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_forgetpassword_2_activity);
		// Read once here and used unchanged as the username when submitting.
		phone = getIntent().getStringExtra("phone");

		initView();
	}

	private void initView() {
		et_newPass = (EditText) findViewById(R.id.forgetpassword_newpassword);
		et_rePass = (EditText) findViewById(R.id.forgetpassword_repassword);
		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPass = et_newPass.getText().toString();
				String rePass = et_rePass.getText().toString();
				if (checkInput(newPass, rePass))
					submitData(phone, newPass);
			}
		});
	}

	private boolean checkInput(String newPass, String rePass) {
		boolean result = false;

		// The length check comes first, so "abc12" (5 characters) is rejected as too short even if
		// the repeat matches. "abc123" entered twice passes.
		if (newPass == null || newPass.length() < 6)
			MessageUtil.showLongToast(this, "密码至少为6位");
		else if (!newPass.equals(rePass))
			MessageUtil.showLongToast(this, "两次输入密码不一致");
		else
			result = true;

		return result;
	}

	private void submitData(String phone, String password) {
		AjaxParams params = new AjaxParams();
		params.put("act", "forgetThePassword");
		params.put("username", phone);
		params.put("password", password);
		Arad.http.post("http://www.shop-app.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				try {
					// handleResult throws AradException for a failed server result. That skips the
					// finish and shows the exception's message instead.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(UserCenterForgetPassword2.this, "密码已修改，请重新登录");
					finish();
					AnimUtil.pageChangeOutAnim(UserCenterForgetPassword2.this);
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterForgetPassword2.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows a fixed message and keeps both fields, so the user can
				// submit again.
				MessageUtil.showLongToast(UserCenterForgetPassword2.this, "提交失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "设置新密码";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterForgetPassword2.this);
			}
		});
		return true;
	}
}
