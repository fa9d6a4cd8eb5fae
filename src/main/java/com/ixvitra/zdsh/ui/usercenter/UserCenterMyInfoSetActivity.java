/*
 * Shows the signed-in user's profile and lets the user edit it. initView fills the nickname,
 * gender and bound-phone labels from the user held by AppHolder and wires each row. The nickname,
 * password and phone rows open sub-pages with request codes 0, 1 and 2, which onActivityResult
 * handles. The gender row opens a bottom popup whose buttons rewrite the gender label. The submit
 * button sends the label texts through submitData, and a successful reply replaces AppHolder's
 * user and closes the page.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.User;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.widget.SexSetBottomPopUpWindow;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

/**
 * 个人资料页面
 */
public class UserCenterMyInfoSetActivity extends MyActivity {
	private RelativeLayout nickname_btn;
	private TextView nickname_text;
	private TextView sex_text;
	private TextView bindphone_text;

	private RelativeLayout sex_btn;
	private RelativeLayout bindphone_btn;
	private RelativeLayout change_password_btn;
	private Button submit_btn;

	/**
	 * Created anew on every tap of the gender row and null before the first tap; itemsOnClick
	 * dismisses it.
	 */
	private SexSetBottomPopUpWindow bottom_pop;

	// 性别选择弹窗中按钮的监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so any button other than btn_1 or btn_2 just closes the
			// popup and leaves the gender label as it was.
			bottom_pop.dismiss();
			switch (v.getId()) {
			case R.id.btn_1:
				// The label text is the only record of the chosen gender; submitData maps it back
				// to a code when sending.
				sex_text.setText("男");
				break;
			case R.id.btn_2:
				sex_text.setText("女");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_myinfoset_activity);
		initView();
	}

	private void initView() {
		nickname_btn = (RelativeLayout) findViewById(R.id.myinfoset_nickname_btn);
		nickname_text = (TextView) findViewById(R.id.myinfoset_nickname);
		sex_text = (TextView) findViewById(R.id.myinfoset_sex);
		bindphone_text = (TextView) findViewById(R.id.myinfoset_bindphone);
		// When realname is null or empty, the label keeps whatever text the layout gives it.
		if(AppHolder.getInstance().getUser().getRealname()!=null&&!AppHolder.getInstance().getUser().getRealname().equals("")){
			nickname_text.setText(AppHolder.getInstance().getUser()
					.getRealname());
		}

		// Only "F" shows as female; any other code shows as male.
		if (AppHolder.getInstance().getUser().getGender().equals("F")) {
			sex_text.setText("女");
		} else {
			sex_text.setText("男");
		}

		if(AppHolder.getInstance().getUser().getMobile()!=null&&!AppHolder.getInstance().getUser().getMobile().equals("")){
			bindphone_text.setText(AppHolder.getInstance().getUser().getMobile());
		}

		change_password_btn = (RelativeLayout) findViewById(R.id.myinfoset_repassword_btn);
		nickname_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterMyInfoSetActivity.this,
						UserCenterChangeNickNameActivity.class);
				// Request code 0 matches case 0 in onActivityResult, which copies the returned
				// "nickname" extra into the label.
				startActivityForResult(intent, 0);
				AnimUtil.pageChangeInAnim(UserCenterMyInfoSetActivity.this);
			}
		});
		sex_btn = (RelativeLayout) findViewById(R.id.myinfoset_sex_btn);
		sex_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing itemsOnClick lets the popup's buttons both close it and set the gender
				// label.
				bottom_pop = new SexSetBottomPopUpWindow(UserCenterMyInfoSetActivity.this,
						itemsOnClick);
				// 从页面底部居中弹出
				bottom_pop.showAtLocation((View) findViewById(R.id.myinfoset_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		change_password_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterMyInfoSetActivity.this,
						UserCenterChangePasswordActivity.class);
				// Request code 1: an OK result from the password page closes this page as well.
				startActivityForResult(intent, 1);
				AnimUtil.pageChangeInAnim(UserCenterMyInfoSetActivity.this);
			}
		});

		bindphone_btn = (RelativeLayout) findViewById(R.id.myinfoset_bindphone_btn);
		bindphone_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone page opens only when UiUtil.checkLogin returns true; otherwise the tap
				// does nothing here.
				if (UiUtil.checkLogin(UserCenterMyInfoSetActivity.this, true)) {
					Intent intent = new Intent(UserCenterMyInfoSetActivity.this,
							UserCenterBindPhoneActivity.class);
					// Request code 2 matches case 2, which shows the returned "phone" extra.
					startActivityForResult(intent, 2);
					AnimUtil.pageChangeInAnim(UserCenterMyInfoSetActivity.this);
				}

			}
		});
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values sent are whatever the labels show right now, so a nickname returned
				// by the sub-page and a gender picked in the popup are both included; city is
				// always sent as an empty string.
				String nickname=nickname_text.getText().toString();
				String sex=sex_text.getText().toString();
				submitData(nickname,sex,"");
			}
		});
	}
	/**
	 * 提交数据
	 */
	private void submitData(final String nickname,final String sex,final String city) {
		// Both onSuccess and onFailure hide this dialog before doing anything else.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		final AjaxParams params = new AjaxParams();
		params.put("act", "userUpdateInfo");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("realname", nickname);
		// "男" becomes "M"; every other text, "女" included, becomes "F".
		if(sex.equals("男"))
			params.put("gender", "M");
		else{
			params.put("gender", "F");
		}
		params.put("cityId", city);

		Arad.http.post("http://api.store.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					HttpUtil.handleResult(t);
					// The node found under "user" in the parsed reply becomes the new global User,
					// so other pages that read AppHolder see the edited profile.
					User user = JsonUtil.node2pojo(HttpUtil.handleResult(t)
							.findValue("user"), User.class);
					AppHolder.getInstance().setUser(user);
					// The page closes only on this path; on any caught exception it stays open
					// with a toast.
					finish();
					MessageUtil.showLongToast(UserCenterMyInfoSetActivity.this,"提交成功");
					
				} catch (AradException e) {
					// AradException carries a message that is shown to the user unchanged.
					MessageUtil.showLongToast(UserCenterMyInfoSetActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					MessageUtil.showLongToast(UserCenterMyInfoSetActivity.this,"提交失败");
					e.printStackTrace();
				} catch (IOException e) {
					MessageUtil.showLongToast(UserCenterMyInfoSetActivity.this,"提交失败");
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(UserCenterMyInfoSetActivity.this,"提交失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as leaving a sub-page with back, leave every label
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				nickname_text.setText(data.getStringExtra("nickname"));
				break;
			case 1:
				finish();
				break;
			case 2:
				bindphone_text.setText(data.getStringExtra("phone"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "个人设置";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the page without submitting, so edits that were not submitted are
				// dropped.
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterMyInfoSetActivity.this);
			}
		});
		return true;
	}
}
