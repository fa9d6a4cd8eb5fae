/*
 * Shows one message's title, creation time and description, fetched by posting act=newsDetails
 * with the id the list screen passes as the msgId extra. initView must run before loadData,
 * because loadData sends msgId and fills the text views that initView finds.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

public class UserCenterMessageDetailActivity extends MyActivity {

	private TextView text_title;
	private TextView text_time;
	private TextView text_discraption;
	private String msgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_message_detail_activity);
		initView();
		loadData();
	}

	private void initView() {
		msgId = getIntent().getStringExtra("msgId");
		text_title = (TextView) findViewById(R.id.message_detail_title);
		text_time = (TextView) findViewById(R.id.message_detail_time);
		text_discraption = (TextView) findViewById(R.id.message_detail_discraptrion);
	}

	private void loadData() {
		// The loading dialog opened here is closed in both callbacks, on failure after the toast.
		final Dialog dialog = UiUtil.showLoadingDialog(this,
				"正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "newsDetails");
		params.put("id", msgId);
		Arad.http.post("http://www.service.example/mobile.do",params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(UserCenterMessageDetailActivity.this, "加载失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					// handleResult throws AradException for a failed response. That is shown as a
					// toast and leaves the three fields unchanged. On success, each field is read
					// by its key with get(...).asText().
					JsonNode datas = HttpUtil.handleResult(t);
					text_title.setText(datas.get("title").asText());
					text_time.setText(datas.get("createtime").asText());
					text_discraption.setText(datas.get("description").asText());

				} catch (AradException e) {
					MessageUtil.showLongToast(UserCenterMessageDetailActivity.this,
							e.getMessage());
				}
				super.onSuccess(t);
			}

		});
	}

	@Override
	protected String getActionBarTitle() {
		return "消息详情";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterMessageDetailActivity.this);

			}
		});
		return true;
	}
}
