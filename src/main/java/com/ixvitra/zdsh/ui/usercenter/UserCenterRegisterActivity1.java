/*
 * Is the first of three registration steps: it takes the phone number and requires the
 * user-agreement checkbox before asking the server for a verification code. A successful reply
 * opens step two with the phone number and the randomCode from the reply, and this screen then
 * finishes. A separate link opens the agreement page in a web view.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册1 输入手机号码
 */
public class UserCenterRegisterActivity1 extends UserCenterRegisterBaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private Button getCodeBtn;
	private CheckBox dealBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_register_1);
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.register_phone);
		dealBox = (CheckBox) findViewById(R.id.register_deal_box);
		getCodeBtn = (Button) findViewById(R.id.register_btn_1);
		// The button starts disabled, and the text watcher enables it once the phone field is
		// non-empty.
		setButtonEnable(getCodeBtn, false);
		getCodeBtn.setOnClickListener(this);
		findViewById(R.id.register_deal).setOnClickListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only emptiness is checked while typing. The number's format is checked later, in
				// onClick.
				if (et_phone.getText().toString().equals("")) {
					setButtonEnable(getCodeBtn, false);
				} else {
					setButtonEnable(getCodeBtn, true);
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
		case R.id.register_btn_1:
			String phone = et_phone.getText().toString();
			// Checks run in this order: the phone format first, then the agreement checkbox. The
			// request is sent only if both pass.
			if (UiUtil.isValidMobileNo(phone)) {
				if (dealBox.isChecked()) {
					sendRandomCode(phone);
				} else {
					MessageUtil.showLongToast(this, "您还没有接受乐购用户协议！");
				}
			} else {
				MessageUtil.showLongToast(this, getResources().getString(R.string.input_error_phone));
			}
			break;

		case R.id.register_deal:
			Intent intent = new Intent(this, ProgressWebViewActivity.class);
			intent.putExtra("title", "用户协议");
			// The agreement URL is the site root followed by the path from AppHolder's about data,
			// so that data must already be loaded.
			intent.putExtra("url", "http://www.mobileshop.example/" + AppHolder.getInstance().getAbout().getAgreement());
			startActivity(intent);
			AnimUtil.pageChangeInAnim(this);
			break;
		}
	}

	private void sendRandomCode(final String phone) {
		AjaxParams params = new AjaxParams();
		params.put("act", "userSendRandomCode2");
		params.put("mobilePhone", phone);
		Arad.http.post("http://www.mobileshop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					// The raw JSON is inspected before handleResult: a succeed value of "007"
					// shows the already-registered toast and returns without navigating.
					if (new JSONObject(t).opt("succeed").equals("007")) {
						Toast.makeText(getApplicationContext(), "该手机号码已经注册！", Toast.LENGTH_SHORT).show();
						return;
					}
					// handleResult may throw AradException, and its message is then shown as a
					// toast. Navigation happens only when a non-null node comes back.
					JsonNode node = HttpUtil.handleResult(t);
					if (node != null) {
						Intent intent = new Intent(UserCenterRegisterActivity1.this, UserCenterRegisterActivity2.class);
						intent.putExtra("phone", phone);
						// The server's randomCode travels to step two, which compares the typed
						// code against it. The reply must contain a randomCode field.
						intent.putExtra("randomCode", node.get("randomCode").asText());
						startActivity(intent);
						AnimUtil.pageChangeInAnim(UserCenterRegisterActivity1.this);
						// Finishing here means the back button on step two does not return to this
						// screen.
						finish();
					}
				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterRegisterActivity1.this, e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network-level failure shows a fixed toast and leaves the user on this step to
				// retry.
				MessageUtil.showLongToast(UserCenterRegisterActivity1.this, "获取验证码失败");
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
		// The back button closes the step with the exit animation instead of the default
		// transition.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterRegisterActivity1.this);
			}
		});
		return true;
	}

}
