/*
 * Drives the group-buy screens under Robolectric: the group-buy tab's list with its filter popups,
 * paging and pull-down refresh, keyword and hot-word search, the map's markers and their popup,
 * the detail and zero-price detail screens, favouriting, and the codes of an order. Each test
 * opens a screen, taps its views, and then checks three things: the request strings recorded in
 * the inherited sent list, the texts shown, and the next activity started. Before each test,
 * record wraps Arad.http so that every successful reply is kept in reply under its act name. The
 * map test reads that reply back to learn how many markers to expect.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.beanu.arad.Arad;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.http.HttpClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyMapActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyPayActivity_1;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuySearchActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuySearchResultActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyZeroDetailActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderCodeActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Req;

/** Group buys: the tab, search, the map, a group buy's detail and the codes of a bought one. */
public class GroupBuyTest extends ScreenTestBase {

	/** The last reply to each act. */
	private final Map<String, String> reply = new HashMap<String, String>();

	/**
	 * Runs before every test. It must replace Arad.http before any screen posts, or those replies
	 * are never recorded.
	 */
	@Before
	public void record() {
		// Keeps the client already installed so the wrapper can hand every post on to it.
		// Replacing the client without keeping it would leave nothing to answer the requests.
		final HttpClient http = Arad.http;
		// Overrides post only. Any other HttpClient method called on this object runs HttpClient's
		// own code, not the saved client's.
		Arad.http = new HttpClient() {
			@Override
			public void post(String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
				http.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// Takes the act name as the key by cutting the leading "act=" and
						// everything from the first "&". For example,
						// "act=teamList&group=&city=110100" becomes "teamList". A later reply to
						// the same act overwrites this one, so only the newest is kept. The reply
						// is stored before the callback runs, so code reacting to the callback
						// already finds it.
						reply.put(params.toString().replaceAll("^act=|&.*", ""), t);
						callBack.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Failures go straight through and are not recorded, so reply keeps any
						// earlier success for that act.
						callBack.onFailure(t, errorNo, strMsg);
					}
				});
			}
		};
	}

	/**
	 * Returns the newest entry of sent. It throws if nothing has been sent yet.
	 */
	private String last() {
		return sent.get(sent.size() - 1);
	}

	/** Idles the main thread until done holds (for work off the http client, e.g. image tasks). */
	static void await(BooleanSupplier done) {
		// Sets a wall-clock deadline of 15 seconds, not a deadline on Robolectric's looper clock.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			// Fails only if the deadline has passed while the condition is still false. A
			// condition that is already true returns without a single round.
			assertTrue("timed out", System.currentTimeMillis() < end);
			settle();
			// Moves the main looper's clock forward 20 ms each round so that delayed posts come
			// due. Idling without moving the clock would never run them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The first visible view showing this text. */
	static View find(View v, String text) {
		// Skips an invisible or gone view together with its whole subtree, so a hidden chip with
		// the same text is never returned.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Matches the whole text exactly and depth-first, parent before children, so the first
		// match in layout order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The loop checks for ViewGroup on every pass, so for a plain view it never runs and the
		// search falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Opens a top tab's popup and picks the left item, then the right one (when right >= 0). */
	private static void pick(View root, int tab, int left, int right) {
		// The tab's click must open a popup. The next line takes the latest popup Robolectric saw,
		// which would be an older one, or none, if this click opened nothing.
		root.findViewById(tab).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) pop.findViewById(R.id.listLeft)).performItemClick(null, left, left);
		// A negative right means the left item applies on its own, as the 全部分类 row does in the
		// tests below.
		if (right >= 0)
			((ListView) pop.findViewById(R.id.listRight)).performItemClick(null, right, right);
		settle();
	}

	/** The titles of the rows in the list. */
	private static List<String> titles(ListView list) {
		// Collects one title per data row, in list order.
		List<String> out = new ArrayList<String>();
		// Skips position 0 and the last position, which hold the pull header and the load-more
		// footer. A list showing 10 group buys has a count of 12, so i runs from 1 to 10 and
		// yields 10 titles.
		for (int i = 1; i < list.getCount() - 1; i++) {
			// Builds each row afresh from the adapter with no view to reuse, so rows that were
			// never laid out on screen are read as well.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.groupbuy_list_item_title)).getText().toString());
		}
		return out;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the main screen and moves its tab host to index 1. The tab tests then reach that tab
	 * through the fragment tagged 团购.
	 */
	private static MainActivity groupBuyTab() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(1);
		settle();
		return main;
	}

	@Test
	public void tabFiltersRefreshesPagesAndOpens() {
		MainActivity main = groupBuyTab();
		View root = main.getSupportFragmentManager().findFragmentByTag("团购").getView();
		PullDownView pull = (PullDownView) root.findViewById(R.id.mPullDownView);
		ListView list = pull.getListView();
		// The first page holds 10 rows. After the footer is tapped there are 16, so the second
		// page added 6.
		assertEquals(10, titles(list).size());
		assertEquals("海底捞4人火锅套餐", titles(list).get(0));
		// The first request carries empty group, area and sort values and city 110100.
		assertTrue(last().contains("act=teamList&group=&city=110100&area=&sort=&"));
		pull.findViewById(R.id.pulldown_footer_text).performClick();
		settle();
		assertTrue(last().contains("currentPage=2&"));
		assertEquals(16, titles(list).size());
		// "全部分类" applies at once and loads page 1 once
		sent.clear();
		pick(root, R.id.top_tab_category, 0, -1);
		// Exactly one request proves that picking the left item alone did not also fire a second
		// load.
		assertEquals(1, sent.size());
		assertEquals(10, titles(list).size());
		pick(root, R.id.top_tab_category, 1, 0);
		assertEquals("火锅", text(root, R.id.top_tab_category));
		pick(root, R.id.top_tab_area, 1, 0);
		assertEquals("王府井", text(root, R.id.top_tab_area));
		pick(root, R.id.top_tab_sort, 3, -1);
		assertEquals("价格最低", text(root, R.id.top_tab_sort));
		// All three choices (category 101, area 11010101 and sort 3) travel together in a single
		// request.
		assertTrue(last().contains("group=101&city=110100&area=11010101&sort=3&"));
		assertEquals("[海底捞0元试吃, 海底捞双人火锅套餐, 海底捞4人火锅套餐]", titles(list).toString());
		// pulled down: page 1 again with the same filters
		sent.clear();
		// A synthetic drag from y 10 to y 900 in down, move and up events is what makes the pull
		// view refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		settle();
		// The refresh sends one request, for page 1, and keeps the filters chosen before it.
		assertEquals(1, sent.size());
		assertTrue(last().contains("group=101&city=110100&area=11010101&sort=3&") && last().contains("currentPage=1&"));
		assertEquals(3, titles(list).size());
		// Position 0 is the pull header, so position 2 is the second data row. Under the current
		// filters that is 海底捞双人火锅套餐, which is index 1 of the titles asserted above.
		list.performItemClick(null, 2, 0);
		GroupBuyDetailActivity detail = next(main, GroupBuyDetailActivity.class);
		assertEquals("海底捞双人火锅套餐", text(detail.getWindow().getDecorView(), R.id.groupbuy_detail_name));
	}

	@Test
	public void searchByKeywordAndHotWord() {
		MainActivity main = groupBuyTab();
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		GroupBuySearchActivity search = next(main, GroupBuySearchActivity.class);
		// With the box still empty, the search button only raises the toast.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("海底捞");
		search.findViewById(R.id.search_btn).performClick();
		GroupBuySearchResultActivity result = next(search, GroupBuySearchResultActivity.class);
		// The request carries the typed keyword, percent-encoded, in title.
		assertTrue(last().contains("act=teamList&title=%E6%B5%B7%E5%BA%95%E6%8D%9E&"));
		ListView list = ((PullDownView) result.findViewById(R.id.mPullDownView)).getListView();
		assertEquals("[海底捞4人火锅套餐, 海底捞双人火锅套餐, 海底捞西单店100元代金券, 海底捞0元试吃]", titles(list).toString());
		assertEquals("海底捞", text(result.getActionBar().getCustomView(), R.id.actionbar_title));
		// "全部分类" drops the keyword
		pick(result.getWindow().getDecorView(), R.id.top_tab_category, 0, -1);
		// Picking the left item alone in the category popup also replaces the action-bar title,
		// and the list falls back to the unfiltered first page of 10.
		assertEquals("全部分类", text(result.getActionBar().getCustomView(), R.id.actionbar_title));
		assertEquals(10, titles(list).size());
		// a hot word searches for itself
		find(search.findViewById(R.id.lineBreakLayout), "KTV").performClick();
		result = next(search, GroupBuySearchResultActivity.class);
		list = ((PullDownView) result.findViewById(R.id.mPullDownView)).getListView();
		assertEquals("[麦霸KTV欢唱3小时, 麦霸KTV夜场畅唱]", titles(list).toString());
		// Position 2 is the second data row, 麦霸KTV夜场畅唱, whose id is t9.
		list.performItemClick(null, 2, 0);
		assertEquals("t9", shadowOf(result).getNextStartedActivity().getStringExtra("groupBuyId"));
		// a reply without the list shows no data
		answer("teamList", "{\"succeed\":\"000\"}");
		find(search.findViewById(R.id.lineBreakLayout), "KTV").performClick();
		result = next(search, GroupBuySearchResultActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.nodata_img).getVisibility());
	}

	@Test
	public void aPageAskedForBeforeAFilterChangeIsLeftOut() {
		MainActivity main = groupBuyTab();
		View root = main.getSupportFragmentManager().findFragmentByTag("团购").getView();
		root.findViewById(R.id.pulldown_footer_text).performClick(); // page 2 of all group buys, still on its way
		pick(root, R.id.top_tab_category, 1, 0);
		assertEquals("[海底捞4人火锅套餐, 海底捞双人火锅套餐, 海底捞西单店100元代金券, 海底捞0元试吃]",
				titles(((PullDownView) root.findViewById(R.id.mPullDownView)).getListView()).toString());
	}

	@Test
	public void mapMarkersPopupOpensGroupBuy() throws Exception {
		MainActivity main = groupBuyTab();
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right_2).performClick();
		GroupBuyMapActivity map = next(main, GroupBuyMapActivity.class);
		assertEquals("定位中……", ShadowToast.getTextOfLatestToast());
		// The first map request carries the fix's longitude and latitude as mapx and mapy.
		assertTrue(last().startsWith("act=map&mapx=116.411&mapy=39.914"));
		// Parses the map reply that record stored, so the expected marker count and ids come from
		// the very reply the screen received.
		JsonNode items = Backend.MAPPER.readTree(reply.get("map")).path("dataList");
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Markers are made off the http client, so the test spins until the map view's first child
		// holds exactly one view per item.
		await(() -> mapView.getChildCount() > 0 && ((ViewGroup) mapView.getChildAt(0)).getChildCount() == items.size());
		// At least three items are needed for index 2 to exist. The test taps marker 2, then the
		// first view inside the map's second child.
		assertTrue(items.size() > 2);
		((ViewGroup) mapView.getChildAt(0)).getChildAt(2).performClick();
		((ViewGroup) mapView.getChildAt(1)).getChildAt(0).performClick();
		Intent open = shadowOf(map).getNextStartedActivity();
		// The started detail screen gets the id of item 2, so the marker tapped and the item
		// opened line up.
		assertEquals(items.get(2).path("id").asText(), open.getStringExtra("groupBuyId"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // images are really decoded, so a page is no image
	public void eachMarkerOpensItsOwnGroupBuyWhateverTheImagesAndFixes() throws Exception {
		// Asks the backend directly for the same map request the screen will send, so the test
		// knows the items beforehand.
		Req near = new Req();
		near.params.put("act", "map");
		near.params.put("mapx", "116.411");
		near.params.put("mapy", "39.914");
		JsonNode items = Backend.dispatch(near).path("dataList");
		// Points the first item's image at a page, not an image, so that item gets no marker. The
		// wait below therefore expects items.size() - 1 markers.
		Backend.store().get("teams", items.get(0).path("id").asText()).put("image", "none.html"); // no image to make a marker of
		MainActivity main = groupBuyTab();
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right_2).performClick();
		GroupBuyMapActivity map = next(main, GroupBuyMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		await(() -> mapView.getChildCount() > 0 && ((ViewGroup) mapView.getChildAt(0)).getChildCount() == items.size() - 1);
		// a second fix loads nothing more
		Field client = GroupBuyMapActivity.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		((LocationClient) client.get(map)).requestLocation();
		settle();
		// Only one map request is counted across both fixes, so a repeated fix does not reload the
		// markers.
		assertEquals(1, sent.stream().filter(s -> s.startsWith("act=map&")).count());
		((ViewGroup) mapView.getChildAt(0)).getChildAt(0).performClick();
		((ViewGroup) mapView.getChildAt(1)).getChildAt(0).performClick();
		// Because item 0 has no marker, marker 0 belongs to item 1, and tapping it must open item
		// 1, not item 0.
		assertEquals(items.get(1).path("id").asText(), shadowOf(map).getNextStartedActivity().getStringExtra("groupBuyId"));
	}

	@Test
	public void detailShowsAndActs() {
		openMain();
		// The grade is changed in the store before the screen opens, so the rating bar must show
		// 3.5.
		Backend.store().get("teams", "t1").put("grade", 3.5);
		GroupBuyDetailActivity d = start(GroupBuyDetailActivity.class, new Intent().putExtra("groupBuyId", "t1"));
		View root = d.getWindow().getDecorView();
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.groupbuy_detail_top_scroll_layout)).getChildCount());
		assertEquals("￥268元", text(root, R.id.newPrice));
		assertEquals("￥400元", text(root, R.id.topbar_oldPrice));
		assertEquals("海底捞4人火锅套餐", text(root, R.id.groupbuy_detail_name));
		assertEquals("支持随时退", text(root, R.id.groupbuy_detail_text_tui));
		assertEquals("3人评价", text(root, R.id.groupbuy_detail_star_comment_num));
		assertEquals(3.5f, ((RatingBar) d.findViewById(R.id.groupbuy_detail_star)).getRating(), 0.01);
		assertTrue(texts(d.findViewById(R.id.groupbuy_detail_taocan_1)).containsAll(List.of("鸳鸯锅底", "1份", "￥58元", "价值：400元  ", "268")));
		// t1 has no second package, so that block is gone. The other deal opened at the end shows
		// it.
		assertEquals(View.GONE, d.findViewById(R.id.groupbuy_detail_taocan_2).getVisibility());
		// the sticky price bar shows once the price bar has scrolled off the top
		ScrollView scroller = (ScrollView) d.findViewById(R.id.scroller);
		View sticky = d.findViewById(R.id.topprice_buy_bar);
		assertEquals(View.GONE, sticky.getVisibility());
		// Scrolls just past the bottom of the inline price bar. The 100 ms idle lets the screen
		// react before the sticky bar is checked, and scrolling back to 0 hides it again.
		scroller.scrollTo(0, d.findViewById(R.id.price_buy_bar).getBottom());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, sticky.getVisibility());
		scroller.scrollTo(0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, sticky.getVisibility());
		// share, call, map, branches, comments, refund policy
		View bar = d.getActionBar().getCustomView();
		bar.findViewById(R.id.actionbar_button_right).performClick();
		// The share button starts a chooser, and the real send intent is wrapped inside it as
		// EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("海底捞4人火锅套餐，含锅底及8道菜品，节假日通用http://www.shop.example/download/zdsh.apk", share.getStringExtra(Intent.EXTRA_TEXT));
		d.findViewById(R.id.groupbuy_detail_phone_btn).performClick();
		assertEquals("tel:010-65120001", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.groupbuy_detail_site_btn).performClick();
		Intent site = shadowOf(d).getNextStartedActivity();
		assertEquals(SiteMapActivity.class.getName(), site.getComponent().getClassName());
		// The tolerance is 0.1, so any longitude from 116.3 to 116.5 passes.
		assertEquals(116.4, site.getDoubleExtra("mapx", 0), 0.1);
		d.findViewById(R.id.groupbuy_detail_otherbuss_btn).performClick();
		assertTrue(texts(next(d, OtherShopActivity.class).getWindow().getDecorView()).contains("海底捞(西单店)"));
		d.findViewById(R.id.groupbuy_detail_comment_btn).performClick();
		assertTrue(texts(next(d, CommentListActivity.class).getWindow().getDecorView()).contains("锅底很香，服务周到"));
		d.findViewById(R.id.groupbuy_detail_img_guo).performClick();
		ProgressWebViewActivity refund = next(d, ProgressWebViewActivity.class);
		assertEquals("http://www.shop.example/restoremoneysummary.jsp", refund.getIntent().getStringExtra("url"));
		assertTrue(texts(refund.getWindow().getDecorView()).contains("退款说明"));
		// another deal of the merchant
		((ViewGroup) d.findViewById(R.id.linearlayout_forlistview)).getChildAt(0).performClick();
		GroupBuyDetailActivity other = next(d, GroupBuyDetailActivity.class);
		assertEquals("海底捞双人火锅套餐", text(other.getWindow().getDecorView(), R.id.groupbuy_detail_name));
		assertEquals(View.VISIBLE, other.findViewById(R.id.groupbuy_detail_taocan_2).getVisibility());
	}

	@Test
	public void favouriteAfterLogIn() {
		openMain();
		GroupBuyDetailActivity d = start(GroupBuyDetailActivity.class, new Intent().putExtra("groupBuyId", "t1"));
		TextView fav = (TextView) d.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right_2);
		fav.performClick();
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		login(d);
		fav.performClick();
		settle();
		// Adding writes one collects row for t1 and switches the icon to ic_fav_press. The next
		// tap removes the row and restores ic_fav.
		assertEquals(1, Backend.store().where("collects", "infoId", "t1").size());
		assertEquals(R.drawable.ic_fav_press, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		settle();
		assertEquals(0, Backend.store().where("collects", "infoId", "t1").size());
		assertEquals(R.drawable.ic_fav, shadowOf(fav.getBackground()).getCreatedFromResId());
		// a reply without the favourite's id leaves it unmarked
		answer("addCollect", "{\"succeed\":\"000\"}");
		fav.performClick();
		settle();
		assertEquals(R.drawable.ic_fav, shadowOf(fav.getBackground()).getCreatedFromResId());
	}

	@Test
	public void zeroDetailStartedWithGroupBuyId() {
		openMain();
		GroupBuyZeroDetailActivity z = start(GroupBuyZeroDetailActivity.class, new Intent().putExtra("groupBuyId", "t16"));
		View root = z.getWindow().getDecorView();
		assertEquals("海底捞0元试吃", text(root, R.id.groupbuy_detail_name));
		assertEquals("￥0元", text(root, R.id.newPrice));
		login(z);
		z.findViewById(R.id.buy_btn).performClick();
		assertEquals("t16", next(z, GroupBuyPayActivity_1.class).getIntent().getStringExtra("productId"));
		((ViewGroup) z.findViewById(R.id.linearlayout_forlistview)).getChildAt(0).performClick();
		assertEquals("海底捞4人火锅套餐", text(next(z, GroupBuyZeroDetailActivity.class).getWindow().getDecorView(), R.id.groupbuy_detail_name));
	}

	@Test
	public void codesWithTheirStates() {
		Backend.store().get("codes", "k2").put("state", "askrefund");
		UserCenterOrderCodeActivity codes = start(UserCenterOrderCodeActivity.class, new Intent().putExtra("orderId", "o2"));
		assertEquals("[100200300401, 老北京小吃拼盘, 未使用, 100200300402, 老北京小吃拼盘, 退款申请中]",
				texts(codes.findViewById(R.id.listview)).toString());
	}
}
