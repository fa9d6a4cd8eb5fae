/*
 * Drives the group-buy purchase screens under Robolectric against an in-process backend store and
 * checks what the screens show and what the store holds afterwards. Step 1 takes a count and a
 * bound phone and submits an order. Step 2 splits the total over account balance, card money and
 * vouchers, then pays the rest by one channel. The stubbed Alipay and Dinpay answers are static
 * switches, so a test flips them to paid and the `@After` hook resets them. The store, toasts and
 * the next-started-activity queue carry state from one action to the next, so each assertion
 * depends on the clicks before it.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.ui.aliply.AliplyPay;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyPayActivity_1;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyPayActivity_2;
import com.ixvitra.zdsh.ui.usercenter.UserCenterBindPhoneActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;

/** Buying a group buy: the order form, then paying by balance, Alipay, Dinpay or Tenpay. */
public class GroupBuyPayTest extends ScreenTestBase {

	/**
	 * Sets both stubbed payment channels back to unpaid after every test, so a test that flipped
	 * one to paid does not make a later test succeed.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
		DinpayChannelActivity.answerPaid(false);
	}

	/**
	 * Reads the shown text of any TextView, including an EditText, as a plain String so it can be
	 * compared with expected labels and amounts.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text without settling, so listeners that react to typing run before the assertions
	 * that follow.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Settles after the click so responses and the toasts or activity starts they trigger are in
	 * place before the next assertion.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Logged in, on step 1 for the group buy, started as its detail's buy button starts it. */
	private static GroupBuyPayActivity_1 step1(String id) {
		// Starts from a logged-in main screen so the pay screens see user 1 and its bound phone
		// and balances.
		login(openMain());
		return start(GroupBuyPayActivity_1.class, new Intent().putExtra("productId", id));
	}

	/** Step 2 for an order of num of the group buy, submitted on step 1. */
	private static GroupBuyPayActivity_2 step2(String id, int num) {
		// The count is typed, not stepped, so any value the field accepts can be set in one go
		// before submitting.
		GroupBuyPayActivity_1 p = step1(id);
		type(p, R.id.groupbuy_pay_num, "" + num);
		click(p, R.id.groupbuy_submit_btn);
		return next(p, GroupBuyPayActivity_2.class);
	}

	/** Step 2 for the seeded unpaid order o1 (one 海底捞双人火锅套餐, 138), as the orders list's "去支付" starts it. */
	private static GroupBuyPayActivity_2 payO1() {
		// Uses a balance of 200 and card money enabled, so the whole 138 can come from the
		// balance.
		return payO1(200.0, "1");
	}

	private static GroupBuyPayActivity_2 payO1(double userMoney, String isCardMoney) {
		login(openMain());
		return start(GroupBuyPayActivity_2.class, new Intent().putExtra("orderId", "o1").putExtra("title", "海底捞双人火锅套餐")
				.putExtra("num", 1).putExtra("onePrice", 138.0).putExtra("totalPrice", 138.0).putExtra("userMoney", userMoney)
				.putExtra("cardMoney", 50.0).putExtra("vouchers", 20.0).putExtra("isCardMoney", isCardMoney).putExtra("isVouchers", "1"));
	}

	/**
	 * Takes the first order for item t1, which is the one the current test created.
	 */
	private static ObjectNode order() {
		return Backend.store().where("orders", "item", "t1").get(0);
	}

