/*
 * Is the final registration step: it takes the phone number from step two and a password of at
 * least 6 characters, then posts a register request with the phone as the username and an empty
 * channel. On success it shows a toast and logs in through UiUtil.login with the same credentials.
 * On a server error the message is shown and the user stays on this screen.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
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
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * 注册3 输入密码
 */
public class UserCenterRegisterActivity3 extends UserCenterRegisterBaseActivity implements View.OnClickListener {
	private EditText et_password;
	private String phone;
	private Button register_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register_3);
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		et_password = (EditText) findViewById(R.id.register_password);
		register_btn = (Button) findViewById(R.id.register_btn_submit);
		register_btn.setOnClickListener(this);

		// Enables the submit button only while the password field is non-empty. Length is enforced
		// later, in onClick.
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (et_password.getText().toString().equals("")) {
					setButtonEnable(register_btn, false);
				} else {
					setButtonEnable(register_btn, true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_submit:

			String password = et_password.getText().toString();
			// Only length is checked: "12345" (5 characters) is rejected with a toast, while
			// "123456" is sent.
			if (password.length() < 6) {
				MessageUtil.showLongToast(this, "您输入的密码不足6位，请重新输入！");
			} else {
				register(phone, password);
			}

			break;
		}

	}

	private void register(final String username, final String password) {
		// The dialog is hidden in both the success and failure callbacks.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "register");
		params.put("username", username);
		params.put("password", password);
		// The channel parameter is always sent as an empty string.
		params.put("channel", "");
		Arad.http.post("http://www.mobileshop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);

				try {
					// The returned node is ignored. The call matters only because it throws
					// AradException on an error reply, and reaching the next line counts as
					// success.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(UserCenterRegisterActivity3.this, "注册成功");
					// Logs in with the phone number and password just registered, passing null and
					// 0 for the remaining arguments.
					UiUtil.login(UserCenterRegisterActivity3.this, username, password, null, null, 0, null);
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterRegisterActivity3.this, e.getMessage());

				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(UserCenterRegisterActivity3.this, "注册失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "注册";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// The back button closes the step with the exit animation.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterRegisterActivity3.this);
			}
		});
		return true;
	}

}
