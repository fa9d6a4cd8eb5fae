/*
 * Drives the home screens under Robolectric. These are the new home on the first tab, with its
 * self-turning banner, dots, event grid, search box and category icons, and the older home on tab
 * index 5, with hot keywords, business areas, brands and recommendations. The tests also cover the
 * search, result, brand, today's-new and event screens these open. Tests tap views and then check
 * texts, the request strings in the inherited sent list and the next started activity, which
 * opened asserts by class. rows counts only the wrapped adapter's items, while row and click use
 * ListView positions, where position 0 is the pull header.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.home.HomeBrandActivity;
import com.ixvitra.zdsh.ui.home.HomeBrandDetailListActivity;
import com.ixvitra.zdsh.ui.home.HomeDayNewActivity;
import com.ixvitra.zdsh.ui.home.HomeHotBussSearchResultActivity;
import com.ixvitra.zdsh.ui.home.HomeKeywordMoreSearchActivity;
import com.ixvitra.zdsh.ui.home.HomeMoreHotBussActivity;
import com.ixvitra.zdsh.ui.home.HomeSearchActivity;
import com.ixvitra.zdsh.ui.home.HomeSearchResultActivity;
import com.ixvitra.zdsh.ui.homeV2.HomeV2EventActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMessageActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Act;
import backend.Backend;

/** The home tabs (new and older home) and the search, result, brand, today's-new and event screens they open. */
public class HomeTest extends ScreenTestBase {

	// ---- the new home (first tab) ----

	@Test
	public void bannerTurnsByItselfWithItsDotsAndOpensItsEvent() throws Exception {
		// Checks that the banner turns on its own with its dots following, wraps from the last
		// page to the first, and opens each page by its type.
		MainActivity main = openMain();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The banner fills in later, so the test waits for an adapter with all 5 pages before
		// reading the dots.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.tip_group);
		assertEquals(5, dots.getChildCount());
		// The start page is not fixed, so later steps count from whatever page is current.
		final int first = pager.getCurrentItem();
		assertEquals(R.drawable.dot_focused, dot(dots, first));
		// The modulo makes the wrap explicit. If first is 4, the banner must turn to page 0.
		waitFor(() -> pager.getCurrentItem() == (first + 1) % 5);
		assertEquals(R.drawable.dot_focused, dot(dots, (first + 1) % 5));
		assertEquals(R.drawable.dot_normal, dot(dots, first));
		// Jumping to the last page and waiting for 0 proves the self-turning wraps around instead
		// of stopping at page 4.
		pager.setCurrentItem(4);
		waitFor(() -> pager.getCurrentItem() == 0);
		assertEquals(R.drawable.dot_focused, dot(dots, 0));

		// Reads the fragment's private imageViews list by reflection. Pages 0, 1 and 2 open an
		// event, a keyword search and the takeaway screen.
		List<View> pages = field(main.getSupportFragmentManager().findFragmentByTag("首页"), "imageViews");
		pages.get(0).performClick();
		assertEquals("e1", opened(main, HomeV2EventActivity.class).getStringExtra("id"));
		pages.get(1).performClick();
		assertEquals("火锅", opened(main, HomeSearchResultActivity.class).getStringExtra("keywords"));
		pages.get(2).performClick();
		opened(main, WaiMaiActivity.class);
	}