	/**
	 * The group buy t1 costs 268, so the total is 268 × count: 2 gives 536 and 500 gives 134000.
	 * Pressing minus at 1 and plus at 500 leaves the count unchanged and only raises a toast.
	 */
	@Test
	public void step1CountsBindsPhoneAndSubmits() {
		login(openMain());
		GroupBuyDetailActivity d = start(GroupBuyDetailActivity.class, new Intent().putExtra("groupBuyId", "t1"));
		d.findViewById(R.id.buy_btn).performClick();
		GroupBuyPayActivity_1 p = next(d, GroupBuyPayActivity_1.class);
		assertEquals("海底捞4人火锅套餐", text(p, R.id.groupbuy_pay_name));
		assertEquals("268.0元", text(p, R.id.groupbuy_pay_totalprice));
		assertEquals("13800138000", text(p, R.id.groupbuy_pay_bindphone));
		click(p, R.id.groupbuy_pay_btn_minus);
		assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
		click(p, R.id.groupbuy_pay_btn_plus);
		assertEquals("2", text(p, R.id.groupbuy_pay_num));
		assertEquals("536.0元", text(p, R.id.groupbuy_pay_totalprice));
		type(p, R.id.groupbuy_pay_num, "500");
		click(p, R.id.groupbuy_pay_btn_plus);
		assertEquals("数量最多为500", ShadowToast.getTextOfLatestToast());
		assertEquals("134000.0元", text(p, R.id.groupbuy_pay_totalprice));
		click(p, R.id.groupbuy_pay_btn_minus);
		assertEquals("499", text(p, R.id.groupbuy_pay_num));
		type(p, R.id.groupbuy_pay_num, "2");
		// bind another phone: the bind screen's number comes back to the label
		click(p, R.id.groupbuy_pay_bindp_btn);
		// The bind screen is started by hand from the intent step 1 queued, and its result is fed
		// back through receiveResult, because Robolectric does not run the round trip itself.
		Intent bindIntent = shadowOf(p).getNextStartedActivity();
		UserCenterBindPhoneActivity bind = start(UserCenterBindPhoneActivity.class, bindIntent);
		type(bind, R.id.bind_phone, "13900000001");
		click(bind, R.id.bind_randomCode_btn);
		type(bind, R.id.bind_randomCode, Backend.store().lastSms("13900000001"));
		click(bind, R.id.bind_btn);
		shadowOf(p).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals("13900000001", text(p, R.id.groupbuy_pay_bindphone));
		click(p, R.id.groupbuy_submit_btn);
		GroupBuyPayActivity_2 p2 = next(p, GroupBuyPayActivity_2.class);
		assertEquals(2, order().path("num").asInt());
		assertEquals("海底捞4人火锅套餐", text(p2, R.id.groupbuy_pay_name));
		assertEquals("2", text(p2, R.id.groupbuy_pay_num));
		// Step 2 starts with 536 and deducts balance 200, card money 50 and vouchers 20, leaving
		// 536 − 200 − 50 − 20 = 266 to pay by another channel.
		assertEquals("536.0元", text(p2, R.id.totalprice));
		assertEquals("200.0元", text(p2, R.id.leftmenoy));
		assertEquals("50.0元", text(p2, R.id.cardMoney));
		assertEquals("20.0元", text(p2, R.id.vouchers_money));
		assertEquals("266.0元", text(p2, R.id.lastprice));
	}

