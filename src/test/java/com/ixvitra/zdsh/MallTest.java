/*
 * Robolectric tests drive the mall screens of the app against the in-memory Backend store,
 * checking both what each screen shows and what the store holds afterwards. Most tests follow one
 * path: openMain, a product detail, login, then step1 (the order form) and step2 (the payment
 * screen). The view helpers read or fill widgets by resource id, and await advances the main
 * looper until a payment result arrives. The fake PayTask and DinpayChannelActivity answers are
 * shared static state, so they are set back to unpaid after every test.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.mall.MallAddAddressActivity;
import com.ixvitra.zdsh.ui.mall.MallAddressChooseActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_1;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_2;
import com.ixvitra.zdsh.ui.mall.MallSearchActivity;
import com.ixvitra.zdsh.ui.mall.MallSearchResultActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The mall: the tab, search, a product's detail, ordering it with a delivery address, and paying. */
public class MallTest extends ScreenTestBase {

	/**
	 * Resets both fake payment channels to refuse payment, so a test that switched one to paid
	 * cannot change the outcome of a later test.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
		DinpayChannelActivity.answerPaid(false);
	}

	/** The product titles the list shows, in order. */
	private static List<String> titles(ListView list) {
		// Builds a fresh row view for each adapter position with a null convertView, so the titles
		// come from the adapter's current data and not from views already on screen.
		List<String> out = new ArrayList<String>();
		// Adapter positions include header and footer views, so the loop skips the first
		// getHeaderViewsCount and the last getFooterViewsCount positions and reads only product
		// rows.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mall_list_item_title)).getText().toString());
		return out;
	}

