/*
 * Lets the user type a free-text remark and hands it back to the caller as the "remark" extra with
 * RESULT_OK when submit is tapped. The back button finishes without setting any result, so the
 * caller gets no remark on that path.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;

public class WaiMaiAddRemarkActivity extends WaiMaiMyActivity implements OnClickListener {
	private EditText et_remark;// 备注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_addremark_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.submit_btn).setOnClickListener(this);
		et_remark = (EditText) findViewById(R.id.remark_content);
	}

	@Override
	protected String getActionBarTitle() {
		return "添加备注";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiAddRemarkActivity.this);
			}
		});
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			Intent data = new Intent();
			// An empty field still returns RESULT_OK with an empty string, so callers receive ""
			// rather than no extra.
			data.putExtra("remark", et_remark.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			AnimUtil.pageChangeOutAnim(WaiMaiAddRemarkActivity.this);
			break;
		default:
			break;
		}
	}
}