	@Test
	public void eventGridShowsEventsAndOpensByType() {
		MainActivity main = openMain();
		AbsListView grid = (AbsListView) main.findViewById(R.id.noscrollgridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("电影专场", texts(grid.getAdapter().getView(0, null, grid)).get(0));
		grid.performItemClick(null, 0, 0);
		assertEquals("e6", opened(main, HomeV2EventActivity.class).getStringExtra("id"));
		grid.performItemClick(null, 1, 0);
		assertEquals("KTV", opened(main, HomeSearchResultActivity.class).getStringExtra("keywords"));
		grid.performItemClick(null, 3, 0);
		opened(main, WaiMaiActivity.class);
	}

	@Test
	public void actionBarSearchOpensResultsForTheTypedWords() {
		MainActivity main = openMain();
		EditText search = (EditText) bar(main).findViewById(R.id.actionbar_edit_seach);
		search.setText("海底捞");
		// Sends the keyboard's search action straight to the box. The result screen takes the
		// typed words as its title and shows 7 rows.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		HomeSearchResultActivity results = next(main, HomeSearchResultActivity.class);
		assertEquals("海底捞", title(results));
		assertEquals(7, rows(results));
	}

	@Test
	public void messageButtonOpensTheMessages() {
		MainActivity main = openMain();
		bar(main).findViewById(R.id.actionbar_button_right).performClick();
		UserCenterMessageActivity messages = next(main, UserCenterMessageActivity.class);
		assertTrue(texts(messages.getWindow().getDecorView()).contains("欢迎使用掌点生活"));
	}

	@Test
	public void categoryIconAndHotKeywordSearchTheirWord() {
		MainActivity main = openMain();
		// The first category icon searches its own word, 10 rows come back, and the newest request
		// carries that word percent-encoded as title.
		main.findViewById(R.id.home_iconkeyword_1).performClick();
		HomeSearchResultActivity food = next(main, HomeSearchResultActivity.class);
		assertEquals("美食", title(food));
		assertEquals(10, rows(food));
		assertTrue(sent.get(sent.size() - 1).contains("title=%E7%BE%8E%E9%A3%9F"));

		// Tab 5 is the older home, and its third hot keyword opens a KTV search whose first data
		// row sits at position 1.
		main.mTabHost.setCurrentTab(5);
		settle();
		main.findViewById(R.id.home_hot_keyword_3).performClick();
		HomeSearchResultActivity ktv = next(main, HomeSearchResultActivity.class);
		assertEquals("KTV", title(ktv));
		assertEquals("麦霸KTV欢唱3小时", row(ktv, 1).get(0));
	}

	@Test
	public void todaysNewListsTodaysItems() {
		MainActivity main = openMain();
		// The seventh icon opens today's new items: 12 rows, with the first at position 1 opening
		// group buy t1.
		main.findViewById(R.id.home_iconkeyword_7).performClick();
		HomeDayNewActivity today = next(main, HomeDayNewActivity.class);
		assertEquals("今日新品", title(today));
		assertEquals(12, rows(today));
		assertEquals("海底捞4人火锅套餐", row(today, 1).get(0));
		click(today, 1);
		assertEquals("t1", opened(today, GroupBuyDetailActivity.class).getStringExtra("groupBuyId"));
		// a reply without the list shows no data
		answer("today", "{\"succeed\":\"000\"}");
		main.findViewById(R.id.home_iconkeyword_7).performClick();
		assertEquals(View.VISIBLE, next(main, HomeDayNewActivity.class).findViewById(R.id.nodata_img).getVisibility());
	}

	@Test
	public void categoryIconsShowTheCategoriesImages() throws Exception {
		// Wraps the real initProgram act and drops group from its reply, so the home starts
		// without the first-level list.
		Act init = Backend.ACTS.get("initProgram");
		answer("initProgram", q -> (ObjectNode) init.run(q).without("group")); // no first-level list
		MainActivity main = openMain();
		ImageView icon = (ImageView) main.findViewById(R.id.home_iconkeyword_1);
		// Passes only once the icon's drawable is no longer default_img, so the icon must still
		// get its image when that list is missing.
		waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
	}

	@Test
	public void allCategoriesOpenResultsForTheTappedCategory() {
		MainActivity main = openMain();
		// The eighth icon opens the full category list of 10 rows. In row 1, the title searches
		// the category itself and grid item 0 searches its first subcategory.
		main.findViewById(R.id.home_iconkeyword_8).performClick();
		HomeKeywordMoreSearchActivity more = next(main, HomeKeywordMoreSearchActivity.class);
		ListView list = (ListView) more.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("休闲娱乐", texts(row).get(0));
		row.findViewById(R.id.home_more_title).performClick();
		assertEquals("休闲娱乐", opened(more, HomeSearchResultActivity.class).getStringExtra("keywords"));
		AbsListView grid = (AbsListView) row.findViewById(R.id.noscrollgridview);
		grid.performItemClick(null, 0, 0);
		assertEquals("KTV", opened(more, HomeSearchResultActivity.class).getStringExtra("keywords"));
	}

	// ---- the older home (tab "推荐") ----

	@Test
	public void olderHomeShowsItsListsAndOpensARecommendedGroupBuy() {
		// On the older home tab the action-bar title reads 团购. The third recommended child opens
		// group buy t4.
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(5);
		settle();
		assertEquals("团购", ((TextView) bar(main).findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("休闲娱乐", text(main, R.id.home_iconkeyword_2_text));
		assertEquals("火锅", text(main, R.id.home_hot_keyword_1));
		assertEquals("酒店", text(main, R.id.home_hot_keyword_7));
		assertEquals("国贸", text(main, R.id.home_hot_bussess_4));
		ViewGroup recommended = (ViewGroup) main.findViewById(R.id.home_linearlayout_forlistview);
		assertEquals(7, recommended.getChildCount());
		assertTrue(texts(recommended.getChildAt(2)).contains("金钱豹自助晚餐"));
		recommended.getChildAt(2).performClick();
		assertEquals("t4", opened(main, GroupBuyDetailActivity.class).getStringExtra("groupBuyId"));
	}

	@Test
	public void keywordSearchShowsHotKeywordsAndAsksForAWord() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(5);
		settle();
		bar(main).findViewById(R.id.actionbar_button_right).performClick();
		HomeSearchActivity search = next(main, HomeSearchActivity.class);
		ViewGroup chips = (ViewGroup) search.findViewById(R.id.lineBreakLayout);
		assertEquals(8, chips.getChildCount());
		assertEquals("火锅", texts(chips.getChildAt(0)).get(0));
		chips.getChildAt(2).findViewById(R.id.search_more_item_text).performClick();
		assertEquals("KTV", opened(search, HomeSearchResultActivity.class).getStringExtra("keywords"));

		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// The empty-box tap starts no activity at all. The toast alone answers it.
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.search_edit)).setText("电影");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("电影", opened(search, HomeSearchResultActivity.class).getStringExtra("keywords"));
	}

