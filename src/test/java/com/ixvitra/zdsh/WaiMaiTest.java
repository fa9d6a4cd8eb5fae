/*
 * Robolectric screen tests for the take-out flow, driven by real view clicks and checked against
 * the Backend store. Each test opens a screen, either from the home grid through open or directly
 * through shop, and acts on it with helpers such as tap, pick, pull and dish. Every acting helper
 * ends in done, so replies and worker-thread posts land before the next assertion runs. Screens
 * started for a result are handed back by result once they have finished. Expected lists come from
 * seed, which reads the same store the tests edit to change what later replies contain.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.entity.HomeV2Event;
import com.ixvitra.zdsh.entity.WaiMaiMenuItem;
import com.ixvitra.zdsh.ui.waimai.WaiMaiActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiCantingCommentListActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiMapActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiSearchActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiShopActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Take-out: the restaurant list, the delivery place (map, search), a restaurant's menu, intro and comments. */
public class WaiMaiTest extends ScreenTestBase {

	/** Home grid "叫外卖" (event type 3) opens the take-out tabs. */
	static WaiMaiActivity open() {
		MainActivity main = openMain();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.noscrollgridview);
		// Only the first item of type "3" is clicked; the break keeps a second match from starting
		// the screen twice.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((HomeV2Event) grid.getAdapter().getItem(i)).getType().equals("3")) {
				// The row view is passed as null, so the click listener gets only the position,
				// used here as the id too.
				grid.performItemClick(null, i, i);
				break;
			}
		return next(main, WaiMaiActivity.class);
	}

	/** Replies, then what the screens' worker threads (unnamed "Thread-N") post to the main thread. */
	static void done() {
		// The order matters: pending replies are settled first so the screens can start their
		// workers. The loop then waits until no default-named thread is alive, the main looper
		// runs what those threads posted, and settle runs again because that posted work may send
		// new requests.
		settle();
		long end = System.currentTimeMillis() + 5000;
		// The wait is capped at 5000 ms, polling every 5 ms; on timeout it gives up quietly and
		// still idles the looper.
		while (System.currentTimeMillis() < end && workers())
			SystemClock.sleep(5);
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/**
	 * Java gives threads made without a name the form Thread-N, so any live thread named that way
	 * counts, not only the screens' own.
	 */
	private static boolean workers() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().matches("Thread-\\d+"))
				return true;
		return false;
	}

	/**
	 * Fails with a cast error if the id names a view that is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is read, so after two toasts an assertion sees the second.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * setText fires the field's text watchers; done then lets the search reply arrive before the
	 * caller looks at results.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
		done();
	}

	/** The list row (a child of the nearest AdapterView) showing this text. */
	static View row(View root, String text) {
		// The text must sit inside some AdapterView row; the walk climbs parents until the next
		// one up is the AdapterView itself.
		View v = find(root, text);
		assertNotNull("no row " + text + " in " + texts(root), v);
		while (!(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		return v;
	}

	/**
	 * Depth-first and in child order, matching the whole text exactly, so the first matching view
	 * wins when the same text shows twice.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Taps the row showing this text, as a user taps a list row. */
	static void tap(View root, String text) {
		// The position comes from the list itself, so header rows are counted the same way the
		// list's click listener counts them.
		View r = row(root, text);
		AdapterView<?> list = (AdapterView<?>) r.getParent();
		int p = list.getPositionForView(r);
		list.performItemClick(r, p, p);
		done();
	}

	/** Taps the button of the alert dialog on screen. */
	static void confirmDialog() {
		// Only the positive button is pressed; dialogs with other choices cannot be answered with
		// this helper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		done();
	}

	/** The restaurants the list fragment holds. */
	private static List<String> shops(Activity a) {
		// The wrapped adapter skips the header and footer rows the pull-down list adds. getView is
		// called with no convert view, so every title is read from a freshly built row.
		ListView l = ((PullDownView) a.findViewById(R.id.mPullDownView)).getListView();
		android.widget.ListAdapter ad = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
			out.add(((TextView) ad.getView(i, null, l).findViewById(R.id.list_title)).getText().toString());
		return out;
	}

	/** The Beijing restaurants of the seed with this field value. */
	private static List<String> seed(String field, String value) {
		List<String> out = new ArrayList<String>();
		// Example: seed("type", "1") yields the titles of type-1 restaurants with city 110100, in
		// store order, for comparison with the list shown.
		for (ObjectNode r : Backend.store().where("restaurants", field, value))
			if (r.path("city").asText().equals("110100"))
				out.add(r.path("title").asText());
		return out;
	}

	/** Picks an entry of the popup on screen: left list, then (when given) right list. */
	private static void pick(int left, int right) {
		// The popup is the latest one the application showed; in the tests, pick(1, 0) on the area
		// popup chooses the second left entry and then the first right one, giving "王府井".
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView l = (ListView) pop.findViewById(R.id.listLeft), r = (ListView) pop.findViewById(R.id.listRight);
		l.performItemClick(null, left, left);
		if (right >= 0)
			r.performItemClick(null, right, right);
		done();
	}

	/** A finger drags the list down past its head and lets go. */
	private static void pull(ListView l) {
		// All three events share the down time t. The single move jumps from y 10 to 1000, well
		// past the list head, and the up event at 1000 releases it to start a refresh.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
		done();
	}

	/** Hands the result of the screen started for a result back to the fragment that started it. */
	private static void result(Activity from, Intent started, Activity screen) {
		// The picked screen must have finished with RESULT_OK before its result intent is passed
		// to the starting activity.
		ShadowActivity s = shadowOf(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		shadowOf(from).receiveResult(started, s.getResultCode(), s.getResultIntent());
		done();
	}

	@Test
	public void restaurantsByLocationPagedAndRefreshed() {
		WaiMaiActivity a = open();
		assertEquals("指动外卖", text(a, R.id.actionbar_title));
		assertEquals("北京市东城区王府井", text(a, R.id.waimai_address));
		List<String> first = shops(a);
		assertEquals(10, first.size());
		assertEquals("庆丰包子铺", first.get(0));
		a.findViewById(R.id.pulldown_footer_text).performClick();
		done();
		assertEquals(seed("city", "110100").size(), shops(a).size());
		pull(((PullDownView) a.findViewById(R.id.mPullDownView)).getListView());
		assertEquals(first, shops(a));

		tap(a.findViewById(R.id.mPullDownView), "吉野家(王府井店)");
		Intent shop = shadowOf(a).getNextStartedActivity();
		// The row's own data is passed on: id r2 and a send price of 25.0.
		assertEquals(WaiMaiShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("r2", shop.getStringExtra("id"));
		assertEquals(25.0, shop.getDoubleExtra("sendPrice", 0), 0);
	}

	@Test
	public void restaurantsByTypeAndBusinessCircle() {
		WaiMaiActivity a = open();
		a.findViewById(R.id.waimai_home_areas_tv2).performClick();
		pick(1, -1);
		assertEquals("中餐", text(a, R.id.waimai_home_areas_tv2));
		List<String> chinese = seed("type", "1");
		assertTrue(shops(a).size() > 0 && chinese.containsAll(shops(a)));

		a.findViewById(R.id.waimai_home_areas_tv).performClick();
		pick(1, 0);
		assertEquals("王府井", text(a, R.id.waimai_home_areas_tv));
		assertEquals(Arrays.asList("庆丰包子铺"), shops(a));

		a.findViewById(R.id.waimai_home_areas_tv2).performClick();
		pick(0, -1);
		assertEquals(seed("circle", "11010101"), shops(a));

		a.findViewById(R.id.waimai_home_areas_tv).performClick();
		pick(0, -1);
		assertEquals("全部区域", text(a, R.id.waimai_home_areas_tv));
		assertEquals(10, shops(a).size());
	}

	@Test
	public void aFilterPickedAfterMorePagesPagesFromTheStart() {
		WaiMaiActivity a = open();
		a.findViewById(R.id.pulldown_footer_text).performClick();
		done();
		a.findViewById(R.id.waimai_home_areas_tv2).performClick();
		pick(1, -1); // 中餐, near the user
		a.findViewById(R.id.pulldown_footer_text).performClick();
		done();
		assertTrue(sent.get(sent.size() - 1).contains("&currentPage=2&"));
		a.findViewById(R.id.waimai_home_areas_tv).performClick();
		pick(0, -1); // 全部区域, 中餐 still chosen
		a.findViewById(R.id.pulldown_footer_text).performClick();
		done();
		assertTrue(sent.get(sent.size() - 1).contains("&currentPage=2&"));
	}

	@Test
	public void repliesWithoutTheirListShowNoData() {
		answer("sellPartner", "{\"succeed\":\"000\"}");
		WaiMaiActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_img).getVisibility());
		answer("sellPartnerList", "{\"succeed\":\"000\"}");
		a.findViewById(R.id.waimai_home_areas_tv).performClick();
		pick(1, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_img).getVisibility());
		answer("sellCommentsList", "{\"succeed\":\"000\",\"total\":0}");
		WaiMaiCantingCommentListActivity c = start(WaiMaiCantingCommentListActivity.class, new Intent().putExtra("partnerId", "r1"));
		ListView l = ((PullDownView) c.findViewById(R.id.mPullDownView)).getListView();
		assertEquals(0, ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void placePickedOnTheMap() {
		WaiMaiActivity a = open();
		// From here Robolectric checks that every activity started is declared in the manifest.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.waimai_change_address).performClick();
		Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
		WaiMaiMapActivity map = next(a, WaiMaiMapActivity.class);
		assertEquals("选择地点", text(map, R.id.actionbar_title));
		assertEquals("北京市东城区王府井", text(map, R.id.address));
		assertTrue(map.findViewById(R.id.commit_btn).isEnabled());

		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The long click picks the place at the map centre, so the centre is moved there first.
		view.getController().animateTo(new GeoPoint(39933000, 116454000));
		view.performLongClick();
		done();
		assertEquals("地址已切换至：北京市朝阳区三里屯", toast());
		map.findViewById(R.id.commit_btn).performClick();
		assertEquals("北京市朝阳区三里屯", shadowOf(map).getResultIntent().getStringExtra("address"));
		result(a, started, map);
		assertEquals("北京市朝阳区三里屯", text(a, R.id.waimai_address));
		// The list reloads for the new place, with the restaurant closest to it first.
		assertEquals("眉州东坡(三里屯店)", shops(a).get(0));
	}

	@Test
	public void placeFoundBySearch() {
		WaiMaiActivity a = open();
		a.findViewById(R.id.actionbar_button_right).performClick();
		Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
		WaiMaiSearchActivity s = next(a, WaiMaiSearchActivity.class);
		done();
		assertEquals("北京市东城区王府井", text(s, R.id.waimai_search_locate_address));

		type(s, R.id.search_edit, "王府井");
		View list = s.findViewById(R.id.listview);
		assertTrue(texts(list).contains("王府井小吃街"));
		tap(list, "王府井小吃街");
		assertEquals("定位该位置失败，请输入有效区域", toast());
		assertFalse(s.isFinishing());

		type(s, R.id.search_edit, "中关");
		tap(list, "中关村");
		result(a, started, s);
		assertEquals("北京市海淀区中关村", text(a, R.id.waimai_address));
		assertEquals("嘉和一品(中关村店)", shops(a).get(0));
	}

	/** A restaurant's screen, started with the extras a list row gives it. */
	static WaiMaiShopActivity shop(String id) {
		ObjectNode r = Backend.store().get("restaurants", id);
		return start(WaiMaiShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaiMaiShopActivity.class)
				.putExtra("id", id).putExtra("title", r.path("title").asText()).putExtra("isPay", r.path("isPay").asText())
				.putExtra("status", r.path("status").asText()).putExtra("sendPrice", r.path("sprice").asDouble()));
	}

	/** Adds (n > 0) or removes one portion of a dish on the menu or the order list. */
	static void dish(Activity a, int list, String name, int n) {
		// One portion per call whatever the size of n, and n = 0 counts as a removal.
		row(a.findViewById(list), name).findViewById(n > 0 ? R.id.menu_item_plus : R.id.menu_item_minus).performClick();
		done();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void menuDishesCountAndTotal() {
		WaiMaiShopActivity s = shop("r1");
		assertEquals("庆丰包子铺", text(s, R.id.actionbar_title));
		assertTrue(texts(s.findViewById(R.id.expandListView)).containsAll(Arrays.asList("包子", "猪肉大葱包", "粥品", "小米粥")));
		s.findViewById(R.id.jiesuan).performClick();
		assertEquals("请选择至少一个分类", toast());
		assertNull(shadowOf(s).getNextStartedActivity());

		dish(s, R.id.expandListView, "猪肉大葱包", 1);
		dish(s, R.id.expandListView, "猪肉大葱包", 1);
		dish(s, R.id.expandListView, "小米粥", 1);
		assertEquals("已点3份", text(s, R.id.waimai_shop_bottmbar_num));
		assertEquals("￥10.0", text(s, R.id.waimai_shop_bottmbar_price));
		dish(s, R.id.expandListView, "猪肉大葱包", -1);
		dish(s, R.id.expandListView, "素三鲜包", -1);
		assertEquals("已点2份", text(s, R.id.waimai_shop_bottmbar_num));
		assertEquals("￥7.0", text(s, R.id.waimai_shop_bottmbar_price));

		s.findViewById(R.id.jiesuan).performClick();
		Intent order = shadowOf(s).getNextStartedActivity();
		List<WaiMaiMenuItem> items = (List<WaiMaiMenuItem>) order.getSerializableExtra("menuItems");
		assertEquals(2, items.size());
		assertEquals("r1", order.getStringExtra("partnerId"));
		assertEquals(20.0, order.getDoubleExtra("sendPrice", 0), 0);
	}

	@Test
	public void closedRestaurantTakesNoOrder() {
		WaiMaiShopActivity s = shop("r5");
		assertEquals("餐厅尚未开始营业，请稍后订餐!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		dish(s, R.id.expandListView, "拍黄瓜", 1);
		assertEquals("餐厅尚未开始营业，请稍后订餐!", toast());
		assertEquals("已点0份", text(s, R.id.waimai_shop_bottmbar_num));
	}

	@Test
	public void introAndPagedComments() {
		WaiMaiShopActivity s = shop("r1");
		s.findViewById(R.id.top_tab_right).performClick();
		done();
		List<String> shown = texts(s.findViewById(R.id.base_contentLayout));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("庆丰包子铺", "点评（3条）", "首单立减5元", "满50减10",
				"超时赔付", "支持在线支付", "电话：010-65121001", "早7点开始配送", "老字号包子铺")));
		s.findViewById(R.id.waimai_canting_comment_phone_btn).performClick();
		assertEquals("tel:010-65121001", shadowOf(s).getNextStartedActivity().getDataString());

		for (int i = 0; i < 12; i++)
			Backend.store().insert("sellComments", Backend.MAPPER.createObjectNode().put("partner", "r1").put("mobile", "137****00" + i)
					.put("star", 3).put("content", "评价" + i).put("createtime", "2024-06-0" + (i % 9 + 1) + " 10:00:00"));
		s.findViewById(R.id.waimai_canting_comment_btn).performClick();
		WaiMaiCantingCommentListActivity c = next(s, WaiMaiCantingCommentListActivity.class);
		assertEquals("3", text(c, R.id.canting_overall_comment_score));
		ListView l = ((PullDownView) c.findViewById(R.id.mPullDownView)).getListView();
		assertEquals(10, ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount());
		c.findViewById(R.id.pulldown_footer_text).performClick();
		done();
		assertEquals(15, ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount());
		// a first-order discount alone is still an offer
		Backend.store().get("restaurants", "r2").put("isPay", "");
		Backend.store().get("restaurants", "r2").put("isFirst", "8");
		s = shop("r2");
		s.findViewById(R.id.top_tab_right).performClick();
		done();
		assertTrue(texts(s.findViewById(R.id.base_contentLayout)).contains("首单立减8元"));
	}

	@Test
	public void restaurantMadeAgainShowsOneTabOfItsOwn() {
		WaiMaiShopActivity s = recreate(shop("r1"));
		assertEquals(1, shownFragments(s));
		for (String request : sent)
			if (request.startsWith("act=sellMenu&"))
				assertTrue(request, request.contains("&id=r1"));
		assertTrue(texts(s.findViewById(R.id.expandListView)).contains("猪肉大葱包"));
	}
}
