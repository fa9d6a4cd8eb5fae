/*
 * A feedback screen that shows the support phone and QQ number from the app-wide about data, and
 * dials the phone number when it is tapped. The user enters a message and contact details, and
 * both must be non-empty. The two values are then posted with act "suggest". A loading dialog
 * covers the request and is hidden in either callback. The screen closes only when the server
 * reply is parsed without error.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * 意见反馈界面
 */
public class UserCenterSuggestionActivity extends MyActivity {

	private TextView phone, qq;
	private EditText et_contact, et_content;
	private Button submit_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_suggestion_activity);

		initView();
	}

	private void initView() {
		phone = (TextView) findViewById(R.id.usercenter_suggestion_phone);
		qq = (TextView) findViewById(R.id.usercenter_suggestion_qq);
		// getAbout() is dereferenced directly, so the about data must already be loaded before
		// this screen opens.
		phone.setText(AppHolder.getInstance().getAbout().getPhone());
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from AppHolder again at click time rather than taken from the
				// displayed text.
				AndroidUtil.dial(UserCenterSuggestionActivity.this, AppHolder
						.getInstance().getAbout().getPhone());
			}
		});
		qq.setText(AppHolder.getInstance().getAbout().getQq());
		et_contact = (EditText) findViewById(R.id.usercenter_suggestion_contact);
		et_content = (EditText) findViewById(R.id.usercenter_suggestion_content);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				String contact = et_contact.getText().toString();
				if (checkInputInfo(content, contact)) {
					submitData(content, contact);
				}
			}
		});
	}

	/**
	 * 检查输入的信息
	 */
	private boolean checkInputInfo(String content, String contact) {
		// The content is checked before the contact, so when both are empty only the content
		// message appears.
		if (content == null || content.equals("")) {
			MessageUtil.showLongToast(UserCenterSuggestionActivity.this,
					"请输入留言内容");
			return false;
		} else if (contact == null || contact.equals("")) {
			MessageUtil.showLongToast(UserCenterSuggestionActivity.this,
					"请输入联系方式");
			return false;
		}
		return true;
	}

	/**
	 * 提交数据
	 */
	private void submitData(String content, String contact) {
		final Dialog dialog = UiUtil.showLoadingDialog(
				UserCenterSuggestionActivity.this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "suggest");
		params.put("content", content);
		params.put("contact", contact);
		Arad.http.post("http://www.lifeservice.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						Log.d(t);
						try {
							// The returned data is not used; only whether handleResult throws
							// decides between success and an error message.
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(
									UserCenterSuggestionActivity.this, "提交成功");
							finish();
						} catch (AradException e) {
							MessageUtil.showLongToast(
									UserCenterSuggestionActivity.this,
									e.getMessage());
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A transport failure shows a generic message and leaves the form filled
						// so the user can retry.
						UiUtil.hideLoadingDialog(dialog);
						MessageUtil.showLongToast(
								UserCenterSuggestionActivity.this, "提交失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	@Override
	protected String getActionBarTitle() {
		return "意见反馈";
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterSuggestionActivity.this);
			}
		});
		return true;
	}
}
