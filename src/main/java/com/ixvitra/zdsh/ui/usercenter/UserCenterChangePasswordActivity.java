/*
 * Lets a signed-in user change their password. The submit button reads the three fields and passes
 * them to checkInput, which shows a toast for the first problem it finds. Only when every check
 * passes does submitData post the old and new password together with the current user's id. A
 * successful result clears the stored user and opens the login screen, so the user must sign in
 * again with the new password. Any error leaves the screen open with a message.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

public class UserCenterChangePasswordActivity extends MyActivity {

	private EditText		et_oldPassword;
	private EditText		et_newPassword;
	private EditText		et_rePassword;
	private Button			submit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_changepassword_activity);
		initView();
	}

	private void initView() {
		et_oldPassword = (EditText) findViewById(R.id.changepassword_old);
		et_newPassword = (EditText) findViewById(R.id.changepassword_new);
		et_rePassword = (EditText) findViewById(R.id.changepassword_re);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPassword = et_oldPassword.getText().toString();
				String newPassword = et_newPassword.getText().toString();
				String rePassword = et_rePassword.getText().toString();
				// The request is sent only when every check passes. Otherwise checkInput has
				// already shown the reason.
				if (checkInput(oldPassword, newPassword, rePassword))
					submitData(oldPassword, newPassword);
			}
		});
	}

	private void submitData(String oldPassword, String newPassword) {
		// The loading dialog is hidden in both onSuccess and onFailure, so every path through the
		// callback must keep one of those calls.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "userUpdatePassword");
		// Needs a signed-in user in AppHolder, because a null user would make getId() throw a
		// NullPointerException here.
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("oldPass", oldPassword);
		params.put("newPass", newPassword);
		Arad.http.post("http://www.shop-app.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// handleResult throws AradException for a failed server result. That skips
					// every step below and shows the exception's message instead, and the screen
					// stays open.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(UserCenterChangePasswordActivity.this, "修改成功,请重新登录");
					// Clearing the stored user before opening the login screen forces a fresh
					// sign-in. setResult(RESULT_OK) then tells the calling screen that the change
					// went through.
					AppHolder.getInstance().setUser(null);
					Intent intent = new Intent(UserCenterChangePasswordActivity.this, UserCenterLoginActivity.class);
					startActivity(intent);
					AnimUtil.pageChangeInAnim(UserCenterChangePasswordActivity.this);
					setResult(RESULT_OK);
					finish();
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterChangePasswordActivity.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(UserCenterChangePasswordActivity.this, "修改失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears. For example,
	 * old "a", new "b" and an empty repeat reports the missing repeat, not the mismatch. Returns
	 * true only when all three fields are non-empty and the two new entries match.
	 */
	private boolean checkInput(String oldPassword, String newPassword, String rePassword) {
		boolean result = false;
		if (oldPassword.equals(""))
			MessageUtil.showLongToast(this, "请输入旧密码");
		else if (newPassword.equals(""))
			MessageUtil.showLongToast(this, "请输入新密码");
		else if (rePassword.equals(""))
			MessageUtil.showLongToast(this, "请重新输入新密码");
		else if (!rePassword.equals(newPassword))
			MessageUtil.showLongToast(this, "两次输入密码不一致");
		else
			result = true;

		return result;
	}

	@Override
	protected String getActionBarTitle() {
		return "修改密码";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterChangePasswordActivity.this);
			}
		});
		return true;
	}
}