	@Test
	public void step1ServerAnswers() {
		GroupBuyPayActivity_1 p = step1("t1");
		// Stock is lowered after step 1 has loaded, so only the server check on submit can catch
		// ordering 2 when 1 is left.
		Backend.store().get("teams", "t1").put("stock", 1);
		type(p, R.id.groupbuy_pay_num, "2");
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("尊敬的顾客，十分抱歉，该商品库存不足", ShadowToast.getTextOfLatestToast());
		// t16 is limited to one a user
		p = start(GroupBuyPayActivity_1.class, new Intent().putExtra("productId", "t16"));
		type(p, R.id.groupbuy_pay_num, "2");
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("尊敬的顾客，您购买的数量超出限购的数量，请修改购买数量，谢谢", ShadowToast.getTextOfLatestToast());
		// Records an earlier order of t16 for user 1, so the same one-unit order is refused as a
		// repeat purchase rather than for quantity.
		Backend.store().insert("orders", (ObjectNode) Backend.MAPPER.createObjectNode().put("userId", "1").put("type", "1")
				.put("item", "t16").put("num", 1).put("state", "normal"));
		type(p, R.id.groupbuy_pay_num, "1");
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("尊敬的顾客，该商品属于限购系列，您已购买过，谢谢", ShadowToast.getTextOfLatestToast());
		// An empty mobile puts the label into its bind-a-new-phone state, and submitting is
		// refused before anything is started.
		Backend.store().user("1").put("mobile", "");
		p = start(GroupBuyPayActivity_1.class, new Intent().putExtra("productId", "t2"));
		assertEquals("绑定新手机号", text(p, R.id.groupbuy_pay_bindphone_text));
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("尊敬的顾客，您未绑定手机号，请先绑定手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void step1TypedCountKeepsItsLimitsAndNeedsTheDetail() {
		GroupBuyPayActivity_1 p = step1("t1");
		// Typing 0 is rejected and the field goes back to the last valid count, 3. An eleven-digit
		// number is also rejected, so the total stays 3 × 268 = 804.
		type(p, R.id.groupbuy_pay_num, "3");
		type(p, R.id.groupbuy_pay_num, "0");
		assertEquals("数量至少为1", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(p, R.id.groupbuy_pay_num));
		type(p, R.id.groupbuy_pay_num, "12345678901");
		assertEquals("数量最多为500", ShadowToast.getTextOfLatestToast());
		assertEquals("804.0元", text(p, R.id.groupbuy_pay_totalprice));
		// a group buy the backend does not know: no detail, so no price and no order
		p = start(GroupBuyPayActivity_1.class, new Intent().putExtra("productId", "t0"));
		type(p, R.id.groupbuy_pay_num, "2");
		click(p, R.id.groupbuy_pay_btn_plus);
		click(p, R.id.groupbuy_submit_btn);
		// With no detail loaded, neither plus nor submit does anything visible, and no order is
		// written for t0.
		assertFalse(dialogShown());
		assertEquals(0, Backend.store().where("orders", "item", "t0").size());
	}

	@Test
	public void paidInFullThenCodes() {
		GroupBuyPayActivity_2 p = step2("t1", 1);
		// For one unit (268), step 2 fills balance 200, then card 50, then vouchers 18. That is
		// just enough, so 0 is left to pay and submit pays from the account alone.
		assertEquals("[200.0, 50.0, 18.0]", "[" + text(p, R.id.leftmenoy_use) + ", " + text(p, R.id.cardMoney_use) + ", "
				+ text(p, R.id.vouchers_use) + "]");
		assertEquals("0.0元", text(p, R.id.lastprice));
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertEquals("4", order().path("payType").asText());
		assertEquals("normal", order().path("state").asText());
		// Only 18 of the 20 vouchers were used, so 2 remain on the user.
		assertEquals(2.0, Backend.store().user("1").path("vouchers").asDouble(), 0.001);
		UserCenterOrderActivity orders = next(p, UserCenterOrderActivity.class);
		// The orders screen is opened on its second tab.
		assertEquals(1, orders.getIntent().getIntExtra("tabPosition", 0));
		GroupBuyTest.find(orders.getWindow().getDecorView(), "我的凭证").performClick();
		UserCenterOrderCodeActivity codes = next(orders, UserCenterOrderCodeActivity.class);
		String code = Backend.store().where("codes", "orderId", order().path("id").asText()).get(0).path("code").asText();
		// The voucher list shows the code the store generated for this order, together with the
		// title and its unused state.
		assertEquals("[" + code + ", 海底捞4人火锅套餐, 未使用]", texts(codes.findViewById(R.id.listview)).toString());
	}

	@Test
	public void alipayUnpaidThenPaidAndTenpay() {
		GroupBuyPayActivity_2 p = step2("t1", 2);
		// Tenpay is refused with a toast before any order state changes. Choosing Alipay after
		// that submits the same order.
		click(p, R.id.radiobutton_caifutong);
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("财付通支付暂未开放", ShadowToast.getTextOfLatestToast());
		click(p, R.id.radiobutton_zhifubao);
		click(p, R.id.groupbuy_submit_btn);
		// The failure toast is awaited, and the order is then still unpaid with its split saved as
		// balance, card and vouchers.
		GroupBuyTest.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("unpay", order().path("state").asText());
		assertEquals("[200.0,50.0,20.0]", order().path("plan").toString());
		PayTask.answerPaid(true);
		click(p, R.id.groupbuy_submit_btn);
		GroupBuyTest.await(() -> p.isFinishing());
		assertTrue(ShadowToast.showedToast("支付成功"));
		// Success shows the payment toast first and the transaction toast last. The order is
		// recorded with payType 1 and 266 paid, which is the remainder after the account
		// deductions.
		assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order().path("payType").asText());
		assertEquals(266.0, order().path("paid").asDouble(), 0.001);
		// the order string handed to Alipay for that payment
		assertEquals("partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + order().path("id").asText()
				+ "\"&subject=\"海底捞4人火锅套餐\"&body=\"海底捞4人火锅套餐\"&total_fee=\"266.00\"&notify_url=\"http://203.0.113.10:80/notify_url.jsp\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"",
				AliplyPay.getNewOrderInfo(order().path("id").asText(), "海底捞4人火锅套餐", null, 266.0, "http://203.0.113.10:80/notify_url.jsp"));
		// The expected order string puts total_fee with two decimals, so 266.0 is formatted as
		// 266.00.
		assertEquals("sign_type=\"RSA\"", AliplyPay.getSignType());
	}

