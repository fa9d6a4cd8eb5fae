/*
 * Robolectric tests that drive the take-out screens end to end against the in-process Backend
 * store. Each test builds its state through the static helpers below or by editing store records
 * directly, then clicks through the activities and checks toasts, view text and the saved
 * "sellOrders", "sellAddresses", user and "sellComments" records. Results from child screens are
 * forwarded by hand with receiveResult, using the intent captured before the child is opened.
 * Payment stubs (PayTask, DinpayChannelActivity) hold static answers, so every test that changes
 * one resets it in a finally block.
 */
package com.ixvitra.zdsh;

import static com.ixvitra.zdsh.WaiMaiTest.confirmDialog;
import static com.ixvitra.zdsh.WaiMaiTest.dish;
import static com.ixvitra.zdsh.WaiMaiTest.done;
import static com.ixvitra.zdsh.WaiMaiTest.row;
import static com.ixvitra.zdsh.WaiMaiTest.tap;
import static com.ixvitra.zdsh.WaiMaiTest.text;
import static com.ixvitra.zdsh.WaiMaiTest.toast;
import static com.ixvitra.zdsh.WaiMaiTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.alipay.sdk.app.PayTask;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMessageActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMyInfoSetActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiAddAddressActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiAddRemarkActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiAddressListActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiAddressManageActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiCommentActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiOrderActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiOrderConfirmActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiPayedActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiRefundActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiShopActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiWaitCommentActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiWaitPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Backend;

/** Take-out orders: placing, confirming and paying them, delivery addresses, "my take-out" and the order lists. */
public class WaiMaiOrderTest extends ScreenTestBase {

	/**
	 * Logs in as user 1 through a bare Activity, so later steps find the user in AppHolder and
	 * records under userId "1" become visible.
	 */
	private static void signIn() {
		login(Robolectric.setupActivity(Activity.class));
	}

	/** The menu's "结算" with these dishes picked: the review screen. */
	private static WaiMaiOrderActivity order(String shop, String... dishes) {
		// Takes one portion of each named dish from the shop's menu, then taps 结算 and returns the
		// review screen that the menu started; duplicates in dishes would tap the same row twice.
		WaiMaiShopActivity s = WaiMaiTest.shop(shop);
		for (String d : dishes)
			dish(s, R.id.expandListView, d, 1);
		s.findViewById(R.id.jiesuan).performClick();
		WaiMaiOrderActivity o = next(s, WaiMaiOrderActivity.class);
		done();
		return o;
	}

	/** Signed in, the order of 一点点奶茶 (25元, not a first order) placed: its confirm screen. */
	private static WaiMaiOrderConfirmActivity confirm() {
		// Must sign in before submitting, otherwise submit opens the login screen instead of
		// confirm (see reviewBelowMinimumLoginAndPlace). The two r4 dishes total 25.0, which the
		// confirm tests use as their base amount.
		signIn();
		WaiMaiOrderActivity o = order("r4", "珍珠奶茶", "四季奶青");
		o.findViewById(R.id.submit_btn).performClick();
		done();
		return next(o, WaiMaiOrderConfirmActivity.class);
	}

