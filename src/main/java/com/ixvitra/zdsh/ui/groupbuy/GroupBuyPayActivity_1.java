/*
 * Shows the order form for one group-buy product. It loads the product's price, bound phone and
 * refund terms for the productId from the intent, lets the user pick a quantity from 1 to 500 and
 * submits the order. On success it opens GroupBuyPayActivity_2 with the order's figures. mDetail
 * stays null until the first load succeeds, and both the total price and submitting wait for it.
 * The bind-phone button opens UserCenterBindPhoneActivity with request code 1, and the returned
 * phone is shown.
 */
package com.ixvitra.zdsh.ui.groupbuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.Order;
import com.ixvitra.zdsh.entity.Pay1;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterBindPhoneActivity;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

public class GroupBuyPayActivity_1 extends MyActivity {

	private TextView text_name, text_pre_price, text_total_price, bind_phone,
			bind_newPhone_text, text_tui, text_guo;
	private ImageView minus_btn, plus_btn, img_tui, img_guo;
	private EditText et_num;
	private Button submit_btn;

	/**
	 * Taken from the intent extra "productId" and sent as id in both requests.
	 */
	private String productId;
	/**
	 * The quantity being ordered. The buttons and the text watcher keep it between 1 and 500, and
	 * it is sent as num on submit.
	 */
	private int mNum = 1;