	@Test
	public void dinpayUnpaidThenPaidWithSignedRequest() throws Exception {
		GroupBuyPayActivity_2 p = step2("t1", 2);
		click(p, R.id.radiobutton_yinlian);
		click(p, R.id.groupbuy_submit_btn);
		DinpayChannelActivity dinpay = next(p, DinpayChannelActivity.class);
		assertEquals("com.ixvitra.zdsh.MerchantPayResultActivity", dinpay.getIntent().getStringExtra("ActivityName"));
		String xml = dinpay.getIntent().getStringExtra("xml");
		// The order time inside the request is taken from the XML itself because it is set when
		// the request is built. The sign is matched only to confirm the field is present.
		Matcher m = Pattern.compile("<sign>(\\w+)</sign>.*<order_time>([^<]+)</order_time>").matcher(xml);
		assertTrue(m.find());
		String id = order().path("id").asText(), signed = "interface_version=V3.0&merchant_code=YOUR_MERCHANT_CODE"
				+ "&notify_url=http://203.0.113.10:8888/DinpayToMer_notify.jsp&order_amount=266.0&order_no=" + id + "&order_time="
				+ m.group(2) + "&product_name=示例团购商品&product_num=2&key=YOUR_SIGN_KEY";
		// The expected sign is the MD5 of the key=value string in the order shown, ending with the
		// key. It is written as 32 lowercase hex digits, and %032x keeps any leading zeros that
		// BigInteger would drop.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><dinpay><request><merchant_code>YOUR_MERCHANT_CODE</merchant_code>"
				+ "<notify_url>http://203.0.113.10:8888/DinpayToMer_notify.jsp</notify_url><interface_version>V3.0</interface_version>"
				+ "<sign_type>MD5</sign_type><sign>" + md5 + "</sign><trade><order_no>" + id + "</order_no><order_time>" + m.group(2)
				+ "</order_time><order_amount>266.0</order_amount><product_name>示例团购商品</product_name><redo_flag></redo_flag>"
				+ "<product_code></product_code><product_num>2</product_num><product_desc></product_desc>"
				+ "<extra_return_param></extra_return_param></trade></request></dinpay>", xml);
		// The stubbed channel goes straight to the merchant result screen, which reports the
		// outcome. Its button returns to step 2, and there an unpaid result leaves the screen open
		// and the order unpaid.
		MerchantPayResultActivity result = next(dinpay, MerchantPayResultActivity.class);
		assertEquals("支付未完成", text(result, R.id.pay_result_text));
		click(result, R.id.pay_result_btn);
		assertFalse(p.isFinishing());
		assertEquals("unpay", order().path("state").asText());
		DinpayChannelActivity.answerPaid(true);
		click(p, R.id.groupbuy_submit_btn);
		result = next(next(p, DinpayChannelActivity.class), MerchantPayResultActivity.class);
		assertEquals("支付成功", text(result, R.id.pay_result_text));
		click(result, R.id.pay_result_btn);
		assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertEquals("2", order().path("payType").asText());
		// A paid Dinpay order sets payType 2 and uses the whole balance of 200, leaving 0.
		assertEquals(0.0, Backend.store().user("1").path("money").asDouble(), 0.001);
	}

	@Test
	public void amountsCheckedAsTyped() {
		GroupBuyPayActivity_2 p = payO1();
		// For o1 the balance alone covers 138, so card money and vouchers start at 0.
		assertEquals("[138.0, 0.0, 0.0]", "[" + text(p, R.id.leftmenoy_use) + ", " + text(p, R.id.cardMoney_use) + ", "
				+ text(p, R.id.vouchers_use) + "]");
		// Each typed amount is checked as it changes. An amount over the total, or card money over
		// its 50, is cleared with a toast, and the remainder is computed without it.
		type(p, R.id.leftmenoy_use, "300");
		assertEquals("您输入的价格已超出总价格，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.leftmenoy_use));
		assertEquals("138.0元", text(p, R.id.lastprice));
		type(p, R.id.cardMoney_use, "60");
		assertEquals("已超出余额，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.cardMoney_use));
		int toasts = ShadowToast.shownToastCount();
		// A lone "." in the balance field is cleared without a toast, while the same text in the
		// vouchers field raises a toast. The toast count shows the difference.
		type(p, R.id.leftmenoy_use, ".");
		assertEquals("", text(p, R.id.leftmenoy_use));
		assertEquals(toasts, ShadowToast.shownToastCount());
		type(p, R.id.vouchers_use, ".");
		assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.vouchers_use));
		// 100 + 40 = 140 exceeds 138, so the card amount is cleared and 138 − 100 = 38 remains.
		type(p, R.id.leftmenoy_use, "100");
		type(p, R.id.cardMoney_use, "40");
		assertEquals("您输入的价格已超出总价格，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.cardMoney_use));
		assertEquals("38.0元", text(p, R.id.lastprice));
		// A trailing "10." leaves the remainder at 38, while "10.5" takes it to 38 − 10.5 = 27.5.
		type(p, R.id.vouchers_use, "10.");
		assertEquals("38.0元", text(p, R.id.lastprice));
		type(p, R.id.vouchers_use, "10.5");
		assertEquals("27.5元", text(p, R.id.lastprice));
	}

	@Test
	public void cardMoneyLeftOutWhereTheOrderTakesNone() {
		// With a zero balance and card money not allowed for this order, the card row is hidden
		// and left empty. Only the 20 in vouchers is deducted: 138 − 20 = 118.
		GroupBuyPayActivity_2 p = payO1(0, "0");
		assertEquals(View.GONE, p.findViewById(R.id.cardMoney_layout).getVisibility());
		assertEquals("", text(p, R.id.cardMoney_use));
		assertEquals("118.0元", text(p, R.id.lastprice));
	}

	@Test
	public void step2ServerAnswers() {
		GroupBuyPayActivity_2 p = payO1();
		// The submit is checked against stock on the server. Once the stock field is removed, the
		// next submit passes that check.
		Backend.store().get("teams", "t2").put("stock", 0);
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("该商品库存不足，请重新下单", ShadowToast.getTextOfLatestToast());
		Backend.store().get("teams", "t2").remove("stock");
		// The balance is cut to 100 while the split still asks for 138, so the server reports the
		// shortfall and then the general submit failure.
		Backend.store().user("1").put("money", 100);
		click(p, R.id.groupbuy_submit_btn);
		assertTrue(ShadowToast.showedToast("余额不足"));
		assertEquals("付款信息提交失败，请联系客服", ShadowToast.getTextOfLatestToast());
		// the rest by Alipay: modifyPayMoney finds the balance short
		type(p, R.id.leftmenoy_use, "120");
		click(p, R.id.groupbuy_submit_btn);
		assertEquals("订单异常", ShadowToast.getTextOfLatestToast());
		assertEquals("unpay", Backend.store().get("orders", "o1").path("state").asText());
	}
}