	/**
	 * Opens the arrival-time dialog and clicks the row at position choice (0 is "尽快送达"); the pick
	 * must also close the dialog, which the final assertion checks.
	 */
	private static void arriveAt(WaiMaiOrderConfirmActivity c, int choice) {
		c.findViewById(R.id.waimai_order_confirm_arivetime_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> l = (AdapterView<?>) d.findViewById(R.id.arrivetime_listview);
		l.performItemClick(null, choice, choice);
		assertFalse(d.isShowing());
	}

	/**
	 * Every tap is followed by done() so the assertions that come after it see the screen's
	 * reaction.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		done();
	}

	/** The newest take-out order of user 1. */
	private static ObjectNode lastOrder() {
		// Relies on the store returning rows in insertion order, so the last element is the
		// newest; with no orders for user 1 the get throws IndexOutOfBoundsException.
		java.util.List<ObjectNode> l = Backend.store().where("sellOrders", "userId", "1");
		return l.get(l.size() - 1);
	}

	/**
	 * User 1's record; its "money" field is the balance the payment tests compare against 200
	 * before and after.
	 */
	private static ObjectNode user() {
		return Backend.store().user("1");
	}

	@Test
	public void reviewBelowMinimumLoginAndPlace() {
		// Worked numbers: 猪肉大葱包 3.0 + 小米粥 4.0 = 7.0 against a 20.0 minimum, so 13.0 is still
		// missing and submit stays disabled.
		WaiMaiOrderActivity o = order("r1", "猪肉大葱包", "小米粥");
		assertEquals("庆丰包子铺", text(o, R.id.actionbar_title));
		assertEquals("已点2份，总价", text(o, R.id.waimai_order_total_num));
		assertEquals("￥7.0", text(o, R.id.waimai_order_total_price));
		assertEquals("还差13.0元起送", text(o, R.id.submit_btn));
		assertFalse(o.findViewById(R.id.submit_btn).isEnabled());
		// Four more 小米粥 and one 猪肉大葱包 fewer leaves 5 × 4.0 = 20.0, exactly the minimum; a dish
		// brought to zero drops out of the list.
		for (int i = 0; i < 4; i++)
			dish(o, R.id.listview, "小米粥", 1);
		dish(o, R.id.listview, "猪肉大葱包", -1);
		assertFalse(texts(o.findViewById(R.id.listview)).contains("猪肉大葱包"));
		assertEquals("已点5份，总价", text(o, R.id.waimai_order_total_num));
		assertEquals("确认订单", text(o, R.id.submit_btn));
		assertTrue(o.findViewById(R.id.submit_btn).isEnabled());

		// Not yet signed in, so submit must route to the login screen instead of placing the
		// order.
		click(o, R.id.submit_btn);
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
		signIn();
		// Five orders created today for user 1 trigger the daily-limit refusal, and no screen is
		// started.
		for (int i = 0; i < 5; i++)
			Backend.store().insert("sellOrders", Backend.MAPPER.createObjectNode().put("userId", "1").put("createtime", backend.Store.now()));
		click(o, R.id.submit_btn);
		assertEquals("很抱歉，您今日下单数量已达到上限，不能继续下单！", toast());
		assertNull(shadowOf(o).getNextStartedActivity());

		// Removes the five filler orders; lastOrder always picks the newest one, so only those
		// inserted above are deleted.
		for (int i = 0; i < 5; i++)
			Backend.store().delete("sellOrders", lastOrder().path("id").asText());
		click(o, R.id.submit_btn);
		WaiMaiOrderConfirmActivity c = next(o, WaiMaiOrderConfirmActivity.class);
		assertTrue(o.isFinishing());
		// Submitting creates the order right away, before the confirm screen pays it: 20.0 total,
		// minus the 5元 first-order discount, leaves 15.0.
		assertEquals("r1", lastOrder().path("partner").asText());
		assertEquals(5, lastOrder().path("total").asInt());
		assertEquals("20.0元", text(c, R.id.totalprice));
		assertEquals("15.0元", text(c, R.id.lastxuprice));
		assertEquals("(首单立减5元)", text(c, R.id.first_pay));
	}

	@Test
	public void confirmCashOnDeliveryWithTimeAndRemark() {
		WaiMaiOrderConfirmActivity c = confirm();
		assertEquals("确认订单", text(c, R.id.actionbar_title));
		assertEquals("北京市东城区王府井大街1号\n13800138000", text(c, R.id.waimai_order_confirm_address));
		// The 200.0 balance is applied up to the full 25.0 by default, so nothing is left to pay.
		assertEquals("25.0元", text(c, R.id.totalprice));
		assertEquals("200.0元", text(c, R.id.leftmenoy));
		assertEquals("25.0", text(c, R.id.leftmenoy_use));
		assertEquals("0.0元", text(c, R.id.lastprice));
		arriveAt(c, 0);
		assertEquals("尽快送达", text(c, R.id.waimai_order_confirm_arivetime));
		c.findViewById(R.id.waimai_order_confirm_remark_btn).performClick();
		Intent started = shadowOf(c).peekNextStartedActivityForResult().intent;
		WaiMaiAddRemarkActivity r = next(c, WaiMaiAddRemarkActivity.class);
		type(r, R.id.remark_content, "不要辣");
		click(r, R.id.submit_btn);
		shadowOf(c).receiveResult(started, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("不要辣", text(c, R.id.waimai_order_confirm_remark));

		// Switching to pay-after-delivery hides the money section and clears the balance
		// deduction, so the balance stays 200 and the order is saved with type "2".
		click(c, R.id.order_after_pay_btn);
		assertEquals(View.GONE, c.findViewById(R.id.order_money_layout).getVisibility());
		assertEquals("", text(c, R.id.leftmenoy_use));
		click(c, R.id.submit_btn);
		assertEquals("订单提交成功", toast());
		next(c, WaiMaiPayedActivity.class);
		ObjectNode o = lastOrder();
		assertEquals("paid", o.path("state").asText());
		assertEquals("2", o.path("type").asText());
		assertEquals("不要辣", o.path("remark").asText());
		assertEquals("尽快送达", o.path("time").asText());
		assertEquals(200, user().path("money").asDouble(), 0);
	}

	@Test
	public void confirmOnlinePaidFromBalance() {
		WaiMaiOrderConfirmActivity c = confirm();
		// Picking the second arrival option and keeping the default full-balance deduction pays
		// online: 200 − 25 = 175, type "1".
		arriveAt(c, 1);
		click(c, R.id.submit_btn);
		assertEquals("订单提交成功", toast());
		WaiMaiPayedActivity p = next(c, WaiMaiPayedActivity.class);
		assertTrue(texts(p.getWindow().getDecorView()).contains("一点点奶茶(西单店)"));
		assertEquals("paid", lastOrder().path("state").asText());
		assertEquals("1", lastOrder().path("type").asText());
		assertEquals(175, user().path("money").asDouble(), 0);
	}

	@Test
	public void deductionsCheckedAsTypedAndSubmitRefusals() {
		WaiMaiOrderConfirmActivity c = confirm();
		// Each deduction field is checked as it is typed; a rejected entry is cleared and the
		// amount to pay returns to the full 25.0.
		type(c, R.id.leftmenoy_use, ".");
		assertEquals("请输入正确的数字", toast());
		assertEquals("", text(c, R.id.leftmenoy_use));
		assertEquals("25.0元", text(c, R.id.lastprice));
		type(c, R.id.leftmenoy_use, "300");
		assertEquals("您输入的价格已超出总价格，请重新输入", toast());
		assertEquals("", text(c, R.id.leftmenoy_use));
		// 22 in vouchers is refused against the voucher balance, not the order total.
		type(c, R.id.vouchers_use, "22");
		assertEquals("已超出余额，请重新输入", toast());
		assertEquals("", text(c, R.id.vouchers_use));
		// "10." is not applied yet, so the price stays 25.0; "10.5" gives 25 − 10.5 = 14.5. Card
		// money 20 would bring the deductions to 30.5 > 25 and is refused; vouchers 4.5 gives 25 −
		// 10.5 − 4.5 = 10.0.
		type(c, R.id.leftmenoy_use, "10.");
		assertEquals("25.0元", text(c, R.id.lastprice));
		type(c, R.id.leftmenoy_use, "10.5");
		assertEquals("14.5元", text(c, R.id.lastprice));
		type(c, R.id.cardMoney_use, "20");
		assertEquals("您输入的价格已超出总价格，请重新输入", toast());
		assertEquals("", text(c, R.id.cardMoney_use));
		type(c, R.id.vouchers_use, "4.5");
		assertEquals("10.0元", text(c, R.id.lastprice));

		// Submit checks the arrival time first; the 财付通 refusal then leaves the already-created
		// order at "unpay" and the balance untouched.
		click(c, R.id.submit_btn);
		assertEquals("请选择送达时间", toast());
		arriveAt(c, 0);
		click(c, R.id.radiobutton_caifutong);
		click(c, R.id.submit_btn);
		assertEquals("财付通支付暂未开放", toast());
		assertEquals("unpay", lastOrder().path("state").asText());
		assertEquals(200, user().path("money").asDouble(), 0);
	}

	@Test
	public void requestsThatFailLeaveNoSpinner() {
		WaiMaiOrderConfirmActivity c = confirm();
		arriveAt(c, 1);
		// With both endpoints offline, neither submit path (full balance, or 5 from balance with
		// the rest by Alipay) may leave a progress dialog showing.
		offline("sellConfirm", "modifyPayMoney");
		click(c, R.id.submit_btn); // paid from the balance
		assertFalse(dialogShown());
		type(c, R.id.leftmenoy_use, "5");
		click(c, R.id.submit_btn); // the rest by Alipay
		assertFalse(dialogShown());
		// The same holds for submitting a review screen, opening the three order lists and loading
		// a shop menu when their endpoints fail.
		WaiMaiOrderActivity o = order("r4", "珍珠奶茶");
		offline("sellFirmOrder");
		click(o, R.id.submit_btn);
		assertFalse(dialogShown());
		offline("sellOrder");
		for (Class<? extends Activity> list : Arrays.asList(WaiMaiPayedActivity.class, WaiMaiRefundActivity.class, WaiMaiWaitCommentActivity.class)) {
			start(list, null);
			assertFalse(list.getSimpleName(), dialogShown());
		}
		offline("sellMenu");
		WaiMaiTest.shop("r1");
		assertFalse(dialogShown());
	}

	@Test
	public void onlinePaymentRefusedWhereTheRestaurantTakesNone() {
		signIn();
		// Restaurant r6 takes no online payment; only after switching to pay-after-delivery does
		// submit succeed.
		WaiMaiOrderActivity o = order("r6", "排骨饭套餐");
		click(o, R.id.submit_btn);
		WaiMaiOrderConfirmActivity c = next(o, WaiMaiOrderConfirmActivity.class);
		arriveAt(c, 0);
		click(c, R.id.submit_btn);
		assertEquals("该订单不支持在线支付", toast());
		click(c, R.id.order_after_pay_btn);
		click(c, R.id.submit_btn);
		assertEquals("订单提交成功", toast());
	}

	@Test
	public void alipayUnpaidThenPaid() {
		WaiMaiOrderConfirmActivity c = confirm();
		// 5 from the balance leaves 20 for Alipay. PayTask answers "not paid" by default, so the
		// order stays "unpay" and the balance 200.
		type(c, R.id.leftmenoy_use, "5");
		arriveAt(c, 0);
		click(c, R.id.submit_btn);
		assertEquals("支付失败", toast());
		assertEquals("unpay", lastOrder().path("state").asText());
		assertEquals(200, user().path("money").asDouble(), 0);
		// Switched to "paid" for one submit only and reset in finally so later tests see the
		// default; then 20 is paid by Alipay and 200 − 5 = 195 remains.
		PayTask.answerPaid(true);
		try {
			click(c, R.id.submit_btn);
		} finally {
			PayTask.answerPaid(false);
		}
		assertEquals("订单提交成功", toast());
		assertEquals("paid", lastOrder().path("state").asText());
		assertEquals("1", lastOrder().path("payType").asText());
		assertEquals(20, lastOrder().path("paid").asDouble(), 0);
		assertEquals(195, user().path("money").asDouble(), 0);
	}

	@Test
	public void dinpayUnpaidThenPaid() {
		WaiMaiOrderConfirmActivity c = confirm();
		// Clearing the deduction sends the whole 25.0 to Dinpay, which the order XML handed to the
		// Dinpay screen must show.
		type(c, R.id.leftmenoy_use, "");
		arriveAt(c, 0);
		click(c, R.id.radiobutton_yinlian);
		// First round unpaid, second paid; each round goes confirm → Dinpay → result screen, and
		// the order state follows the answer.
		for (boolean paid : new boolean[] { false, true }) {
			DinpayChannelActivity.answerPaid(paid);
			try {
				click(c, R.id.submit_btn);
				DinpayChannelActivity d = next(c, DinpayChannelActivity.class);
				assertTrue(d.getIntent().getStringExtra("xml").contains("<order_amount>25.0</order_amount>"));
				MerchantPayResultOutSellActivity r = next(d, MerchantPayResultOutSellActivity.class);
				assertEquals(paid ? "支付成功" : "支付未完成", text(r, R.id.pay_result_text));
				click(r, R.id.pay_result_btn);
			} finally {
				DinpayChannelActivity.answerPaid(false);
			}
			assertEquals(paid ? "paid" : "unpay", lastOrder().path("state").asText());
		}
		assertEquals("订单提交成功", toast());
		assertEquals("2", lastOrder().path("payType").asText());
	}

	@Test
	public void missingAddressAddedFromConfirm() {
		// Without user 1's only address the confirm screen shows "新增地址" and refuses to submit.
		Backend.store().delete("sellAddresses", "sa1");
		WaiMaiOrderConfirmActivity c = confirm();
		assertEquals("新增地址", text(c, R.id.waimai_order_confirm_address));
		arriveAt(c, 0);
		click(c, R.id.submit_btn);
		assertEquals("地址不能为空", toast());

		click(c, R.id.waimai_add_address_layout);
		// Peeked, not taken, so the started add-address screen can still be fetched, and the
		// intent is kept for forwarding the result back.
		Intent started = shadowOf(c).peekNextStartedActivityForResult().intent;
		WaiMaiAddAddressActivity a = next(c, WaiMaiAddAddressActivity.class);
		// The add screen checks the phone before the address; the location button fills the
		// address field.
		click(a, R.id.submit_btn);
		assertEquals("请输入联系电话", toast());
		type(a, R.id.waimai_add_address_phone_edit, "13900000000");
		click(a, R.id.submit_btn);
		assertEquals("请输入地址", toast());
		click(a, R.id.waimai_add_address_location_btn);
		assertEquals("北京市东城区王府井", text(a, R.id.waimai_add_addres_edit));
		click(a, R.id.submit_btn);
		assertEquals("添加成功", toast());
		// The result is not delivered between activities on its own, so it is forwarded here
		// before reading the new address on confirm.
		shadowOf(c).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("北京市东城区王府井\n13900000000", text(c, R.id.waimai_order_confirm_address));
		click(c, R.id.submit_btn);
		assertEquals("订单提交成功", toast());
		assertEquals("北京市东城区王府井", lastOrder().path("address").asText());
	}

	@Test
	public void addressPickedFromTheList() {
		// A second, non-default address so the list has something besides the default sa1 to pick.
		Backend.store().insert("sellAddresses", Backend.MAPPER.createObjectNode().put("id", "sa2").put("userId", "1")
				.put("mobile", "13700000000").put("address", "北京市朝阳区三里屯路19号").put("isDefault", "0"));
		WaiMaiOrderConfirmActivity c = confirm();
		click(c, R.id.waimai_add_address_layout);
		Intent started = shadowOf(c).peekNextStartedActivityForResult().intent;
		WaiMaiAddressListActivity l = next(c, WaiMaiAddressListActivity.class);
		tap(l.findViewById(R.id.noscrolllistview), "北京市朝阳区三里屯路19号\n13700000000");
		shadowOf(c).receiveResult(started, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertEquals("北京市朝阳区三里屯路19号\n13700000000", text(c, R.id.waimai_order_confirm_address));
	}

	@Test
	public void addressesManaged() {
		Backend.store().insert("sellAddresses", Backend.MAPPER.createObjectNode().put("id", "sa2").put("userId", "1")
				.put("mobile", "13700000000").put("address", "北京市朝阳区三里屯路19号").put("isDefault", "0"));
		signIn();
		WaiMaiAddressManageActivity m = start(WaiMaiAddressManageActivity.class, null);
		View list = m.findViewById(R.id.noscrolllistview);
		String home = "北京市东城区王府井大街1号\n13800138000", work = "北京市朝阳区三里屯路19号\n13700000000";
		// Tapping a row in the manage screen makes it the default: the icon moves to it, leaves
		// the old default and sa2 becomes "1".
		assertEquals(View.VISIBLE, row(list, home).findViewById(R.id.waimai_address_list_default_icon).getVisibility());
		tap(list, work);
		assertEquals("默认地址已修改", toast());
		assertEquals("1", Backend.store().get("sellAddresses", "sa2").path("isDefault").asText());
		assertEquals(View.VISIBLE, row(list, work).findViewById(R.id.waimai_address_list_default_icon).getVisibility());
		assertEquals(View.GONE, row(list, home).findViewById(R.id.waimai_address_list_default_icon).getVisibility());

		assertEquals("编辑", text(m, R.id.actionbar_button_right));
		// The right action-bar button toggles edit mode, labelled 编辑 then 完成; delete buttons are
		// used in edit mode after a confirm dialog.
		click(m, R.id.actionbar_button_right);
		assertEquals("完成", text(m, R.id.actionbar_button_right));
		row(list, home).findViewById(R.id.delete_edit).performClick();
		assertEquals("是否删除该地址？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmDialog();
		assertEquals("删除成功", toast());
		assertFalse(texts(list).contains(home));
		assertNull(Backend.store().get("sellAddresses", "sa1"));

		click(m, R.id.waimai_add_address_layout);
		next(m, WaiMaiAddAddressActivity.class);
	}

	@Test
	public void myTakeOutPanel() {
		WaiMaiActivity a = WaiMaiTest.open();
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// Tab 1 is "我的外卖"; while logged out it shows the logged-out header and its login button
		// opens the login screen.
		tabs.setCurrentTab(1);
		done();
		assertEquals("我的外卖", text(a, R.id.actionbar_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.usercenter_top_logout_layout).getVisibility());
		click(a, R.id.usercenter_login_btn);
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		signIn();
		// Switching away and back makes the panel reload, so it shows the user and the message
		// count of 2 set here.
		AppHolder.MSG_NUM = 2;
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(1);
		done();
		assertEquals("张三", text(a, R.id.usercenter_username));
		click(a, R.id.usercenter_top_login_layout);
		assertEquals(UserCenterMyInfoSetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", text(a, R.id.waimai_wd_message));
		assertEquals("1", text(a, R.id.waimai_wd_wait_comment));
		int[] entries = { R.id.waimai_wd_message_btn, R.id.waimai_wd_wait_comment_btn, R.id.waimai_wait_pay_btn, R.id.waimai_payed_btn,
				R.id.waimai_refund_btn, R.id.waimai_address_manage_btn };
		Class<?>[] screens = { UserCenterMessageActivity.class, WaiMaiWaitCommentActivity.class, WaiMaiWaitPayActivity.class,
				WaiMaiPayedActivity.class, WaiMaiRefundActivity.class, WaiMaiAddressManageActivity.class };
		// Each entry opens its screen in this order; opening messages first resets MSG_NUM to 0
		// and hides the badge, which is checked after the loop.
		for (int i = 0; i < entries.length; i++) {
			click(a, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(0, AppHolder.MSG_NUM);
		assertEquals(View.GONE, a.findViewById(R.id.waimai_wd_message).getVisibility());

		click(a, R.id.usercenter_head);
		// Item 0 of the avatar dialog starts a capture for result; a 300×200 bitmap is returned in
		// "data" and uploaded under a path beginning with "upload/avatar/1-".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		done();
		assertEquals("上传头像成功", toast());
		assertTrue(user().path("avatar").asText().startsWith("upload/avatar/1-"));

		// After logout the header switches back and the wait-pay entry requires login again.
		click(a, R.id.logout_btn);
		assertEquals("已退出登录", toast());
		assertNull(AppHolder.getInstance().getUser());
		assertEquals(View.VISIBLE, a.findViewById(R.id.usercenter_top_logout_layout).getVisibility());
		click(a, R.id.waimai_wait_pay_btn);
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void waitingForPaymentPaidAndDeleted() {
		// A copy of w5 under another title gives the wait-pay list a second row, so one order can
		// be paid and the other deleted.
		ObjectNode copy = Backend.store().get("sellOrders", "w5").deepCopy();
		Backend.store().insert("sellOrders", copy.put("id", "w6").put("title", "护国寺小吃(东直门店)"));
		signIn();
		WaiMaiWaitPayActivity w = start(WaiMaiWaitPayActivity.class, null);
		View list = w.findViewById(R.id.mPullDownView);
		row(list, "庆丰包子铺").findViewById(R.id.list_btn).performClick();
		WaiMaiOrderConfirmActivity c = next(w, WaiMaiOrderConfirmActivity.class);
		// Paying from the list opens confirm for the existing order w5 with its stored amount and
		// address.
		assertEquals("23.0元", text(c, R.id.lastxuprice));
		assertEquals("北京市东城区王府井大街1号\n13800138000", text(c, R.id.waimai_order_confirm_address));
		arriveAt(c, 0);
		click(c, R.id.submit_btn);
		assertEquals("订单提交成功", toast());
		assertEquals("paid", Backend.store().get("sellOrders", "w5").path("state").asText());

		click(w, R.id.actionbar_button_right);
		row(list, "护国寺小吃(东直门店)").findViewById(R.id.waimai_list_delete_edit).performClick();
		confirmDialog();
		assertEquals("删除成功", toast());
		assertNull(Backend.store().get("sellOrders", "w6"));
		assertFalse(texts(list).contains("护国寺小吃(东直门店)"));
	}

	@Test
	public void paidOrdersRefundAndDeleteRules() {
		ObjectNode copy = Backend.store().get("sellOrders", "w2").deepCopy();
		// A copy of w2 with state "等待处理" (85度C) hides the refund button just as on 吉野家; 必胜客 (w3)
		// can be refunded.
		Backend.store().insert("sellOrders", copy.put("id", "w7").put("title", "85度C(国贸店)").put("states", "等待处理"));
		signIn();
		WaiMaiPayedActivity p = start(WaiMaiPayedActivity.class, null);
		View list = p.findViewById(R.id.mPullDownView);
		assertEquals(View.GONE, row(list, "吉野家(王府井店)").findViewById(R.id.list_btn).getVisibility());
		assertEquals(View.GONE, row(list, "85度C(国贸店)").findViewById(R.id.list_btn).getVisibility());
		row(list, "必胜客(东直门店)").findViewById(R.id.list_btn).performClick();
		assertEquals("您确定要退款吗?退款后可在“退款订单”中查看退款进度",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refunded order changes to "refund" and leaves the paid list.
		confirmDialog();
		assertEquals("您的退款申请已提交", toast());
		assertEquals("refund", Backend.store().get("sellOrders", "w3").path("state").asText());
		assertFalse(texts(list).contains("必胜客(东直门店)"));

		click(p, R.id.actionbar_button_right);
		// Deleting 吉野家 or 一点点奶茶 is refused after the confirm dialog, while the 85度C copy is
		// deleted.
		for (String done : new String[] { "吉野家(王府井店)", "一点点奶茶(西单店)" }) {
			row(list, done).findViewById(R.id.waimai_list_delete_edit).performClick();
			confirmDialog();
			assertEquals("该订单不能删除！", toast());
		}
		row(list, "85度C(国贸店)").findViewById(R.id.waimai_list_delete_edit).performClick();
		confirmDialog();
		assertEquals("删除成功", toast());
		assertNull(Backend.store().get("sellOrders", "w7"));
	}

	@Test
	public void refundOrdersListed() {
		signIn();
		WaiMaiRefundActivity r = start(WaiMaiRefundActivity.class, null);
		View row = row(r.findViewById(R.id.mPullDownView), "麦当劳(国贸店)");
		assertEquals("退款申请中", ((android.widget.TextView) row.findViewById(R.id.refund_state)).getText().toString());
	}

	@Test
	public void waitingForCommentAndCommented() {
		signIn();
		WaiMaiWaitCommentActivity w = start(WaiMaiWaitCommentActivity.class, null);
		View list = w.findViewById(R.id.mPullDownView);
		assertEquals(View.VISIBLE, row(list, "一点点奶茶(西单店)").findViewById(R.id.ratingbar).getVisibility());
		row(list, "吉野家(王府井店)").findViewById(R.id.list_btn).performClick();
		WaiMaiCommentActivity c = next(w, WaiMaiCommentActivity.class);
		assertEquals("w1", c.getIntent().getStringExtra("orderId"));

		// Submit checks content, rating, flavor and speed in that order, each with its own toast,
		// so each field is filled only after its refusal.
		click(c, R.id.submit_btn);
		assertEquals("请输入评价内容", toast());
		type(c, R.id.comment_content, "牛肉饭很好吃");
		click(c, R.id.submit_btn);
		assertEquals("请设置评分", toast());
		((RatingBar) c.findViewById(R.id.comment_star)).setRating(3.5f);
		click(c, R.id.submit_btn);
		assertEquals("请设置口味满意度", toast());
		((SeekBar) c.findViewById(R.id.comment_flavor_seekbar)).setProgress(80);
		assertEquals("80%", text(c, R.id.comment_flavor_level));
		click(c, R.id.submit_btn);
		assertEquals("请设置速度满意度", toast());
		((SeekBar) c.findViewById(R.id.comment_speed_seekbar)).setProgress(60);
		click(c, R.id.submit_btn);
		assertEquals("提交成功", toast());
		assertTrue(c.isFinishing());
		// A 3.5 rating is stored as star 4 on order w1, and the new comment carries the order's
		// restaurant r2 and the flavor value 80.
		assertEquals(4, Backend.store().get("sellOrders", "w1").path("star").asInt());
		ObjectNode added = Backend.store().where("sellComments", "orderId", "w1").get(0);
		assertEquals("r2", added.path("partner").asText());
		assertEquals(80, added.path("flavor").asInt());
	}
}
