/*
 * A VIP upgrade screen. onCreate loads the monthly price and the privilege page path with act
 * "vip", and keeps the price in mMoney. Submit requires login, then branches on the payment type
 * chosen in the radio group; only type 1 starts an Alipay payment. That payment uses an order
 * number built from the user id and the amount parsed from mMoney. When the payment callback
 * reports success, paySuccess posts act "vip" with the user id, marks the cached user as VIP and
 * closes the screen.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.aliply.AliplyPay;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * VIP界面
 */
public class UserCenterVipActivity extends MyActivity {

	private TextView vip_money;
	private WebView intro_webview;
	private Button submit_btn;
	/**
	 * Starts at 1, so the Alipay path applies if the group never reports a change.
	 */
	private RadioGroup pay_group;

	/**
	 * 1：支付宝 2：银联 3：财付通
	 */
	private int mPayType = 1;

	/**
	 * vip费用
	 */
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_vip_activity);

		initView();
		// initView must run first because the loadData callbacks write into vip_money and
		// intro_webview.
		loadData();
	}

	private void initView() {
		vip_money = (TextView) findViewById(R.id.vip_money);
		intro_webview = (WebView) findViewById(R.id.vip_intro_webview);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		pay_group = (RadioGroup) findViewById(R.id.pay_group);
		pay_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int flag) {
						// Unknown ids leave mPayType unchanged.
						switch (flag) {
						case R.id.radiobutton_zhifubao:
							mPayType = 1;
							break;
						case R.id.radiobutton_yinlian:
							mPayType = 2;
							break;
						case R.id.radiobutton_caifutong:
							mPayType = 3;
							break;
						}
					}
				});
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When the login check returns false, nothing else happens on this tap.
				if (UiUtil.checkLogin(UserCenterVipActivity.this, true)) {
					switch (mPayType) {
					case 1:// 支付宝支付
						// The listener acts only on success; a failed or cancelled payment
						// produces no request and no message here.
						AliplyPay aliplyPay = new AliplyPay(UserCenterVipActivity.this,
								new AliplyPay.PayStateListener() {

									@Override
									public void doAfterAliplyPay(
											boolean isSuccess) {
										if (isSuccess) {
											paySuccess();
										}
									}
								});
						// mMoney is null until loadData succeeds, so a tap before loading
						// finishes, or after loading fails, only shows this message.
						if (mMoney == null || mMoney.equals("")) {
							MessageUtil.showLongToast(
									UserCenterVipActivity.this, "金额有误，请重试");
						} else {
							// For example, a stored money of "30" is passed as 30.0.
							aliplyPay.pay(UiUtil.getOrderNum(AppHolder.getInstance().getUser().getId()),
									"升级为VIP", Double.parseDouble(mMoney));
						}
						break;
					case 2:// 银联支付
						MessageUtil.showLongToast(UserCenterVipActivity.this,
								"银联支付暂未开放");
						break;
					case 3:// 财付通支付
						MessageUtil.showLongToast(UserCenterVipActivity.this,
								"财付通支付暂未开放");
						break;
					}
				}

			}
		});
	}

	/**
	 * 付款成功，提交服务器进行充值
	 */
	private void paySuccess() {
		final Dialog dialog = UiUtil.showLoadingDialog(
				UserCenterVipActivity.this, "正在提交付款信息");
		AjaxParams params = new AjaxParams();
		params.put("act", "vip");
		// Same act as loadData, with the user id added to identify whose account to upgrade.
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post("http://www.lifeservice.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(
									UserCenterVipActivity.this, "恭喜您升级为VIP");
							// Only the in-memory user object is changed; the VIP flag becomes
							// visible to other screens through AppHolder.
							AppHolder.getInstance().getUser().setIsVip("1");
							finish();
						} catch (AradException e) {
							// On a server-reported error two messages are shown back to back: the
							// server's text, then the contact-support notice.
							MessageUtil.showLongToast(
									UserCenterVipActivity.this, e.getMessage());
							MessageUtil.showLongToast(
									UserCenterVipActivity.this,
									"付款信息提交失败，请联系客服");
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MessageUtil.showLongToast(UserCenterVipActivity.this,
								"付款信息提交失败，请联系客服");
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 加载VIP信息
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(
				UserCenterVipActivity.this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "vip");
		Arad.http.post("http://www.lifeservice.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							JsonNode nodes = HttpUtil.handleResult(t);
							// For example, money "30" is shown as "30元/月".
							mMoney = nodes.get("money").asText();
							vip_money.setText(mMoney + "元/月");
							// The privilege value is a path appended to the fixed host and shown
							// in the embedded web view.
							intro_webview.loadUrl("http://www.lifeservice.example/"
									+ nodes.get("privilege").asText());
						} catch (AradException e) {
							MessageUtil.showLongToast(
									UserCenterVipActivity.this, e.getMessage());
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The loading error text comes from string resources rather than a
						// literal.
						MessageUtil.showLongToast(UserCenterVipActivity.this,
								UserCenterVipActivity.this.getResources()
										.getString(R.string.getdata_error));
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	@Override
	protected String getActionBarTitle() {
		return "升级为VIP";
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterVipActivity.this);
			}
		});
		return true;
	}
}
