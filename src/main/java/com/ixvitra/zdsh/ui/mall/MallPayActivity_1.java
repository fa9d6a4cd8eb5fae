/*
 * Shows a mall order form for one product, lets the user set quantity, delivery time, address,
 * phone and coupon, and then submits the order. onCreate reads the product id, binds the views and
 * posts a payTeam request. Its reply fills mDetail and mCoupon, which setDatatoView draws.
 * Quantity flows from the plus and minus buttons and the text field into mNum, and every valid
 * text change redraws the total from mDetail. Address choice and phone binding come back through
 * onActivityResult by request code, the delivery popup writes mSendType, and submission posts
 * submitOrders and opens MallPayActivity_2 with the order the server returns.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.Order;
import com.ixvitra.zdsh.entity.Pay1;
import com.ixvitra.zdsh.entity.PayCoupon;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterBindPhoneActivity;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

public class MallPayActivity_1 extends MyActivity {
	private TextView text_name, text_pre_price, text_total_price, bind_phone,
			 bind_newPhone_text, text_tui, text_guo, coupon_text,
			text_trans_price, address_name, address_phone, address_addr,
			address_zipcode, address_edit, sendtype_text;
	private ImageView plus_btn, minus_btn, img_tui, img_guo;
	private EditText et_num;
	private Button submit_btn;
	private CheckBox coupon_box;
	private RelativeLayout sendtype_btn;
	private LinearLayout address_btn;

	/**
	 * Quantity ordered, kept within 1 to 500 by the buttons and the text watcher; it is sent as
	 * num on submit and multiplied into the total.
	 */
	private int mNum = 1;
	/**
	 * Delivery time, sent as the time parameter; it starts at the no-preference label and is
	 * replaced only by the popup's items.
	 */
	private String mSendType = "不限";

	/**
	 * Stays null until loadData's reply parses; the submit button and the text watcher check it,
	 * and onActivityResult writes the chosen address into it.
	 */
	private Pay1 mDetail;
	/**
	 * Coupon from the same reply; setDatatoView and submitOrder treat it as usable only when its
	 * id is non-null and non-empty.
	 */
	private PayCoupon mCoupon;

	private EditText et_attach;

	private String productId;//商品id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_pay_1_activity);

		// The id comes from the launching intent and is reused by both the load request and the
		// submit request.
		productId = this.getIntent().getStringExtra("productId");
		initView();
		// Views are bound first so the load callback can write into them.
		loadData();
	}

	/**
	 * 加载订单详细信息
	 */
	private void loadData() {
		// The dialog is hidden in both onSuccess and onFailure, so it closes however the request
		// ends.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "payTeam");
		params.put("id", productId);
		params.put("userId", AppHolder.getInstance().getUser().getId());
		params.put("type", "2");

		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					// handleResult either returns the parsed JSON or throws AradException, whose
					// message is shown as a toast; findValue looks up team and coupon anywhere in
					// the tree.
					JsonNode node = HttpUtil.handleResult(t);
					mDetail = JsonUtil.node2pojo(node.findValue("team"),
							Pay1.class);
					mCoupon = JsonUtil.node2pojo(node.findValue("coupon"),
							PayCoupon.class);

					// Drawing happens only when both objects parsed; on any exception nothing is
					// drawn and mDetail may stay null.
					setDatatoView();
				} catch (AradException e) {
					MessageUtil.showLongToast(MallPayActivity_1.this,
							e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(MallPayActivity_1.this, "数据加载失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void setDatatoView() {
		text_name.setText(mDetail.getTitle());
		text_pre_price.setText(mDetail.getTeamPrice() + "元");
		// Uses whatever mNum holds when the reply arrives, because the watcher skips pricing
		// before load; the coupon box starts unchecked, so no discount is shown yet.
		text_total_price.setText(getTotalPrice() + "元");

		// A complete saved address shows its four lines and hides the edit prompt; otherwise only
		// the prompt is shown, so the user can pick an address through address_btn.
		if (checkOrderInfo(false)) {
			address_name.setVisibility(View.VISIBLE);
			address_phone.setVisibility(View.VISIBLE);
			address_addr.setVisibility(View.VISIBLE);
			address_zipcode.setVisibility(View.VISIBLE);
			address_edit.setVisibility(View.GONE);

			address_name.setText("姓名：" + mDetail.getAddress().getName());
			address_phone.setText("电话：" + mDetail.getAddress().getPhone());
			address_addr.setText("地址：" + mDetail.getAddress().getAddress());
			address_zipcode.setText("邮编：" + mDetail.getAddress().getZipcode());
		} else {
			address_name.setVisibility(View.GONE);
			address_phone.setVisibility(View.GONE);
			address_addr.setVisibility(View.GONE);
			address_zipcode.setVisibility(View.GONE);
			address_edit.setVisibility(View.VISIBLE);
		}

		// An empty mobile shows the bind-new-number prompt instead of a number; onActivityResult
		// case 1 fills bind_phone later.
		if (mDetail.getMobile().equals("")) {
			bind_newPhone_text.setText("绑定新手机号");
		} else {
			bind_phone.setText(mDetail.getMobile());
		}

		// Atwill and Expired are flags where only exactly Y counts as supported; any other value
		// shows the unsupported icon and text.
		if (mDetail.getAtwill().equals("Y")) {
			img_tui.setImageResource(R.drawable.bt_tui);
			text_tui.setText(R.string.support_suishi_tui);
		} else {
			img_tui.setImageResource(R.drawable.bt_tui_no);
			text_tui.setText(R.string.not_support_suishi_tui);
		}

		if (mDetail.getExpired().equals("Y")) {
			img_guo.setImageResource(R.drawable.bt_guo);
			text_guo.setText(R.string.support_guoqi_tui);
		} else {
			img_guo.setImageResource(R.drawable.bt_guo_no);
			text_guo.setText(R.string.not_support_guoqi_tui);
		}

		// The checkbox appears only for a coupon with a non-empty id; its money is what the
		// checkbox listener and the text watcher later subtract.
		if (mCoupon != null && mCoupon.getId() != null
				&& !mCoupon.getId().equals("")) {
			coupon_text.setText("使用优惠券，可抵消￥" + mCoupon.getMoney() + "元");
			coupon_box.setVisibility(View.VISIBLE);
		} else {
			coupon_text.setText("没有可以使用的优惠券");
			coupon_box.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测订单收货信息设置的详细性
	 * 
	 * @param isShowToast
	 */
	private boolean checkOrderInfo(boolean isShowToast) {
		// Returns false when the current address's name, phone or address is null or empty. With
		// isShowToast true, as on submit, it also asks the user to add receiver info, while
		// setDatatoView passes false only to choose what to display.
		boolean result = true;
		if ((mDetail.getAddress().getName() == null || mDetail.getAddress()
				.getName().equals(""))
				|| (mDetail.getAddress().getPhone() == null || mDetail
						.getAddress().getPhone().equals(""))
				|| (mDetail.getAddress().getAddress() == null || mDetail
						.getAddress().getAddress().equals(""))
				|| (mDetail.getAddress().getAddress() == null || mDetail
						.getAddress().getAddress().equals(""))) {
			result = false;
			if (isShowToast) {
				MessageUtil.showLongToast(MallPayActivity_1.this, "请添加收货人信息");
			}
		}
		return result;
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
				finish();
				// The exit animation is applied right after finish, so it plays as this page
				// closes.
				AnimUtil.pageChangeOutAnim(MallPayActivity_1.this);
			}
		});
		return true;
	}

	private void initView() {
		text_name = (TextView) findViewById(R.id.mall_pay_name);
		text_pre_price = (TextView) findViewById(R.id.mall_pay_preprice);
		text_total_price = (TextView) findViewById(R.id.mall_pay_totalprice);

		minus_btn = (ImageView) findViewById(R.id.mall_pay_btn_minus);
		plus_btn = (ImageView) findViewById(R.id.mall_pay_btn_plus);
		et_num = (EditText) findViewById(R.id.mall_pay_num);

		submit_btn = (Button) findViewById(R.id.mall_submit_btn);

		bind_phone = (TextView) findViewById(R.id.mall_pay_bindphone);

		text_trans_price = (TextView) findViewById(R.id.mall_pay_transprice);

		img_tui = (ImageView) findViewById(R.id.img_tui);
		img_guo = (ImageView) findViewById(R.id.img_guo);
		text_tui = (TextView) findViewById(R.id.text_tui);
		text_guo = (TextView) findViewById(R.id.text_guo);

		address_name = (TextView) findViewById(R.id.address_name);
		address_phone = (TextView) findViewById(R.id.address_phone);
		address_addr = (TextView) findViewById(R.id.address_addr);
		address_zipcode = (TextView) findViewById(R.id.address_zipcode);
		address_btn = (LinearLayout) findViewById(R.id.address_btn);
		address_edit = (TextView) findViewById(R.id.address_edit_btn);

		sendtype_btn = (RelativeLayout) findViewById(R.id.mall_pay_sendtype_btn);
		sendtype_text = (TextView) findViewById(R.id.mall_pay_sendtype);

		et_attach = (EditText) findViewById(R.id.mall_pay_attach);
		bind_newPhone_text = (TextView) findViewById(R.id.mall_pay_bindphone_text);

		coupon_text = (TextView) findViewById(R.id.mall_pay_coupon_text);
		coupon_box = (CheckBox) findViewById(R.id.mall_pay_coupon_box);

		coupon_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking subtracts the coupon money from the current total through
						// Arith.sub, and unchecking redraws the plain total; the watcher repeats
						// the same choice when quantity changes.
						if (isChecked) {
							text_total_price.setText(Arith.sub(getTotalPrice(),
									mCoupon.getMoney()) + "元");
						} else {
							text_total_price.setText(getTotalPrice() + "元");
						}
					}
				});

		findViewById(R.id.mall_pay_bindp_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only a logged-in user is sent to phone binding; request code 1 routes
						// the new number back to bind_phone.
						if (UiUtil.checkLogin(MallPayActivity_1.this, true)) {
							Intent intent = new Intent(MallPayActivity_1.this,
									UserCenterBindPhoneActivity.class);
							startActivityForResult(intent, 1);
							AnimUtil.pageChangeInAnim(MallPayActivity_1.this);
						}
					}
				});

		sendtype_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, and itemsOnClick dismisses it and records the
				// choice, so bottom_pop is always set before an item can be clicked.
				bottom_pop = new SendTypeBottomPop(MallPayActivity_1.this,
						itemsOnClick);
				bottom_pop.showAtLocation(sendtype_btn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		address_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 marks the address picker, whose extras onActivityResult copies
				// into mDetail's address.
				Intent intent = new Intent(MallPayActivity_1.this,
						MallAddressChooseActivity.class);
				startActivityForResult(intent, 0);
				AnimUtil.pageChangeInAnim(MallPayActivity_1.this);
			}
		});

		minus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lower bound is 1; setText fires the text watcher, which stores the value and
				// redraws the total.
				if (mNum > 1) {
					mNum--;
					et_num.setText(mNum + "");
				} else {
					MessageUtil.showLongToast(MallPayActivity_1.this, "数量至少为1");
				}
			}
		});

		plus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upper bound of 500 matches the text watcher's check.
				if (mNum < 500) {
					mNum++;
					et_num.setText(mNum + "");
				} else {
					MessageUtil.showLongToast(MallPayActivity_1.this, "数量最多为500");
				}
			}
		});

		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A typed number keeps the buttons' limits of 1 to 500: one outside them is told and
				// put back. There is no price until the detail has loaded.
				if (!et_num.getText().toString().equals("")) {
					// An entry longer than three characters is treated as 501 without parsing. For
					// example, 1000 becomes 501 and is rejected as too many, 0 is rejected as too
					// few, and 42 is stored.
					int num = et_num.length() > 3 ? 501 : Integer.parseInt(et_num.getText().toString());
					if (num < 1 || num > 500) {
						MessageUtil.showLongToast(MallPayActivity_1.this, num < 1 ? "数量至少为1" : "数量最多为500");
						// Resetting the text to the last valid mNum re-enters this listener with
						// an in-range value, which then passes and redraws the total.
						et_num.setText(mNum + "");
						return;
					}
					mNum = num;
					// Before the detail loads only mNum changes; after that the total is redrawn,
					// with the coupon subtracted when the box is checked.
					if (mDetail != null)
						text_total_price.setText((coupon_box.isChecked() ? Arith.sub(getTotalPrice(), mCoupon.getMoney()) : getTotalPrice()) + "元");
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
				// Submission needs loaded details and a complete address; a failed address check
				// shows a toast instead.
				if (mDetail != null && checkOrderInfo(true)) {
					submitOrder();
				}
			}
		});
	}

	/**
	 * Unit team price combined with mNum through Arith.mul; callers reach it only after mDetail is
	 * loaded.
	 */
	private double getTotalPrice() {
		return Arith.mul(mDetail.getTeamPrice(), mNum);
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");

		AjaxParams params = new AjaxParams();
		params.put("act", "submitOrders");
		params.put("id", productId);
		params.put("userId", AppHolder.getInstance().getUser().getId());
		params.put("num", mNum + "");
		params.put("type", "2");
		params.put("time", mSendType);
		params.put("remark", et_attach.getText().toString());
		// The address id is the one from the load reply, or the one from the picker that
		// onActivityResult stored.
		params.put("addressId", mDetail.getAddress().getId());
		// 优惠券ID
		if (coupon_box.isChecked() && mCoupon != null
				&& mCoupon.getId() != null && !mCoupon.getId().equals("")) {
			params.put("couponId", mCoupon.getId());
		}

		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					// The returned order, not the local state, supplies every extra for
					// MallPayActivity_2, including prices, balances and the delivery address.
					JsonNode node = HttpUtil.handleResult(t);
					Order order = JsonUtil.node2pojo(node.findValue("order"),
							Order.class);
					Intent intent = new Intent(MallPayActivity_1.this,
							MallPayActivity_2.class);
					intent.putExtra("title", order.getTitle());
					intent.putExtra("orderId", order.getId());
					intent.putExtra("num", order.getNum());
					intent.putExtra("onePrice", order.getPrice());
					intent.putExtra("totalPrice", order.getMoney());
					intent.putExtra("userMoney", order.getUserMoney());
					intent.putExtra("cardMoney", order.getCardMoney());
					intent.putExtra("vouchers", order.getVouchers());
					intent.putExtra("send_name", order.getAddress().getName());
					intent.putExtra("send_phone", order.getAddress().getPhone());
					intent.putExtra("send_addr", order.getAddress()
							.getAddress());
					intent.putExtra("send_zipcode", order.getAddress()
							.getZipcode());

					startActivity(intent);
					AnimUtil.pageChangeInAnim(MallPayActivity_1.this);
				} catch (AradException e) {
					// This exact error message is replaced by a prompt to bind a phone number
					// first; any other message is shown as it is.
					if (e.getMessage().equals("未知错误222")) {
						MessageUtil.showLongToast(MallPayActivity_1.this,
								"尊敬的顾客，您未绑定手机号，请先绑定手机号");
					} else {
						MessageUtil.showLongToast(MallPayActivity_1.this,
								e.getMessage());
					}
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(MallPayActivity_1.this, "提交失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Results that are not RESULT_OK change nothing. Code 0 copies the chosen address into
		// mDetail and shows it as setDatatoView does for a complete one; code 1 shows the bound
		// phone.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				mDetail.getAddress().setId(intent.getStringExtra("addressId"));
				mDetail.getAddress()
						.setName(intent.getStringExtra("addressName"));
				mDetail.getAddress().setPhone(
						intent.getStringExtra("addressPhone"));
				mDetail.getAddress().setAddress(intent.getStringExtra("addressAddr"));
				mDetail.getAddress().setZipcode(intent.getStringExtra("addressZipcode"));

				address_name.setVisibility(View.VISIBLE);
				address_phone.setVisibility(View.VISIBLE);
				address_addr.setVisibility(View.VISIBLE);
				address_zipcode.setVisibility(View.VISIBLE);
				address_edit.setVisibility(View.GONE);

				address_name.setText("姓名：" + mDetail.getAddress().getName());
				address_phone.setText("电话：" + mDetail.getAddress().getPhone());
				address_addr.setText("地址：" + mDetail.getAddress().getAddress());
				address_zipcode.setText("邮编：" + mDetail.getAddress().getZipcode());
				break;

			case 1:
				bind_phone.setText(intent.getStringExtra("phone"));
				break;
			}
		}
	}

	/*************************** PopWindow *******************************************/

	private SendTypeBottomPop bottom_pop;

	/**
	 * Shared handler for the delivery popup's three buttons: it closes the popup, maps the button
	 * to a label and shows the label. An unknown id leaves mSendType as it was but still redraws
	 * the text.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			bottom_pop.dismiss();
			switch (v.getId()) {
			case R.id.btn_1:
				mSendType = "周末送货";
				break;

			case R.id.btn_2:
				mSendType = "工作日送货";
				break;

			case R.id.btn_3:
				mSendType = "不限";
				break;

			default:
				break;
			}
			sendtype_text.setText(mSendType);
		}
	};
}