	/** Opens a tab's popup and picks the left item, then the right one (when right >= 0). */
	private static void pick(View tab, int left, int right) {
		// The click has to show the popup first, because getLatestPopupWindow returns whichever
		// popup the application opened most recently.
		tab.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.listLeft)).performItemClick(null, left, left);
		// A negative right index picks only from the left list, as the "all categories" and sort
		// choices do.
		if (right >= 0)
			((ListView) pop.getContentView().findViewById(R.id.listRight)).performItemClick(null, right, right);
		// settle runs after the picks so the reload the filter triggers has landed before the
		// caller reads the list.
		settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Gives the URL the WebView was told to load, which lets tests compare page addresses without
	 * rendering anything.
	 */
	private static String url(Activity a, int id) {
		return ((WebView) a.findViewById(id)).getUrl();
	}

	/**
	 * Reads the drawable resource id the view's background was created from, which is how the
	 * favourite button's pressed and plain states are told apart.
	 */
	private static int icon(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Returns the text of the most recent toast only, so a check must follow the action that shows
	 * the toast and come before any other toast.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for what a payment thread hands back to the main thread. */
	private static void await(BooleanSupplier done) {
		// The 15 second wall-clock limit turns a payment result that never arrives into a "timed
		// out" failure instead of a hung test.
		long end = System.currentTimeMillis() + 15000;
		// Every round calls settle and then moves the main looper 20 ms forward, so a result
		// posted from the payment thread gets delivered even when it is queued with a delay.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The newest order of the product. */
	private static ObjectNode order(String item) {
		// where returns every order of the product and the last one is taken as the newest; with
		// no matching order, get(-1) throws IndexOutOfBoundsException.
		List<ObjectNode> l = Backend.store().where("orders", "item", item);
		return l.get(l.size() - 1);
	}

	/** Logged in, on step 1 of buying the product, reached from its detail's buy button. */
	private static MallPayActivity_1 step1(String id) {
		// openMain runs before the detail starts, so the main screen and the seeded data are in
		// place first.
		openMain();
		MallDetailActivity d = start(MallDetailActivity.class, new Intent().putExtra("productId", id));
		// Logging in on the detail before the buy click means the click opens the order form and
		// not the login screen.
		login(d);
		d.findViewById(R.id.buy_btn).performClick();
		return next(d, MallPayActivity_1.class);
	}

	/** Step 2 for an order of num items (default delivery, seeded address, no coupon). */
	private static MallPayActivity_2 step2(String id, int num) {
		MallPayActivity_1 p1 = step1(id);
		// The count goes in as text, the same way a user would type it into the quantity field.
		type(p1, R.id.mall_pay_num, "" + num);
		// Submitting the form creates the order in the store, and only after that does the payment
		// step open.
		p1.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		return next(p1, MallPayActivity_2.class);
	}

	@Test
	public void tabFiltersRefreshesPagesAndOpens() {
		MainActivity main = openMain();
		// Tab index 2 is the mall tab; its fragment is later found by its tag.
		main.mTabHost.setCurrentTab(2);
		settle();
		View root = main.getSupportFragmentManager().findFragmentByTag("购物").getView();
		PullDownView pull = (PullDownView) root.findViewById(R.id.mPullDownView);
		ListView list = pull.getListView();
		// The first page holds 10 products, and a click on the load-more footer grows the list to
		// 13.
		assertEquals(10, titles(list).size());
		assertEquals("九阳豆浆机", titles(list).get(0));
		pull.findViewById(R.id.pulldown_footer_text).performClick();
		settle();
		assertEquals(13, titles(list).size());
		// The category and area picks change the filter labels in the header row and reload the
		// list; an area with no products shows the no-data image.
		pick(root.findViewById(R.id.top_tab_category), 2, 0);
		assertEquals("[九阳豆浆机, 美的电饭煲]", titles(list).toString());
		pick(root.findViewById(R.id.top_tab_area), 2, 0);
		assertEquals("[厨房电器, 西单, 默认排序]", texts(root).subList(0, 3).toString());
		assertEquals(0, titles(list).size());
		assertEquals(View.VISIBLE, root.findViewById(R.id.nodata_img).getVisibility());
		pick(root.findViewById(R.id.top_tab_category), 0, -1);
		// Sort option 3 together with "all categories" gives the six products of the chosen area,
		// in the order the test lists them.
		pick(root.findViewById(R.id.top_tab_sort), 3, -1);
		assertEquals("[全部分类, 西单, 价格最低]", texts(root).subList(0, 3).toString());
		assertEquals("[纯棉男士T恤, 男士休闲裤, 女士针织开衫, 女士连衣裙, 纯棉四件套, 蚕丝被]", titles(list).toString());
		assertEquals(View.GONE, root.findViewById(R.id.nodata_img).getVisibility());
		// a pull reloads what the backend now holds
		Backend.store().get("products", "m8").put("title", "纯棉T恤");
		// A drag of 890 px down (from y=10 to y=900) followed by a release counts as a pull, which
		// refreshes the list, so the renamed m8 title appears.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		settle();
		assertEquals("[纯棉T恤, 男士休闲裤, 女士针织开衫, 女士连衣裙, 纯棉四件套, 蚕丝被]", titles(list).toString());
		// Item clicks take list positions, which count any header views that titles() skips.
		list.performItemClick(null, 2, 0);
		assertEquals("m9", shadowOf(main).getNextStartedActivity().getStringExtra("productId"));
	}

	@Test
	public void search() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(2);
		settle();
		// The action bar's right button on the mall tab opens the search screen.
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		MallSearchActivity search = next(main, MallSearchActivity.class);
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.lineBreakLayout);
		assertEquals("[火锅, 自助餐, KTV, 电影, 足疗, 美发, 酒店, 耳机]", texts(tags).toString());
		// Tag 7 is the last of the eight hot words, so its keyword travels in the "keywords" extra
		// of the next intent.
		tags.getChildAt(7).findViewById(R.id.search_more_item_text).performClick();
		assertEquals("耳机", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		// Searching with an empty field shows a toast and opens no screen.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", toast());
		type(search, R.id.search_edit, "豆浆");
		search.findViewById(R.id.search_btn).performClick();
		MallSearchResultActivity result = next(search, MallSearchResultActivity.class);
		// The results screen shows the search keyword as its action bar title.
		assertEquals("豆浆", ((TextView) result.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = ((PullDownView) result.findViewById(R.id.mPullDownView)).getListView();
		assertEquals("[九阳豆浆机]", titles(list).toString());
		list.performItemClick(null, 1, 0);
		assertEquals("m1", shadowOf(result).getNextStartedActivity().getStringExtra("productId"));
		// Each search starts a new results screen from the same search activity; "钢琴" matches no
		// product, so that screen shows the no-data image.
		type(search, R.id.search_edit, "钢琴");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(View.VISIBLE, next(search, MallSearchResultActivity.class).findViewById(R.id.nodata_img).getVisibility());
		// a filter with nothing, then one with more pages: the footer offers them again
		pick(result.findViewById(R.id.top_tab_area), 2, 0);
		assertEquals(0, titles(list).size());
		pick(result.findViewById(R.id.top_tab_category), 0, -1);
		assertEquals(View.VISIBLE, result.findViewById(R.id.pulldown_footer_text).getVisibility());
		// a reply without the list shows no data
		answer("productList", "{\"succeed\":\"000\"}");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(View.VISIBLE, next(search, MallSearchResultActivity.class).findViewById(R.id.nodata_img).getVisibility());
	}

	@Test
	public void detail() {
		openMain();
		MallDetailActivity d = start(MallDetailActivity.class, new Intent().putExtra("productId", "m1"));
		// The first seven texts of the detail layout cover the price, the buy button, the title,
		// the description, both refund labels and the comment count.
		assertEquals("[￥299元, 立即购买, 九阳豆浆机, 免滤全自动，1.2升, 支持随时退, 支持过期退, 1人评价]",
				texts(d.findViewById(R.id.mall_detail_layout)).subList(0, 7).toString());
		assertEquals("http://www.app-server.example/help/notice.html", url(d, R.id.buyneed_tokonw_webview));
		assertEquals("http://www.app-server.example/product/m1.html", url(d, R.id.taocan_webview));
		// A product without packages keeps the package section hidden; product m12 below shows it.
		assertEquals(View.GONE, d.findViewById(R.id.mall_detail_taocan_1).getVisibility());
		// other products of the merchant, each opening its own detail
		ViewGroup other = (ViewGroup) d.findViewById(R.id.linearlayoutforlistview);
		assertEquals("[美的电饭煲, ￥259元, 飞利浦电动牙刷, ￥199元]", texts(other).subList(0, 4).toString());
		// The merchant's other products come as a list of views, and a click on child 1 opens that
		// product's detail with its id in the intent.
		other.getChildAt(1).performClick();
		assertEquals("m3", shadowOf(d).getNextStartedActivity().getStringExtra("productId"));
		// favourite: log in first, then add and remove
		TextView fav = (TextView) d.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right_2);
		// Before login the favourite button opens the login screen; after login the same button
		// adds a favourite row to collects and then removes it again.
		fav.performClick();
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		login(d);
		fav.performClick();
		settle();
		// The pressed icon confirms that the favourite state reached the button as well as the
		// store.
		assertEquals(R.drawable.ic_fav_press, icon(fav));
		assertEquals("m1", Backend.store().where("collects", "userId", "1").get(0).path("infoId").asText());
		fav.performClick();
		settle();
		assertEquals(R.drawable.ic_fav, icon(fav));
		assertEquals(0, Backend.store().where("collects", "userId", "1").size());
		d.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		// Sharing goes through a chooser, so the text sits in the intent wrapped inside
		// EXTRA_INTENT and not in the started intent itself.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("九阳豆浆机，免滤全自动，1.2升http://www.app-server.example/download/zdsh.apk", share.getStringExtra(Intent.EXTRA_TEXT));
		d.findViewById(R.id.mall_detail_phone_btn).performClick();
		assertEquals("tel:010-65050016", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.mall_detail_site_btn).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		// Map coordinates are doubles, so the comparison uses a 1e-9 tolerance.
		assertEquals(116.458, map.getDoubleExtra("mapx", 0), 1e-9);
		assertEquals(39.908, map.getDoubleExtra("mapy", 0), 1e-9);
		d.findViewById(R.id.mall_detail_otherbuss_btn).performClick();
		// The other-shops and comment screens are checked only for one text each anywhere in their
		// view tree.
		assertTrue(texts(next(d, OtherShopActivity.class).getWindow().getDecorView()).contains("国美电器(国贸店)"));
		d.findViewById(R.id.mall_detail_comment_btn).performClick();
		assertTrue(texts(next(d, CommentListActivity.class).getWindow().getDecorView()).contains("打豆浆很细腻"));
		d.findViewById(R.id.mall_detail_imgtext_detail).performClick();
		ProgressWebViewActivity page = next(d, ProgressWebViewActivity.class);
		assertEquals("http://www.app-server.example/product/m1.html", url(page, R.id.webview));
		d.findViewById(R.id.mall_detail_img_tui).performClick();
		assertEquals("退款说明", shadowOf(d).getNextStartedActivity().getStringExtra("title"));
		// a product made of packages lists them
		MallDetailActivity set = start(MallDetailActivity.class, new Intent().putExtra("productId", "m12"));
		assertEquals(View.VISIBLE, set.findViewById(R.id.mall_detail_taocan_1).getVisibility());
		// Each package row gives a name, a quantity and a price, followed by the total value and
		// the group price.
		assertEquals("[被套, 1件, ￥299元, 床单, 1件, ￥159元, 枕套, 2只, ￥141元, 价值：599元  , 团购价：, 299]",
				texts(set.findViewById(R.id.mall_detail_taocan_1)).toString());
	}

	@Test
	public void orderForm() {
		MallPayActivity_1 p = step1("m1");
		// At the start the form shows a count of 1 and a total of 299.0 for the 299 yuan product,
		// along with the seeded address and the bound phone number.
		assertEquals("[九阳豆浆机, 299.0元, 1, 299.0元]", "[" + text(p, R.id.mall_pay_name) + ", " + text(p, R.id.mall_pay_preprice) + ", "
				+ text(p, R.id.mall_pay_num) + ", " + text(p, R.id.mall_pay_totalprice) + "]");
		assertEquals("姓名：张三", text(p, R.id.address_name));
		assertEquals("地址：北京市东城区王府井大街1号", text(p, R.id.address_addr));
		assertEquals("13800138000", text(p, R.id.mall_pay_bindphone));
		// Minus at 1 is refused with a toast; plus at 1 makes 2, so 2 × 299 = 598.0.
		p.findViewById(R.id.mall_pay_btn_minus).performClick();
		assertEquals("数量至少为1", toast());
		p.findViewById(R.id.mall_pay_btn_plus).performClick();
		assertEquals("598.0元", text(p, R.id.mall_pay_totalprice));
		// At 500 the plus button is refused, since 500 is the upper limit.
		type(p, R.id.mall_pay_num, "500");
		p.findViewById(R.id.mall_pay_btn_plus).performClick();
		assertEquals("数量最多为500", toast());
		type(p, R.id.mall_pay_num, "2");
		assertEquals("不限", text(p, R.id.mall_pay_sendtype));
		p.findViewById(R.id.mall_pay_sendtype_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("[周末送货, 工作日送货, 不限, 取消]", texts(pop.getContentView()).toString());
		// Choosing an option in the delivery popup closes the popup and writes the option into the
		// form.
		pop.getContentView().findViewById(R.id.btn_1).performClick();
		assertFalse(pop.isShowing());
		assertEquals("周末送货", text(p, R.id.mall_pay_sendtype));
		type(p, R.id.mall_pay_attach, "放门卫");
		assertEquals("使用优惠券，可抵消￥10.0元", text(p, R.id.mall_pay_coupon_text));
		((CheckBox) p.findViewById(R.id.mall_pay_coupon_box)).setChecked(true);
		assertEquals("588.0元", text(p, R.id.mall_pay_totalprice));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		MallPayActivity_2 p2 = next(p, MallPayActivity_2.class);
		assertEquals("[九阳豆浆机, 299.0元, 2, 588.0元]", "[" + text(p2, R.id.mall_pay_name) + ", " + text(p2, R.id.mall_pay_preprice) + ", "
				+ text(p2, R.id.mall_pay_num) + ", " + text(p2, R.id.totalprice) + "]");
		// The order row stores the delivery time, the remark, the coupon id pc1, the money after
		// the coupon and the seeded address id.
		ObjectNode o = order("m1");
		assertEquals("周末送货 放门卫 pc1 588.0 ad1", o.path("time").asText() + " " + o.path("remark").asText() + " "
				+ o.path("couponId").asText() + " " + o.path("money").asText() + " " + o.path("address").path("id").asText());
	}

	@Test
	public void typedCountKeepsItsLimitsAndNeedsTheDetail() {
		MallPayActivity_1 p = step1("m1");
		// A typed 501 is refused and the field goes back to the last valid value, 3; an 11-digit
		// number gets the same refusal, and 0 gets the lower-limit toast.
		type(p, R.id.mall_pay_num, "3");
		type(p, R.id.mall_pay_num, "501");
		assertEquals("数量最多为500", toast());
		assertEquals("3", text(p, R.id.mall_pay_num));
		type(p, R.id.mall_pay_num, "12345678901");
		assertEquals("数量最多为500", toast());
		type(p, R.id.mall_pay_num, "0");
		assertEquals("数量至少为1", toast());
		// The total still follows the last valid count: 3 × 299 = 897.0.
		assertEquals("897.0元", text(p, R.id.mall_pay_totalprice));
		// a product the backend does not know: no detail, so no price and no order
		p = start(MallPayActivity_1.class, new Intent().putExtra("productId", "m0"));
		type(p, R.id.mall_pay_num, "2");
		p.findViewById(R.id.mall_pay_btn_plus).performClick();
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		assertEquals(0, Backend.store().where("orders", "item", "m0").size());
	}

	@Test
	public void chooseAndAddAddress() {
		// Removing the seeded address leaves the user with none, so submitting asks for a receiver
		// first.
		Backend.store().delete("addresses", "ad1");
		MallPayActivity_1 p = step1("m1");
		assertEquals(View.VISIBLE, p.findViewById(R.id.address_edit_btn).getVisibility());
		p.findViewById(R.id.mall_submit_btn).performClick();
		assertEquals("请添加收货人信息", toast());
		p.findViewById(R.id.address_btn).performClick();
		Intent chooseIntent = shadowOf(p).getNextStartedActivity();
		// The chooser is built through a controller so it can be paused and resumed later, which
		// makes it reload its list after the new address is added.
		ActivityController<MallAddressChooseActivity> chooser = Robolectric.buildActivity(MallAddressChooseActivity.class, chooseIntent).setup();
		settle();
		MallAddressChooseActivity choose = chooser.get();
		choose.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		MallAddAddressActivity add = next(choose, MallAddAddressActivity.class);
		// province → city → district, each list filled from the one before
		Spinner province = (Spinner) add.findViewById(R.id.spprovince), city = (Spinner) add.findViewById(R.id.spcity);
		assertEquals("[北京市, 北京市, 东城区]", texts(add.getWindow().getDecorView()).subList(0, 3).toString());
		assertEquals(3, province.getCount());
		// Each spinner change is followed by idling the main looper, so the next list is filled
		// from the choice just made before the next spinner is set.
		province.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		city.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) add.findViewById(R.id.sparea)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[广东省, 深圳市, 南山区]", texts(add.getWindow().getDecorView()).subList(0, 3).toString());
		// Each submit is refused with the message for the first field still empty, after which the
		// test fills that field; the five-digit zip code 51805 is refused as malformed before
		// 518057 is typed.
		String[][] steps = { { "add_address_name", "李四", "请输入收货人姓名" }, { "add_address_phone", "13900000002", "请输入联系电话" },
				{ "add_address_addr", "科技园1号", "请输入收货人地址" }, { "add_address_zipcode", "51805", "请输入邮政编码" },
				{ "add_address_zipcode", "518057", "请输入正确的邮政编码" } };
		for (String[] step : steps) {
			add.findViewById(R.id.submit_btn).performClick();
			assertEquals(step[2], toast());
			type(add, add.getResources().getIdentifier(step[0], "id", add.getPackageName()), step[1]);
		}
		// None of the refused submits stored an address row.
		assertEquals(0, Backend.store().rows("addresses").size());
		add.findViewById(R.id.submit_btn).performClick();
		settle();
		assertEquals("提交成功", toast());
		assertTrue(add.isFinishing());
		// back on the chooser the new address is listed; picking it fills the order form
		chooser.pause().resume();
		settle();
		ListView list = ((PullDownView) choose.findViewById(R.id.mPullDownView)).getListView();
		// Adapter position 1 is the new address; its row joins province, city, district and street
		// with the zip code.
		assertEquals("[李四, 13900000002, 广东省深圳市南山区科技园1号  邮编：518057]", texts(list.getAdapter().getView(1, null, list)).toString());
		list.performItemClick(null, 1, 0);
		assertTrue(choose.isFinishing());
		// The chooser's result is handed to the order form by hand, because Robolectric does not
		// route activity results between the two activities.
		shadowOf(p).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("[姓名：李四, 电话：13900000002, 地址：广东省深圳市南山区科技园1号, 邮编：518057]", texts(p.findViewById(R.id.address_btn)).toString());
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		next(p, MallPayActivity_2.class);
		assertEquals("李四", order("m1").path("address").path("name").asText());
	}

	@Test
	public void paidFromBalance() {
		// The m8 order costs 59, which the 200 balance covers in full, so card money and vouchers
		// stay at 0 and nothing is left to pay.
		MallPayActivity_2 p = step2("m8", 1);
		// the balance covers it all; card money and vouchers are left unused
		assertEquals("[59.0, 0.0, 0.0, 0.0元]", "[" + text(p, R.id.leftmenoy_use) + ", " + text(p, R.id.cardMoney_use) + ", "
				+ text(p, R.id.vouchers_use) + ", " + text(p, R.id.lastprice) + "]");
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		assertEquals("交易成功", toast());
		Intent orders = shadowOf(p).getNextStartedActivity();
		assertEquals(UserCenterOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("tabPosition", 0));
		assertTrue(p.isFinishing());
		assertEquals("1", order("m8").path("isPay").asText());
		ObjectNode u = Backend.store().user("1");
		// After payment the balance is 200 − 59 = 141, while card money 50 and vouchers 20 are
		// untouched.
		assertEquals("141.0 50.0 20.0", u.path("money").asText() + " " + u.path("cardMoney").asText() + " " + u.path("vouchers").asText());
	}

	@Test
	public void alipay() {
		// By default the payment for m1 uses the 200 balance, 50 card money and 20 vouchers, so
		// 299 − 200 − 50 − 20 = 29.0 is left to pay.
		MallPayActivity_2 p = step2("m1", 1);
		assertEquals("29.0元", text(p, R.id.lastprice));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		// The Alipay result comes back from another thread, so the test waits for the failure
		// toast, and the order stays unpaid.
		await(() -> "支付失败".equals(toast()));
		assertEquals("unpay", order("m1").path("state").asText());
		PayTask.answerPaid(true);
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		await(() -> p.isFinishing());
		assertEquals("交易成功", toast());
		// A paid order records payType 1 and the 29.0 paid through the channel, and the balance is
		// used up.
		assertEquals("1 1 29.0", order("m1").path("isPay").asText() + " " + order("m1").path("payType").asText() + " " + order("m1").path("paid").asText());
		assertEquals(0, Backend.store().user("1").path("money").asDouble(), 0);
		// the same order cannot be paid twice
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		assertEquals("订单已经支付", toast());
	}

	@Test
	public void payStepThatFailsLeavesNoSpinner() {
		MallPayActivity_2 p = step2("m1", 1);
		// offline makes the modifyPayMoney call fail; the screen must show the network error and
		// close its progress dialog.
		offline("modifyPayMoney");
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		assertEquals("获取数据失败，请检查网络", toast());
		assertFalse(dialogShown());
	}

	@Test
	public void dinpayAndTenpay() {
		MallPayActivity_2 p = step2("m1", 1);
		// The Tenpay option only shows a toast and opens nothing.
		p.findViewById(R.id.radiobutton_caifutong).performClick();
		p.findViewById(R.id.mall_submit_btn).performClick();
		assertEquals("财付通支付暂未开放", toast());
		p.findViewById(R.id.radiobutton_yinlian).performClick();
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		// The Dinpay path opens the channel activity first and then the result screen, which shows
		// whether the payment went through.
		MerchantPayResultMallActivity r = next(next(p, DinpayChannelActivity.class), MerchantPayResultMallActivity.class);
		assertEquals("支付未完成", text(r, R.id.pay_result_text));
		// Confirming an unfinished payment leaves the order unpaid and the payment screen open, so
		// the user can retry.
		r.findViewById(R.id.pay_result_btn).performClick();
		settle();
		assertEquals("unpay", order("m1").path("state").asText());
		assertFalse(p.isFinishing());
		DinpayChannelActivity.answerPaid(true);
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		r = next(next(p, DinpayChannelActivity.class), MerchantPayResultMallActivity.class);
		assertEquals("支付成功", text(r, R.id.pay_result_text));
		r.findViewById(R.id.pay_result_btn).performClick();
		settle();
		assertEquals("交易成功", toast());
		assertTrue(p.isFinishing());
		// A paid Dinpay order records payType 2; the balance, card money and vouchers are all
		// spent, leaving 0 each.
		assertEquals("1 2 29.0", order("m1").path("isPay").asText() + " " + order("m1").path("payType").asText() + " " + order("m1").path("paid").asText());
		ObjectNode u = Backend.store().user("1");
		assertEquals("0.0 0.0 0.0", u.path("money").asText() + " " + u.path("cardMoney").asText() + " " + u.path("vouchers").asText());
	}

	@Test
	public void amountRules() {
		MallPayActivity_2 p = step2("m1", 1);
		// With balance 100, card money 50 and vouchers 20: 299 − 100 − 50 − 20 = 129.0.
		type(p, R.id.leftmenoy_use, "100");
		assertEquals("129.0元", text(p, R.id.lastprice));
		// 201 exceeds the 200 balance, so the field is cleared and the balance counts as 0: 299 −
		// 50 − 20 = 229.0.
		type(p, R.id.leftmenoy_use, "201");
		assertEquals("已超出余额，请重新输入", toast());
		assertEquals("", text(p, R.id.leftmenoy_use));
		assertEquals("229.0元", text(p, R.id.lastprice));
		// A lone "." is refused and the card field is cleared; with balance 200 and no card money
		// the rest is 299 − 200 − 20 = 79.0.
		type(p, R.id.cardMoney_use, ".");
		assertEquals("请输入正确的数字", toast());
		assertEquals("", text(p, R.id.cardMoney_use));
		type(p, R.id.leftmenoy_use, "200");
		// A trailing dot leaves the total at 79.0; 49.5 then gives 299 − 200 − 49.5 − 20 = 29.5,
		// and cutting vouchers to 10 gives 39.5.
		type(p, R.id.cardMoney_use, "49.");
		assertEquals("79.0元", text(p, R.id.lastprice));
		type(p, R.id.cardMoney_use, "49.5");
		assertEquals("29.5元", text(p, R.id.lastprice));
		type(p, R.id.vouchers_use, "10");
		assertEquals("39.5元", text(p, R.id.lastprice));
		// a balance bigger than what is left is refused
		Backend.store().user("1").put("money", 1000);
		MallPayActivity_2 big = step2("m5", 1);
		type(big, R.id.leftmenoy_use, "80");
		assertEquals("您输入的价格已超出总价格，请重新输入", toast());
		assertEquals("", text(big, R.id.leftmenoy_use));
	}

	@Test
	public void couponDeductsOnce() {
		MallPayActivity_1 p = step1("m1");
		CheckBox coupon = (CheckBox) p.findViewById(R.id.mall_pay_coupon_box);
		// The coupon takes 10 off once per order and not per item: 299 − 10 = 289.0 for one item,
		// but 2 × 299 − 10 = 588.0 for two.
		coupon.setChecked(true);
		assertEquals("289.0元", text(p, R.id.mall_pay_totalprice));
		p.findViewById(R.id.mall_pay_btn_plus).performClick();
		assertEquals("588.0元", text(p, R.id.mall_pay_totalprice));
		coupon.setChecked(false);
		assertEquals("598.0元", text(p, R.id.mall_pay_totalprice));
		coupon.setChecked(true);
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		MallPayActivity_2 p2 = next(p, MallPayActivity_2.class);
		assertEquals("588.0元", text(p2, R.id.totalprice));
		PayTask.answerPaid(true);
		p2.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		await(() -> p2.isFinishing());
		// A completed payment marks the coupon as used by this order's id.
		assertEquals(order("m1").path("id").asText(), Backend.store().get("payCoupons", "pc1").path("used").asText());
		// a used coupon is not offered again
		MallPayActivity_1 again = step1("m1");
		assertEquals("没有可以使用的优惠券", text(again, R.id.mall_pay_coupon_text));
		assertEquals(View.GONE, again.findViewById(R.id.mall_pay_coupon_box).getVisibility());
	}

	@Test
	public void unboundPhoneIsRefused() {
		// With an empty mobile the form offers to bind a phone, and submitting is refused with a
		// toast without starting any screen.
		Backend.store().user("1").put("mobile", "");
		MallPayActivity_1 p = step1("m1");
		assertEquals("绑定新手机号", text(p, R.id.mall_pay_bindphone_text));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		assertEquals("尊敬的顾客，您未绑定手机号，请先绑定手机号", toast());
		assertEquals(null, shadowOf(p).getNextStartedActivity());
	}
}