	@Test
	public void searchHistoryKeepsTheEarlierWords() {
		openMain();
		HomeSearchActivity search = start(HomeSearchActivity.class, new Intent());
		for (String word : new String[] { "火锅", "KTV" }) {
			AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autoCompletTextView);
			box.setText(word);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals(word, opened(search, HomeSearchResultActivity.class).getStringExtra("keywords"));
		}
		HomeSearchActivity again = start(HomeSearchActivity.class, new Intent());
		ListAdapter history = ((AutoCompleteTextView) again.findViewById(R.id.autoCompletTextView)).getAdapter();
		assertEquals("KTV", history.getItem(0));
		assertEquals("火锅", history.getItem(1));
	}

	@Test
	public void hotBusinessCircleListsItsOffersWithFiltersAndPaging() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(5);
		settle();
		main.findViewById(R.id.home_hot_bussess_1).performClick();
		HomeHotBussSearchResultActivity circle = next(main, HomeHotBussSearchResultActivity.class);
		assertEquals("王府井", title(circle));
		assertEquals("王府井", text(circle, R.id.top_tab_area));
		assertTrue(last("retrieve").contains("area=11010101"));
		assertEquals(8, rows(circle));

		circle.findViewById(R.id.top_tab_area).performClick();
		// Picking the left item alone clears the area, so the list grows from 8 to the full page
		// of 10.
		pick(0, -1);
		assertEquals("全部区域", text(circle, R.id.top_tab_area));
		assertEquals(10, rows(circle));
		// Page 2 adds 10 rows, for a total of 20.
		more(circle);
		assertTrue(last("retrieve").contains("currentPage=2"));
		assertEquals(20, rows(circle));

		circle.findViewById(R.id.top_tab_category).performClick();
		// A new category sends currentPage=1 again, so the paged list starts over at 7 rows
		// instead of keeping 20.
		pick(1, 0);
		assertEquals("火锅", text(circle, R.id.top_tab_category));
		String asked = last("retrieve");
		assertTrue(asked, asked.contains("group=101") && asked.contains("currentPage=1"));
		assertEquals(7, rows(circle));
		// Position 5 is the fifth data row, a coupon, so the coupon screen opens with c1.
		click(circle, 5);
		assertEquals("c1", opened(circle, CouponDetailActivity.class).getStringExtra("couponId"));
	}

	@Test
	public void allBusinessAreasOpenACircle() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(5);
		settle();
		main.findViewById(R.id.home_hot_bussess_8).performClick();
		HomeMoreHotBussActivity areas = next(main, HomeMoreHotBussActivity.class);
		ListView list = (ListView) areas.findViewById(R.id.listview);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("朝阳区", texts(row).get(0));
		AbsListView grid = (AbsListView) row.findViewById(R.id.noscrollgridview);
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent intent = opened(areas, HomeHotBussSearchResultActivity.class);
		assertEquals("国贸", intent.getStringExtra("areaName"));
		assertEquals("11010502", intent.getStringExtra("areaId"));
	}

	@Test
	public void brandsAndABrandsOffers() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(5);
		settle();
		main.findViewById(R.id.home_brand_btn).performClick();
		HomeBrandActivity brands = next(main, HomeBrandActivity.class);
		AbsListView grid = (AbsListView) brands.findViewById(R.id.home_brand_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("海底捞", texts(grid.getAdapter().getView(0, null, grid)).get(0));
		grid.performItemClick(null, 0, 0);
		HomeBrandDetailListActivity brand = next(brands, HomeBrandDetailListActivity.class);
		assertEquals(7, rows(brand));
		List<String> first = row(brand, 1);
		assertEquals("海底捞4人火锅套餐", first.get(0));
		assertTrue(first.toString(), first.contains("人均98元") && first.contains("3560人浏览"));
		click(brand, 1);
		assertEquals("t1", opened(brand, GroupBuyDetailActivity.class).getStringExtra("groupBuyId"));
	}

	@Test
	public void hotEventShowsItsColourPagesItsGroupBuysAndShares() {
		openMain();
		HomeV2EventActivity event = start(HomeV2EventActivity.class, new Intent().putExtra("id", "e1"));
		// The event header is adapter position 1, right after the pull header. The header view is
		// built here once and reused for the share button below.
		View header = list(event).getAdapter().getView(1, null, list(event));
		assertEquals("夏日美食节", text(header, R.id.event_top_title));
		// The header background must be exactly rgb(255, 120, 60).
		assertEquals(Color.rgb(255, 120, 60),
				((ColorDrawable) header.findViewById(R.id.event_top_title_layout).getBackground()).getColor());
		assertEquals(11, rows(event));
		// The second page of sellSpecial adds 2 rows, taking the count from 11 to 13.
		more(event);
		assertTrue(last("sellSpecial").contains("currentPage=2"));
		assertEquals(13, rows(event));
		// Position 2 is the first group-buy row, after the pull header and the event header, and
		// it opens t1.
		click(event, 2);
		Intent groupBuy = opened(event, GroupBuyDetailActivity.class);
		assertEquals("t1", groupBuy.getStringExtra("groupBuyId"));
		header.findViewById(R.id.event_top_share_btn).performClick();
		Intent share = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("夏日美食节，精选美食团购低至5折", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---- the result screen's rules ----

	@Test
	public void resultsSendTheChosenFiltersSortAndPage() {
		openMain();
		HomeSearchResultActivity results = results("火锅");
		assertEquals("火锅", text(results, R.id.top_tab_category));
		String asked = last("retrieve");
		// The first request carries the keyword as title, page 1, and 10 rows per page.
		assertTrue(asked, asked.contains("title=%E7%81%AB%E9%94%85") && asked.contains("currentPage=1")
				&& asked.contains("rowCountPerPage=10"));
		assertEquals(7, rows(results));

		results.findViewById(R.id.top_tab_category).performClick();
		// Picking the left item alone drops title from the request and sets the action-bar title.
		pick(0, -1);
		assertEquals("全部分类", title(results));
		assertFalse(last("retrieve").contains("title="));
		assertEquals(10, rows(results));
		more(results);
		assertTrue(last("retrieve").contains("currentPage=2"));
		assertEquals(20, rows(results));

		results.findViewById(R.id.top_tab_area).performClick();
		// Left row 3 and right row 1 choose the area 11010502. The list starts again at page 1
		// with 9 rows, and the sort pick after it keeps that count.
		pick(3, 1);
		asked = last("retrieve");
		assertTrue(asked, asked.contains("area=11010502") && asked.contains("currentPage=1"));
		assertEquals("国贸", text(results, R.id.top_tab_area));
		assertEquals(9, rows(results));

		results.findViewById(R.id.top_tab_sort).performClick();
		pick(3, -1);
		assertTrue(last("retrieve").contains("sort=3"));
		assertEquals("价格最低", text(results, R.id.top_tab_sort));
		assertEquals(9, rows(results));
	}

	@Test
	public void aResultRowOpensTheScreenOfItsType() {
		openMain();
		HomeSearchResultActivity results = results("国贸");
		assertEquals(9, rows(results));
		click(results, 1);
		assertEquals("t4", opened(results, GroupBuyDetailActivity.class).getStringExtra("groupBuyId"));
		click(results, 2);
		assertEquals("c4", opened(results, CouponDetailActivity.class).getStringExtra("couponId"));
		click(results, 3);
		assertEquals("m1", opened(results, MallDetailActivity.class).getStringExtra("productId"));
	}

	@Test
	public void noResultsShowTheNoDataImageWithoutAMessage() {
		openMain();
		HomeSearchResultActivity none = results("没有这个词");
		assertEquals(0, rows(none));
		assertEquals(View.VISIBLE, none.findViewById(R.id.nodata_img).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, results("火锅").findViewById(R.id.nodata_img).getVisibility());
	}

	// ---- helpers ----

	private static HomeSearchResultActivity results(String keywords) {
		// Starts the result screen directly with the keyword extra, without going through a home
		// screen.
		return start(HomeSearchResultActivity.class, new Intent().putExtra("keywords", keywords));
	}

	/**
	 * Scans sent from the newest entry backwards. The "&" after the act name keeps one act from
	 * matching a longer act name that starts with the same letters.
	 */
	private String last(String act) {
		for (int i = sent.size() - 1; i >= 0; i--)
			if (sent.get(i).startsWith("act=" + act + "&"))
				return sent.get(i);
		// Fails with the whole sent list in the message, to show which acts were actually sent.
		throw new AssertionError("no " + act + " in " + sent);
	}

	/** Picks a row of the open filter popup: left list, then the right list unless right < 0. */
	private static void pick(int left, int right) {
		// Reads the newest popup Robolectric saw, so the caller must have tapped a top tab just
		// before.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView l = (ListView) popup.findViewById(R.id.listLeft);
		// Passes 0 as the item id whatever the position. The popup is expected to act on the
		// position alone.
		l.performItemClick(null, left, 0);
		if (right >= 0)
			((ListView) popup.findViewById(R.id.listRight)).performItemClick(null, right, 0);
		settle();
	}

	private static View bar(Activity activity) {
		return activity.getActionBar().getCustomView();
	}

	private static String title(Activity activity) {
		return text(bar(activity), R.id.actionbar_title);
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity activity) {
		return ((PullDownView) activity.findViewById(R.id.mPullDownView)).getListView();
	}

	/** The rows the list's own adapter holds (without the pull header and load-more footer). */
	private static int rows(Activity activity) {
		// The cast holds only while the ListView has wrapped its adapter for the header and
		// footer. The wrapped count then excludes both, so 7 offers give 7, not 9.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts of list row position (the pull header is position 0). */
	private static List<String> row(Activity activity, int position) {
		ListView l = list(activity);
		// Builds the row afresh from the adapter, so the positions are the list's own, with the
		// pull header at 0.
		return texts(l.getAdapter().getView(position, null, l));
	}

	private static void click(Activity activity, int position) {
		// Uses ListView positions, so 1 is the first data row.
		list(activity).performItemClick(null, position, 0);
	}

	/** Taps the load-more footer. */
	private static void more(Activity activity) {
		// The footer is the adapter's last position. Its view is built, tapped, and followed by
		// settle so that the next page's reply is applied before the test counts rows.
		ListView l = list(activity);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		settle();
	}

	private static Intent opened(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent is compared as a null class name, so the failure names the expected screen
		// instead of throwing a NullPointerException.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	private static int dot(ViewGroup dots, int i) {
		// Reports which drawable resource the dot view's background was created from, dot_focused
		// or dot_normal.
		return shadowOf(dots.getChildAt(i).findViewById(R.id.v_dot).getBackground()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Runs the main looper until the condition holds (the banner's images load and turn on their own threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 12 seconds of real time.
		long end = System.currentTimeMillis() + 12000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Runs the main-looper tasks that are already due. The real 20 ms sleep then lets the
			// banner's own threads make progress, which an idle alone would not.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