	/**
	 * Null until the payTeam response is parsed; getTotalPrice and submitOrder both read it.
	 */
	private Pay1 mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupbuy_pay_1_activity);
		productId = getIntent().getStringExtra("productId");
		initView();

		loadData();
	}

	private void loadData() {
		// Shown during the request and hidden in both callbacks.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在获取信息");
		AjaxParams params = new AjaxParams();
		params.put("act", "payTeam");
		params.put("id", productId);
		params.put("userId", AppHolder.getInstance().getUser().getId());
		// The same type value "1" is sent again by submitOrder.
		params.put("type", "1");
		Arad.http.post("http://www.groupbuy.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							JsonNode node = HttpUtil.handleResult(t);

							// The "team" node of the response is mapped to Pay1, and the views are
							// filled only after this succeeds.
							mDetail = JsonUtil.node2pojo(
									node.findValue("team"),
									Pay1.class);

							setDatatoView();

						} catch (AradException e) {
							MessageUtil.showLongToast(
									GroupBuyPayActivity_1.this, e.getMessage());
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						MessageUtil.showLongToast(GroupBuyPayActivity_1.this,
								"信息获取失败");
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 获取总价
	 */
	private double getTotalPrice() {
		// The unit price combined with mNum through Arith.mul; callers append 元 for display.
		return Arith.mul(mDetail.getTeamPrice(), mNum);
	}

	private void setDatatoView() {

		text_name.setText(mDetail.getTitle());
		text_pre_price.setText(mDetail.getTeamPrice() + "元");
		text_total_price.setText(getTotalPrice() + "元");
		// An empty mobile shows the bind prompt in bind_newPhone_text; otherwise the number goes
		// into bind_phone, which is a different view.
		if (mDetail.getMobile().equals(""))
			bind_newPhone_text.setText("绑定新手机号");
		else
			bind_phone.setText(mDetail.getMobile());

		// 是否随时退
		if (mDetail.getAtwill().equals("Y")) {
			img_tui.setImageResource(R.drawable.bt_tui);
			text_tui.setText(R.string.support_suishi_tui);
		} else {
			img_tui.setImageResource(R.drawable.bt_tui_no);
			text_tui.setText(R.string.not_support_suishi_tui);
		}

		// Only "Y" counts as supported, and any other value shows the not-supported icon and text.
		if (mDetail.getExpired().equals("Y")) {
			img_guo.setImageResource(R.drawable.bt_guo);
			text_guo.setText(R.string.support_guoqi_tui);
		} else {
			img_guo.setImageResource(R.drawable.bt_guo_no);
			text_guo.setText(R.string.not_support_guoqi_tui);
		}

	}

	private void initView() {

		text_name = (TextView) findViewById(R.id.groupbuy_pay_name);
		text_pre_price = (TextView) findViewById(R.id.groupbuy_pay_preprice);
		text_total_price = (TextView) findViewById(R.id.groupbuy_pay_totalprice);
		minus_btn = (ImageView) findViewById(R.id.groupbuy_pay_btn_minus);
		plus_btn = (ImageView) findViewById(R.id.groupbuy_pay_btn_plus);
		et_num = (EditText) findViewById(R.id.groupbuy_pay_num);
		submit_btn = (Button) findViewById(R.id.groupbuy_submit_btn);
		bind_phone = (TextView) findViewById(R.id.groupbuy_pay_bindphone);

		img_tui = (ImageView) findViewById(R.id.img_tui);
		img_guo = (ImageView) findViewById(R.id.img_guo);
		text_tui = (TextView) findViewById(R.id.text_tui);
		text_guo = (TextView) findViewById(R.id.text_guo);
		bind_newPhone_text = (TextView) findViewById(R.id.groupbuy_pay_bindphone_text);

		// Login is checked first; request code 1 is the case onActivityResult handles.
		findViewById(R.id.groupbuy_pay_bindp_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (UiUtil.checkLogin(GroupBuyPayActivity_1.this, true)) {
							Intent intent = new Intent(
									GroupBuyPayActivity_1.this,
									UserCenterBindPhoneActivity.class);
							startActivityForResult(intent, 1);
							AnimUtil.pageChangeInAnim(GroupBuyPayActivity_1.this);
						}
					}
				});

		minus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the text fires the watcher, which stores the value again and refreshes
				// the total.
				if (mNum > 1) {
					mNum--;
					et_num.setText(mNum + "");
				} else {
					MessageUtil.showLongToast(GroupBuyPayActivity_1.this,
							"数量至少为1");
				}
			}
		});

		plus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 500 is the same upper bound the text watcher enforces.
				if (mNum < 500) {
					mNum++;
					et_num.setText(mNum + "");
				} else {
					MessageUtil.showLongToast(GroupBuyPayActivity_1.this,
							"数量最多为500");
				}
			}
		});

		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text leaves mNum and the total unchanged. A typed number keeps the buttons'
				// limits of 1 to 500: one outside them is told and put back.
				if (!et_num.getText().toString().equals("")) {
					// More than three characters maps straight to 501, so "1000" or a longer
					// string fails the range check without being parsed.
					int num = et_num.length() > 3 ? 501 : Integer
							.parseInt(et_num.getText().toString());
					if (num < 1 || num > 500) {
						MessageUtil.showLongToast(GroupBuyPayActivity_1.this, num < 1 ? "数量至少为1" : "数量最多为500");
						// Restoring the last valid quantity fires this watcher again, and that
						// value passes the check.
						et_num.setText(mNum + "");
						return;
					}
					mNum = num;
					// There is no price until the detail has loaded.
					if (mDetail != null)
						text_total_price.setText(getTotalPrice() + "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing can be ordered until the detail has loaded.
				if (mDetail != null)
					submitOrder();

			}

		});

	}

	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a completed result counts; request code 1 comes from the bind-phone button, and its
		// "phone" extra replaces the shown number.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				bind_phone.setText(intent.getStringExtra("phone"));
				break;

			default:
				break;
			}
		}
	}

	private void submitOrder() {
		// Hidden in both callbacks, before the response is handled.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "submitOrders");
		params.put("id", productId);
		params.put("userId", AppHolder.getInstance().getUser().getId());
		params.put("num", mNum + "");
		params.put("type", "1");
		// The address id comes from the loaded detail, which is why the submit button waits for
		// mDetail.
		params.put("addressId", mDetail.getAddress().getId());

		Arad.http.post("http://www.groupbuy.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						try {
							JsonNode node = HttpUtil.handleResult(t);
							// The "order" node is mapped to Order, and its fields are forwarded to
							// the payment screen as extras.
							Order order =  JsonUtil
									.node2pojo(
											node.findValue("order"),
											Order.class);

							Intent intent = new Intent(
									GroupBuyPayActivity_1.this,
									GroupBuyPayActivity_2.class);
							

							//商品标题
							intent.putExtra("title", order.getTitle());
							//订单id
							intent.putExtra("orderId", order.getId());
							//购买数
							intent.putExtra("num", order.getNum());
							//单价
							intent.putExtra("onePrice", order.getPrice());
							//总价
							intent.putExtra("totalPrice", order.getMoney());
							
							// The balance, card and voucher amounts are passed on so the next
							// screen can offer them as ways to pay.
							intent.putExtra("userMoney", order.getUserMoney());
							intent.putExtra("cardMoney", order.getCardMoney());
							intent.putExtra("vouchers", order.getVouchers());
							//是否有卡券
							intent.putExtra("isCardMoney", order.getIsCardMoney());
							//是否有抵用券
							intent.putExtra("isVouchers", order.getIsVouchers());
							startActivity(intent);
							AnimUtil.pageChangeInAnim(GroupBuyPayActivity_1.this);

						} catch (AradException e) {			
							// Four known server messages each get a customer-facing toast: out of
							// stock, already bought a limited item, quantity over the limit, and
							// phone not bound. Any other message is only logged.
							android.util.Log.d("sss", e.getMessage());
							if (e.getMessage().equals("未知错误006")) {
								MessageUtil.showLongToast(
										GroupBuyPayActivity_1.this, "尊敬的顾客，十分抱歉，该商品库存不足");
							}else if(e.getMessage().equals("未知错误005")){
								MessageUtil.showLongToast(
										GroupBuyPayActivity_1.this, "尊敬的顾客，该商品属于限购系列，您已购买过，谢谢");
							}else if(e.getMessage().equals("未知错误004")){
								MessageUtil.showLongToast(
										GroupBuyPayActivity_1.this, "尊敬的顾客，您购买的数量超出限购的数量，请修改购买数量，谢谢");
							}else if(e.getMessage().equals("未知错误222")){
								MessageUtil.showLongToast(
										GroupBuyPayActivity_1.this, "尊敬的顾客，您未绑定手机号，请先绑定手机号");
							}
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network-level failure gets a generic toast, and the dialog is hidden.
						MessageUtil.showLongToast(GroupBuyPayActivity_1.this,
								"提交失败");
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	@Override
	protected String getActionBarTitle() {
		return "提交订单";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupBuyPayActivity_1.this.finish();
				AnimUtil.pageChangeOutAnim(GroupBuyPayActivity_1.this);
			}
		});
		return true;
	}

}
