/*
 * Lets the user confirm a takeout order: pick the delivery address, arrival time, remark and
 * online or pay-on-delivery, and apply account balance, card money and vouchers. Each amount box
 * feeds a TextWatcher that calls a setter; the setter recomputes the remaining due through
 * shouldPay(), which also stores it in lastMoney. On submit, orders that are offline or already
 * fully covered go straight to submitData. Other orders first post the deducted amounts in
 * beforepay, then open the Alipay or Dinpay flow chosen by mPayType. Payment results come back
 * through the two Handlers, which call submitData again with a type code for that path.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Result;
import com.ixvitra.zdsh.entity.OrderInfo;
import com.ixvitra.zdsh.entity.WaiMaiOrderAddress;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.aliply.AliplyPay;
import com.ixvitra.zdsh.ui.base.MyApplication;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.DigestUtils;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiMaiOrderConfirmActivity extends WaiMaiMyActivity implements
		View.OnClickListener {

	/**
	 * Amounts typed into the three deduction boxes; shouldPay() subtracts all three from the
	 * discounted price, so each setter must update its field before recomputing.
	 */
	private double userMoney_use = 0;
	private double cardMoney_use = 0;
	private double vouchers_use = 0;

	private WaiMaiOrderAddress mOrderAddress;
	private TextView address, arriveTime, remark, text_userMoney, text_cardMoney, text_vouchers, text_total_price;
	private TextView text_lastxuMoney, text_lastMoney;
	private ImageView after_pay_box, online_pay_box;
	/**
	 * "online" or "offline"; submitData and onClick branch on this exact string.
	 */
	private String pay_way;

	private String comName;
	
	private EditText et_userMoney, et_cardMoney, et_vouchers;
	/** 是否支持在线支付 */
	private String isPay;

	private RadioGroup pay_group;

	/**
	 * Shows the first-order discount text from mOrderAddress, or is hidden when there is none.
	 */
	private TextView mFisrtPayTextView;

	// 剩余应付金额
	private double lastMoney;
	/**
	 * Selects the gateway beforepay opens after the server accepts the amounts: "zhipay" runs
	 * zhipay(), "pay" runs pay().
	 */
	public String paybool = "zhipay";

	public static final int REQUEST_REMARK = 0;
	public static final int REQUEST_ADD_ADDRESS = 1;
	public static final int REQUEST_CHOOSE_ADDRESS = 2;

	/**
	 * Holds the application so the same handler registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private MyApplication mApplication = null;

	/** 选择的支付方式 */
	private short mPayType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_order_confirm_activity);
		initView();
		mApplication = (MyApplication) getApplication();
		// From here until onDestroy, messages sent by the application to this handler can trigger
		// submitData with type 2.
		mApplication.registerHandlerCallBack(handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.unRegisterHandlerCallBack(handler);
	}

	/**
	 * The order matters: lastMoney must hold the discounted price before initUserMoneyInfo runs,
	 * because moneypay() at its end compares balances against it.
	 */
	private void initView() {
		mOrderAddress = (WaiMaiOrderAddress) getIntent().getSerializableExtra(
				"address");
		comName = getIntent().getStringExtra("comName");
		isPay = getIntent().getStringExtra("isPay");
		// 初始化应付金额
		lastMoney = mOrderAddress.getDiscounted();

		address = (TextView) findViewById(R.id.waimai_order_confirm_address);
		arriveTime = (TextView) findViewById(R.id.waimai_order_confirm_arivetime);
		remark = (TextView) findViewById(R.id.waimai_order_confirm_remark);
		after_pay_box = (ImageView) findViewById(R.id.order_after_pay_box);
		online_pay_box = (ImageView) findViewById(R.id.order_online_pay_box);

		// 初始化折扣信息
		mFisrtPayTextView = (TextView) findViewById(R.id.first_pay);

		findViewById(R.id.waimai_add_address_layout).setOnClickListener(this);
		findViewById(R.id.waimai_order_confirm_arivetime_btn)
				.setOnClickListener(this);
		findViewById(R.id.waimai_order_confirm_remark_btn).setOnClickListener(
				this);
		findViewById(R.id.order_after_pay_btn).setOnClickListener(this);
		findViewById(R.id.order_online_pay_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);

		initPayWay();
		checkAddress();
		initUserMoneyInfo();

		pay_group = (RadioGroup) findViewById(R.id.pay_group);
		pay_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radiobutton_zhifubao:
							mPayType = 1;
							break;
						case R.id.radiobutton_yinlian:
							mPayType = 2;
							break;
						case R.id.radiobutton_caifutong:
							mPayType = 3;
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 初始化账户余额信息
	 */
	private void initUserMoneyInfo() {
		text_userMoney = (TextView) findViewById(R.id.leftmenoy);
		text_cardMoney = (TextView) findViewById(R.id.cardMoney);
		text_vouchers = (TextView) findViewById(R.id.vouchers_money);
		// 添加商品总价和折扣价格从orderAddress里获得
		text_total_price = (TextView) findViewById(R.id.totalprice);
		text_total_price.setText(mOrderAddress.getPrice() + "元");

		text_lastxuMoney = (TextView) findViewById(R.id.lastxuprice);
		text_lastxuMoney.setText(mOrderAddress.getDiscounted() + "元");

		text_lastMoney = (TextView) findViewById(R.id.lastprice);
		text_lastMoney.setText(mOrderAddress.getDiscounted() + "元");

		et_userMoney = (EditText) findViewById(R.id.leftmenoy_use);
		et_cardMoney = (EditText) findViewById(R.id.cardMoney_use);
		et_vouchers = (EditText) findViewById(R.id.vouchers_use);

		text_userMoney.setText(mOrderAddress.getUserMoney() + "元");
		if (mOrderAddress.getUserMoney() <= 0)
			et_userMoney.setVisibility(View.GONE);
		else
			et_userMoney.setVisibility(View.VISIBLE);

		// A null or empty first-order discount hides the label instead of showing empty brackets.
		if (mOrderAddress.getFirstDisc() != null
				&& !mOrderAddress.getFirstDisc().equals("")) {
			mFisrtPayTextView.setVisibility(View.VISIBLE);
			mFisrtPayTextView.setText("(" + mOrderAddress.getFirstDisc() + ")");
		} else {
			mFisrtPayTextView.setVisibility(View.GONE);
		}
		text_cardMoney.setText(mOrderAddress.getCardMoney() + "元");

		// 判断是否启用抵用券
		if (mOrderAddress.getIsVouchers() != null
				&& mOrderAddress.getIsVouchers().equals("1")) {
			findViewById(R.id.vouchers_layout).setVisibility(View.VISIBLE);
			text_vouchers.setText(mOrderAddress.getVouchers() + "元");
		} else {
			findViewById(R.id.vouchers_layout).setVisibility(View.GONE);
		}

		// 余额输入框监听
		et_userMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = et_userMoney.getText().toString();
				if (input.equals("")) {
					setUserMoney_use(0);
				} else {
					if (input.equals(".")) {
						MessageUtil
								.showLongToast(WaiMaiOrderConfirmActivity.this,
										"请输入正确的数字");
						// setText("") fires this watcher again with empty input, which also sets
						// the amount to 0; the explicit call below repeats that.
						et_userMoney.setText("");
						setUserMoney_use(0);
					} else {
						char index = input.substring(input.length() - 1,
								input.length()).charAt(0);
						if (!(index + "").equals(".")) {
							setUserMoney_use(Double.parseDouble(input));
							// Checked after setUserMoney_use, which has already tested the total
							// against the price, so two different toasts can apply to one
							// keystroke.
							if (userMoney_use > mOrderAddress.getUserMoney()) {
								MessageUtil.showLongToast(
										WaiMaiOrderConfirmActivity.this,
										"已超出余额，请重新输入");
								et_userMoney.setText("");
								setUserMoney_use(0);
							}
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 智推卡输入框监听
		et_cardMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = et_cardMoney.getText().toString();
				if (input.equals("")) {
					setCardMoney_use(0);
				} else {
					// Computed before the lone-"." test, unlike the other two watchers; for "." it
					// is simply unused. Unlike the balance box, a lone "." here clears silently
					// with no toast.
					char index = input.substring(input.length() - 1,
							input.length()).charAt(0);
					if (input.equals(".")) {
						et_cardMoney.setText("");
						setCardMoney_use(0);
					} else {
						if (!(index + "").equals(".")) {
							setCardMoney_use(Double.parseDouble(input));

							if (cardMoney_use > mOrderAddress.getCardMoney()) {
								MessageUtil.showLongToast(
										WaiMaiOrderConfirmActivity.this,
										"已超出余额，请重新输入");
								et_cardMoney.setText("");
								setCardMoney_use(0);
							}
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 抵用劵输入框监听
		et_vouchers.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = et_vouchers.getText().toString();
				if (input.equals("")) {
					setVouchers_use(0);
				} else {
					if (input.equals(".")) {
						MessageUtil
								.showLongToast(WaiMaiOrderConfirmActivity.this,
										"请输入正确的数字");
						et_vouchers.setText("");
						setVouchers_use(0);
					} else {
						char index = input.substring(input.length() - 1,
								input.length()).charAt(0);
						if (!(index + "").equals(".")) {
							setVouchers_use(Double.parseDouble(input));
							if (vouchers_use > mOrderAddress.getVouchers()) {
								MessageUtil.showLongToast(
										WaiMaiOrderConfirmActivity.this,
										"已超出余额，请重新输入");
								et_vouchers.setText("");
								setVouchers_use(0);
							}
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 默认填入可抵扣的金额
		moneypay();

	}

	/**
	 * Pre-fills each box with the smaller of its balance and what is still due. Because setText
	 * triggers the watcher, lastMoney shrinks after each box. Example: discounted 30, balance 20,
	 * card 50, vouchers 0: the balance box gets "20.0" and the due becomes 10; the card box gets
	 * "10.0" and the due becomes 0; vouchers 0 equals 0, so that box stays empty.
	 */
	private void moneypay() {
		// 余额默认支付方式
		if (mOrderAddress.getUserMoney() > lastMoney) {
			et_userMoney.setText(lastMoney + "");
		} else if (mOrderAddress.getUserMoney() < lastMoney) {
			et_userMoney.setText(mOrderAddress.getUserMoney() + "");
		}
		// 智推卡默认支付方式
		if (mOrderAddress.getCardMoney() > lastMoney) {
			et_cardMoney.setText(lastMoney + "");
		} else if (mOrderAddress.getCardMoney() < lastMoney) {
			et_cardMoney.setText(mOrderAddress.getCardMoney() + "");
		}
		// 抵用券默认支付方式
		if (mOrderAddress.getVouchers() > lastMoney) {
			et_vouchers.setText(lastMoney + "");
		} else if (mOrderAddress.getVouchers() < lastMoney) {
			et_vouchers.setText(mOrderAddress.getVouchers() + "");
		}
	}

	/**
	 * 余额输入框输入的数值
	 * 
	 * @param money
	 */
	private void setUserMoney_use(double money) {
		this.userMoney_use = money;

		if (shouldPay() < 0) {
			MessageUtil.showLongToast(WaiMaiOrderConfirmActivity.this,
					"您输入的价格已超出总价格，请重新输入");
			et_userMoney.setText("");
			setUserMoney_use(0);
		} else {
			// This second shouldPay() call repeats the calculation and leaves lastMoney at the
			// same value.
			text_lastMoney.setText(shouldPay() + "元");
		}
	}

	/**
	 * 智推卡输入框输入的数值
	 * 
	 * @param money
	 */
	private void setCardMoney_use(double money) {
		this.cardMoney_use = money;
		if (shouldPay() < 0) {
			MessageUtil.showLongToast(WaiMaiOrderConfirmActivity.this,
					"您输入的价格已超出总价格，请重新输入");
			et_cardMoney.setText("");
			setCardMoney_use(0);
		} else {
			text_lastMoney.setText(shouldPay() + "元");
		}
	}

	/**
	 * 抵用券输入框输入的数值
	 * 
	 * @param money
	 */
	private void setVouchers_use(double money) {
		this.vouchers_use = money;
		if (shouldPay() < 0) {
			MessageUtil.showLongToast(WaiMaiOrderConfirmActivity.this,
					"您输入的价格已超出总价格，请重新输入");
			et_vouchers.setText("");
			setVouchers_use(0);
		} else {
			text_lastMoney.setText(shouldPay() + "元");
		}
	}

	/**
	 * 计算需要支付的金额
	 * 
	 * @return
	 */
	private double shouldPay() {
		double shouldPay = mOrderAddress.getDiscounted();
		if (shouldPay < 0)
			shouldPay = 0;

		// 用户账户余额使用
		shouldPay = Arith.sub(shouldPay, userMoney_use);
		shouldPay = Arith.sub(shouldPay, cardMoney_use);
		shouldPay = Arith.sub(shouldPay, vouchers_use);

		lastMoney = shouldPay;
		return shouldPay;
	}

	/**
	 * Default state: online payment selected and the deduction panel visible.
	 */
	private void initPayWay() {
		after_pay_box.setImageResource(R.drawable.waimai_pay_no);
		online_pay_box.setImageResource(R.drawable.waimai_pay_yes);
		findViewById(R.id.order_money_layout).setVisibility(View.VISIBLE);
		pay_way = "online";
	}

	/**
	 * Returns whether a usable address exists; onClick uses this to choose between the address
	 * list and the add-address screen.
	 */
	private boolean checkAddress() {
		if (mOrderAddress == null
				|| mOrderAddress.getAddress() == null
				|| mOrderAddress.getAddress().equals("")) {
			address.setText("新增地址");
			return false;
		} else {
			// Shows the address with the mobile number on a second line.
			address.setText(mOrderAddress.getAddress() + "\n" + mOrderAddress.getMobile());
			return true;
		}
	}

	/**
	 * Also requires an address id, which checkAddress does not, so an address without an id still
	 * blocks submission. time is the text of the arrival-time view.
	 */
	private boolean checkInput(String time) {
		if (mOrderAddress == null
				|| mOrderAddress.getAddress() == null
				|| mOrderAddress.getAddress().equals("")
				|| mOrderAddress.getId() == null) {
			MessageUtil.showLongToast(this, "地址不能为空");
			return false;
		} else if (time.equals("")) {
			MessageUtil.showLongToast(this, "请选择送达时间");
			return false;
		}
		return true;
	}

	/**
	 * Switching to pay on delivery hides the deduction panel and zeroes all three amounts, so
	 * lastMoney returns to the full discounted price.
	 */
	private void afterPayState() {
		after_pay_box.setImageResource(R.drawable.waimai_pay_yes);
		online_pay_box.setImageResource(R.drawable.waimai_pay_no);
		findViewById(R.id.order_money_layout).setVisibility(View.GONE);
		// clear information
		// 清空余额输入框数值
		et_userMoney.setText("");
		setUserMoney_use(0);
		// 清空智推卡输入框数值
		et_cardMoney.setText("");
		setCardMoney_use(0);
		// 清空抵用券输入框数值
		et_vouchers.setText("");
		setVouchers_use(0);

		pay_way = "offline";
	}

	/**
	 * Does not restore earlier deductions; the boxes stay at whatever afterPayState left, usually
	 * empty.
	 */
	private void onlinePayState() {
		after_pay_box.setImageResource(R.drawable.waimai_pay_no);
		online_pay_box.setImageResource(R.drawable.waimai_pay_yes);
		findViewById(R.id.order_money_layout).setVisibility(View.VISIBLE);
		pay_way = "online";
	}

	/**
	 * type tells the server which path led here: 4 for offline or fully covered orders, 1 after
	 * Alipay success, 2 from the application handler message. Online orders send the recomputed
	 * due and the discounted price. Offline orders send money 0 with the undiscounted price.
	 */
	private void submitData(String time, String remark, int type) {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");

		AjaxParams params = new AjaxParams();
		params.put("act", "sellConfirm");
		params.put("orderId", mOrderAddress.getOrderId());
		params.put("address", mOrderAddress.getAddress());
		Log.d("zzz", "address = " + mOrderAddress.getAddress());
		Log.d("zzz", "phone = " + mOrderAddress.getMobile());
		Log.d("zzz", "name = " + AppHolder.getInstance().getUser().getRealname());
		params.put("phone", mOrderAddress.getMobile());
		params.put("name", AppHolder.getInstance().getUser().getRealname());
		params.put("way", pay_way);
		params.put("type", type + "");
		params.put("time", time);
		params.put("remark", remark);

		if (pay_way.equals("online")) {
			// shouldPay() is called again here, so lastMoney is refreshed from the current
			// deduction fields just before sending.
			params.put("money", shouldPay() + "");
			params.put("price", mOrderAddress.getDiscounted() + "");
		} else {
			params.put("money", "0");
			params.put("price", mOrderAddress.getPrice() + "");
		}
		Log.d("zzz", "money = " + lastMoney);

		params.put("userMoney", userMoney_use + "");
		params.put("cardMoney", cardMoney_use + "");
		params.put("vouchers", vouchers_use + "");

		String url = "http://www.takeout-api.example/mobile.do";
		Arad.http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz", "222" + t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// The "006" reply gets its own daily-limit toast and no further handling. Any
					// other reply goes through HttpUtil.handleResult, which reports failure by
					// throwing AradException.
					if (jsonObject.opt("succeed").equals("006")) {
						Toast.makeText(getApplicationContext(), "很抱歉，您今日下单数量已达到上限，不能继续下单！", 0).show();
						return;
					} else {
						// Only if handleResult returns without throwing does the success toast
						// show and the payment-done screen replace this one.
						HttpUtil.handleResult(t);
						MessageUtil
								.showLongToast(WaiMaiOrderConfirmActivity.this,
										"订单提交成功");

						// jump to order page
						Intent intent = new Intent(
								WaiMaiOrderConfirmActivity.this,
								WaiMaiPayedActivity.class);
						startActivity(intent);
						AnimUtil.pageChangeInAnim(WaiMaiOrderConfirmActivity.this);
						finish();
					}
				} catch (AradException e) {
					MessageUtil.showLongToast(
							WaiMaiOrderConfirmActivity.this,
							"订单提交失败，请确认订单信息无误");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(WaiMaiOrderConfirmActivity.this,
						getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// The arrival time is read from the label's text, which setArriveTime fills, so an
			// unset label fails checkInput.
			String time = arriveTime.getText().toString();

			// Online orders need a non-empty isPay. Orders whose deductions cover everything skip
			// any gateway and submit directly with type 4.
			if (checkInput(time)) {
				if (pay_way.equals("online")) {
					if (isPay == null || isPay.equals("")) {
						MessageUtil.showLongToast(this, "该订单不支持在线支付");
						return;
					}
					
					// lastMoney here comes from the last shouldPay() run by a watcher or setter.
					if (lastMoney <= 0) {
						submitData(time, remark.getText().toString(), 4);
						return;
					}
					// paybool must be set before beforepay, whose server callback reads it to pick
					// the gateway.
					switch (mPayType) {
					case 1:
						paybool = "zhipay";
						beforepay();
						break;
					case 2:
						paybool = "pay";
						beforepay();
						break;
					case 3:
						MessageUtil.showLongToast(this, "财付通支付暂未开放");
						return;
					default:
						return;
					}
				} else {
					submitData(time, remark.getText().toString(), 4);
				}
			}
			break;
		case R.id.waimai_add_address_layout:
			// With an existing address, the user picks from the list; with none, the add screen
			// opens. Both results come back through onActivityResult.
			if (checkAddress()) {
				Intent chooseIntent = new Intent(this, WaiMaiAddressListActivity.class);
				startActivityForResult(chooseIntent, REQUEST_CHOOSE_ADDRESS);
				AnimUtil.pageChangeInAnim(this);
			} else {
				Intent intent = new Intent(this, WaiMaiAddAddressActivity.class);
				startActivityForResult(intent, REQUEST_ADD_ADDRESS);
				AnimUtil.pageChangeInAnim(this);
			}
			break;
		case R.id.waimai_order_confirm_arivetime_btn:
			WaiMaiArriveTimeDialog arriveTimeDialog = new WaiMaiArriveTimeDialog(
					this, R.style.WhiteBgDialog);
			arriveTimeDialog.show();
			break;
		case R.id.waimai_order_confirm_remark_btn:
			Intent intent = new Intent(this, WaiMaiAddRemarkActivity.class);
			startActivityForResult(intent, REQUEST_REMARK);
			AnimUtil.pageChangeInAnim(this);
			break;

		case R.id.order_after_pay_btn:
			afterPayState();
			break;
		case R.id.order_online_pay_btn:
			onlinePayState();
			break;

		default:
			break;
		}
	}

	/** 支付宝支付 */
	public void zhipay() {
		String orderInfo = AliplyPay.getNewOrderInfo(mOrderAddress.getOrderId(), comName, getResources().getString(R.string.app_name), lastMoney, "http://203.0.113.10:80/sellweb/notify_url.jsp");

		// 对订单做签名
		String signType = AliplyPay.getSignType();
		String strsign = AliplyPay.sign(signType, orderInfo);
		strsign = URLEncoder.encode(strsign);

		// 完整的符合支付宝参数规范的订单信息
		final String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
				+ AliplyPay.getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(WaiMaiOrderConfirmActivity.this);
				// 调用支付接口
				String result = alipay.pay(info);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/** 智付支付 */
	private void pay() {
		OrderInfo info = new OrderInfo();
		info.setMerchant_code("YOUR_MERCHANT_CODE");
		info.setNotify_url("http://203.0.113.10:8888/sellweb/DinpayToMer_mobile_notify.jsp");
		info.setInterface_version("V3.0");
		info.setOrder_no(mOrderAddress.getOrderId());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		String str = formatter.format(curDate);
		info.setOrder_time(str);
		info.setOrder_amount(lastMoney + "");
		info.setProduct_name("优选外卖商品");
		Log.d("zzz", "id = " + mOrderAddress.getOrderId());
		Log.d("zzz", "lastMoney = " + lastMoney);
		Log.d("zzz", "comName = " + comName);

		Map<String, String> maps = info.getMap();
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : maps.entrySet()) {
			// 判断是否为空
			String value = entry.getValue();

			// Empty values are left out of the signed string but still written into the XML, so
			// the two need not list the same fields.
			if (!TextUtils.isEmpty(value)) {
				sb.append(entry.getKey() + "=" + value + "&");
			}
		}
		String sign = sb.toString() + "key=YOUR_DINPAY_KEY";
		try {
			sign = DigestUtils.md5Hex(sign.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<dinpay><request>" + "<merchant_code>"
				+ info.getMerchant_code() + "</merchant_code>" + "<notify_url>"
				+ info.getNotify_url() + "</notify_url>"
				+ "<interface_version>" + info.getInterface_version()
				+ "</interface_version>"
				+ "<sign_type>MD5</sign_type><sign>" + sign + "</sign>"
				+ "<trade><order_no>" + info.getOrder_no() + "</order_no>"
				+ "<order_time>" + info.getOrder_time() + "</order_time>"
				+ "<order_amount>" + info.getOrder_amount()
				+ "</order_amount>" + "<product_name>"
				+ info.getProduct_name() + "</product_name>"
				+ "<redo_flag>" + info.getRedo_flag() + "</redo_flag>"
				+ "<product_code>" + info.getProduct_code() + "</product_code>"
				+ "<product_num>" + info.getProduct_num() + "</product_num>"
				+ "<product_desc>" + info.getProduct_desc() + "</product_desc>"
				+ "<extra_return_param>" + info.getExtra_return_param()
				+ "</extra_return_param>" + "</trade></request></dinpay>";

		Intent intent = new Intent(this, DinpayChannelActivity.class);
		intent.putExtra("xml", xml);
		intent.putExtra("ActivityName",
				"com.ixvitra.zdsh.MerchantPayResultOutSellActivity");
		startActivity(intent);

	}

	/**
	 * Public so code outside this class can set the arrival time; the submit path reads this
	 * label's text.
	 */
	public void setArriveTime(String time) {
		this.arriveTime.setText(time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens change nothing. For both address results, only the address fields are
		// copied into the existing mOrderAddress, so the order id, prices and balances loaded at
		// start stay intact.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REMARK:
				remark.setText(data.getStringExtra("remark"));
				break;

			case REQUEST_ADD_ADDRESS:
				WaiMaiOrderAddress address = (WaiMaiOrderAddress) data
						.getSerializableExtra("address");
				mOrderAddress.setId(address.getId());
				mOrderAddress.setAddress(address.getAddress());
				mOrderAddress.setCreatetime(address.getCreatetime());
				mOrderAddress.setMobile(address.getMobile());
				mOrderAddress.setPhone(address.getPhone());
				checkAddress();
				break;

			case REQUEST_CHOOSE_ADDRESS:
				WaiMaiOrderAddress orderAddress = (WaiMaiOrderAddress) data
						.getSerializableExtra("address");
				mOrderAddress.setId(orderAddress.getId());
				mOrderAddress.setAddress(orderAddress.getAddress());
				mOrderAddress.setCreatetime(orderAddress.getCreatetime());
				mOrderAddress.setMobile(orderAddress.getMobile());
				mOrderAddress.setPhone(orderAddress.getPhone());
				checkAddress();
				break;
			}
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "确认订单";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiOrderConfirmActivity.this);
			}
		});

		return true;
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created while the activity is built on the main thread, so Alipay results posted from the
	 * pay thread are handled on the UI thread, where views and toasts can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw Alipay reply string; only resultStatus is used. "9000"
				// submits the order with type 1, "8000" only reports that confirmation is pending,
				// and anything else reports failure without submitting.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(WaiMaiOrderConfirmActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					submitData(arriveTime.getText().toString(), remark
							.getText().toString(), 1);
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(WaiMaiOrderConfirmActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(WaiMaiOrderConfirmActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(WaiMaiOrderConfirmActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Registered with MyApplication in onCreate; only what == 3 is acted on, submitting the order
	 * with type 2 using the current time and remark.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			msg.getData();
			switch (msg.what) {

			case 3:
				submitData(arriveTime.getText().toString(), remark.getText()
						.toString(), 2);
				break;

			}
		}
	};

	/**
	 * Posts the three deduction amounts and address for the order before any gateway opens. Only
	 * reply code "001" proceeds to the gateway chosen by paybool. Codes 002, 003, 004 and 501 each
	 * show a toast, any other code does nothing visible, and a parse failure shows the generic
	 * error.
	 */
	private void beforepay() {
		final Dialog dialog = UiUtil.showLoadingDialog(
				WaiMaiOrderConfirmActivity.this, "正在提交");
		AjaxParams params = new AjaxParams();

		params.put("act", "modifyPayMoney");
		params.put("userId", Arad.preferences.getString("userid"));
		params.put("name", AppHolder.getInstance().getUser().getRealname());
		params.put("orderId", mOrderAddress.getOrderId());
		params.put("type", "w");
		params.put("userMoney", userMoney_use + "");
		params.put("cardMoney", cardMoney_use + "");
		params.put("vouchers", vouchers_use + "");
		params.put("address", mOrderAddress.getAddress() + "");
		params.put("mobile", mOrderAddress.getMobile() + "");
		Log.d("zzz", AppHolder.getInstance().getUser().getRealname());
		String url = "http://www.takeout-api.example/mobile.do";

		Arad.http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz", "222" + t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					String statue = JsonUtil.json2node(t).findValue("succeed").asText();
					if (statue.equals("001")) {
						if (paybool.equals("zhipay")) {
							zhipay();
						} else if (paybool.equals("pay")) {
							pay();
						}
					} else if (statue.equals("002")) {
						MessageUtil.showLongToast(
								WaiMaiOrderConfirmActivity.this, "订单提交失败");
					} else if (statue.equals("003")) {
						MessageUtil.showLongToast(
								WaiMaiOrderConfirmActivity.this, "订单异常");
					} else if (statue.equals("004")) {
						MessageUtil.showLongToast(
								WaiMaiOrderConfirmActivity.this, "订单已经支付");
					} else if (statue.equals("501")) {
						MessageUtil.showLongToast(
								WaiMaiOrderConfirmActivity.this, "订单提交失败");
					}
				} catch (Exception e) {
					MessageUtil.showLongToast(
							WaiMaiOrderConfirmActivity.this, "订单提交失败，请确认订单信息无误");
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(WaiMaiOrderConfirmActivity.this,
						getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
