/*
 * Lets the user type a new nickname and hands it back to the calling activity as the "nickname"
 * extra with RESULT_OK. Nothing is sent to a server here, so the caller must apply the change. An
 * empty field shows a prompt and keeps the screen open. The back button finishes without setting a
 * result, so the caller gets Android's default canceled result.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.base.MyActivity;

public class UserCenterChangeNickNameActivity extends MyActivity{
	private EditText et_nickname;
	private Button submit_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_changenickname_activity);
		initView();
	}
	private void initView() {
		et_nickname = (EditText) findViewById(R.id.change_nickname);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the exact empty string is rejected. Text made only of spaces is accepted
				// and returned as typed.
				if(et_nickname.getText().toString().equals("")){
					MessageUtil.showLongToast(UserCenterChangeNickNameActivity.this, "请输入昵称");
				}else{
					Intent i = new Intent();
					i.putExtra("nickname", et_nickname.getText().toString());
					setResult(Activity.RESULT_OK, i);
					UserCenterChangeNickNameActivity.this.finish();
				}
			}});
	}
	@Override
	protected String getActionBarTitle() {
		return "修改昵称";
	}
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserCenterChangeNickNameActivity.this.finish();
				AnimUtil.pageChangeOutAnim(UserCenterChangeNickNameActivity.this);
			}});
		return true;
	}

}
