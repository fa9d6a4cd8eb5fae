/*
 * Shows the outcome of a Dinpay payment and, only when it succeeded, reports it once through
 * MyApplication.sendPayResult as the page closes. Both close buttons go through finish(), which
 * sends getPayWhat() before the activity ends. Subclasses change only that code.
 */
package com.ixvitra.zdsh;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.utils.AnimUtil;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.base.MyApplication;

/**
 * 智付支付结果（团购）。支付成功时，离开本页面时把结果交给支付页面注册的Handler（what见getPayWhat）
 */
public class MerchantPayResultActivity extends MyActivity {

	private boolean paid;
	/**
	 * Set on the first send, so a second finish() call cannot report the same payment twice.
	 */
	private boolean sent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_pay_result_activity);
		// A missing extra counts as unpaid, and then nothing is ever reported.
		paid = getIntent().getBooleanExtra(DinpayChannelActivity.EXTRA_PAID, false);
		((TextView) findViewById(R.id.pay_result_text)).setText(paid ? "支付成功" : "支付未完成");
		findViewById(R.id.pay_result_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(MerchantPayResultActivity.this);
			}
		});
	}

	/**
	 * 交给Handler的what：1团购，2商城，3外卖
	 */
	protected int getPayWhat() {
		return 1;
	}

	@Override
	public void finish() {
		// Runs on every exit that goes through finish(), not just the buttons; the paid result is
		// sent before super.finish().
		if (paid && !sent) {
			sent = true;
			((MyApplication) getApplication()).sendPayResult(getPayWhat());
		}
		super.finish();
	}

	@Override
	protected String getActionBarTitle() {
		return "支付结果";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(MerchantPayResultActivity.this);
			}
		});
		return true;
	}
}
