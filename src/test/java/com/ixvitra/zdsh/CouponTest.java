/*
 * Drives the coupon screens end to end under Robolectric against the in-process Backend: each test
 * starts activities, taps views, then checks the request strings recorded in sent, the rows the
 * lists build and the rows Backend.store() holds afterwards. The private helpers turn lists and
 * popups into plain text and simulate pulls, footer taps and filter choices, each calling settle
 * so pending work finishes before the assertions.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TransitOverlay;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.common.CommentActivity;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.coupon.CouponBussDetailActivity;
import com.ixvitra.zdsh.ui.coupon.CouponCardActivity;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.coupon.CouponOtherShopActivity;
import com.ixvitra.zdsh.ui.coupon.CouponSearchActivity;
import com.ixvitra.zdsh.ui.coupon.CouponSearchResultActivity;
import com.ixvitra.zdsh.ui.coupon.CouponSendToPhoneActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Coupons, shops, comments and the site map. */
public class CouponTest extends ScreenTestBase {

	/**
	 * Runs before each test so every test starts from the same user position in AppHolder; the
	 * site map test checks it is still in place afterwards.
	 */
	@Before
	public void record() {
		AppHolder.MAPX = 116.411; // where the location stand-in puts the user
		AppHolder.MAPY = 39.914;
	}

	private List<String> sent(String act) {
		// Keeps requests of one act only: the name must be followed by & or end the string, so
		// asking for comment skips commentList.
		List<String> out = new ArrayList<String>();
		for (String s : sent)
			if (s.startsWith("act=" + act + "&") || s.equals("act=" + act))
				out.add(s);
		return out;
	}

	private String last(String act) {
		// Fails the test, naming the act, when no such request was made.
		List<String> l = sent(act);
		assertFalse("no " + act, l.isEmpty());
		return l.get(l.size() - 1);
	}

	private static String enc(String s) throws Exception {
		// UTF-8 URL form, which is how the title parameter appears in the recorded requests.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Each row's texts, the pull-down header and footer left out. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// Adapter index 0 is the pull-down header and the last index the footer, so data rows run
		// from 1 to count - 2; each row is built fresh, with no view to reuse.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
			out.add(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	private static List<List<String>> groups(ExpandableListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		// Group rows only, built collapsed; child rows are read with getChildView where a test
		// needs them.
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
			out.add(texts(list.getExpandableListAdapter().getGroupView(i, false, null, list)));
		return out;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String title(android.app.Activity activity) {
		// Reads the title text from the action bar's custom view.
		return text(activity.getActionBar().getCustomView().findViewById(R.id.actionbar_title));
	}

	private static String started(android.app.Activity activity) {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity. An implicit intent such as a dial reads as action plus data, an explicit one
		// as the class name relative to the package, such as .ui.coupon.CouponDetailActivity; null
		// means nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() + " " + intent.getDataString()
				: intent.getComponent().getShortClassName();
	}

	/** Picks a row in the filter popup the tab opens: left column, then the right one if given. */
	private static void choose(View tab, int left, int right) {
		tab.performClick();
		// The popup is the most recent one the application opened, which the tab's click has just
		// shown.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listLeft)).performItemClick(null, left, left);
		// A negative right index picks only from the left column, as the sort list and the all
		// entries need.
		if (right >= 0)
			((ListView) popup.findViewById(R.id.listRight)).performItemClick(null, right, right);
		settle();
	}

	/** Pulls the list down past its head and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then a move to y 900 and release there: a drag of 890 pixels within 100
		// ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 900, 0));
		settle();
	}

	/** Reaches the list's end: its footer asks for the next page. */
	private static void more(PullDownView pull) {
		// The footer view belongs to the pull-down library, so its id comes from that library's R.
		pull.findViewById(com.tools.listviewloadmore.R.id.pulldown_footer_text).performClick();
		settle();
	}

	/** Waits until the view shows the picture loaded from url. */
	private static void shows(ImageView view, String url) {
		// Image loading finishes on background threads, so the main looper is idled and polled
		// every 10 ms for up to 10 seconds. The view passes once its drawable is the very bitmap
		// the loader cached for that address, not the default placeholder.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			Drawable d = view.getDrawable();
			if (d instanceof BitmapDrawable && cached.contains(((BitmapDrawable) d).getBitmap()))
				return;
			if (System.currentTimeMillis() > end)
				fail("not shown: " + url);
			SystemClock.sleep(10);
		}
	}

	private static View couponTab(MainActivity main) {
		// Robolectric's TabHost keeps its tabs out of the TabWidget, so the tab is chosen as its click would
		main.mTabHost.setCurrentTab(3);
		settle();
		// Tab 3 holds the fragment tagged 优惠券, whose root view the tests search in.
		return main.getSupportFragmentManager().findFragmentByTag("优惠券").getView();
	}

	/**
	 * Page 1 brings 10 rows; the footer asks for page 2, which adds 3 to reach 13; pulling down
	 * goes back to page 1 and 10 rows. Adapter position 0 is the header, so a click at position 2
	 * opens the second coupon, c2.
	 */
	@Test
	public void couponTabPagesRefreshesAndOpensARow() {
		MainActivity main = openMain();
		View tab = couponTab(main);
		assertEquals("优惠券", title(main));
		PullDownView pull = (PullDownView) tab.findViewById(R.id.mPullDownView);
		ListView list = pull.getListView();
		assertEquals(10, rows(list).size());
		assertEquals(Arrays.asList("海底捞满200减30", "全场通用，周末可用", "东城区王府井大街88号"), rows(list).get(0));
		// The first request carries an empty area and sort and asks for page 1 of 10 rows.
		assertTrue(last("couponList").contains("city=110100&area=&sort=&") && last("couponList").endsWith("currentPage=1&rowCountPerPage=10"));
		more(pull);
		assertTrue(last("couponList").contains("currentPage=2&"));
		assertEquals(13, rows(list).size());
		pull(list);
		assertTrue(last("couponList").contains("currentPage=1&"));
		assertEquals(10, rows(list).size());
		list.performItemClick(null, 2, 2);
		assertEquals("c2", shadowOf(main).getNextStartedActivity().getStringExtra("couponId"));
	}

	/**
	 * Each filter choice sends one request carrying every filter chosen so far, in the order
	 * group, city, area, sort: category row 1 gives group 101 and 3 rows, area row 3 narrows them
	 * to one coupon, and sort 2 is added on top.
	 */
	@Test
	public void couponTabFiltersAreSentAsChosenAndAllLoadsOnce() {
		View tab = couponTab(openMain());
		ListView list = ((PullDownView) tab.findViewById(R.id.mPullDownView)).getListView();
		View category = tab.findViewById(R.id.top_tab_category), area = tab.findViewById(R.id.top_tab_area),
				sort = tab.findViewById(R.id.top_tab_sort);
		choose(category, 1, 0);
		assertEquals("火锅", text(category));
		assertTrue(last("couponList").contains("group=101&city=110100&area=&"));
		assertEquals(3, rows(list).size());
		choose(area, 3, 0);
		assertEquals("三里屯", text(area));
		assertTrue(last("couponList").contains("group=101&city=110100&area=11010501&sort=&"));
		assertEquals("[[海底捞三里屯店9折券, 菜品9折，酒水除外, 朝阳区三里屯路19号]]", rows(list).toString());
		choose(sort, 2, -1);
		assertEquals("评价最高", text(sort));
		assertTrue(last("couponList").contains("area=11010501&sort=2&"));
		// "all" clears its filter with one request: no doubled rows, no loading dialog left open
		int n = sent("couponList").size();
		choose(category, 0, -1);
		// Exactly one more request per all choice: n + 1 after the category, n + 2 after the area,
		// with the tab texts back to their all labels.
		assertEquals(n + 1, sent("couponList").size());
		assertEquals("全部分类", text(category));
		assertTrue(last("couponList").contains("group=&city=110100&area=11010501&sort=2&"));
		assertEquals(2, rows(list).size());
		// The loading dialog of that request has closed, so none is left over.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		choose(area, 0, -1);
		assertEquals(n + 2, sent("couponList").size());
		assertEquals("全部区域", text(area));
		assertEquals(10, rows(list).size());
	}

	/**
	 * Searching with an empty box only toasts; the eight hot keywords are chips in the
	 * LineBreakLayout, and tapping one opens results titled with it and sent as the title
	 * parameter.
	 */
	@Test
	public void searchWithHotKeywordsThenFilterAndPage() throws Exception {
		MainActivity main = openMain();
		couponTab(main);
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		CouponSearchActivity search = next(main, CouponSearchActivity.class);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(started(search));
		ViewGroup chips = (ViewGroup) search.findViewById(R.id.lineBreakLayout);
		assertEquals("[火锅, 自助餐, KTV, 电影, 足疗, 美发, 酒店, 耳机]", texts(chips).toString());
		chips.getChildAt(0).findViewById(R.id.search_more_item_text).performClick();
		CouponSearchResultActivity result = next(search, CouponSearchResultActivity.class);
		assertEquals("火锅", title(result));
		assertEquals("火锅", text(result.findViewById(R.id.top_tab_category)));
		assertTrue(last("couponList").startsWith("act=couponList&title=" + enc("火锅") + "&city=110100&"));
		PullDownView pull = (PullDownView) result.findViewById(R.id.mPullDownView);
		assertEquals(3, rows(pull.getListView()).size());
		// Sort 4 is added while the keyword stays in the request.
		choose(result.findViewById(R.id.top_tab_sort), 4, -1);
		assertTrue(last("couponList").contains("title=" + enc("火锅")) && last("couponList").contains("&sort=4&"));
		// a chosen category replaces the keyword
		choose(result.findViewById(R.id.top_tab_category), 0, -1);
		assertFalse(last("couponList").contains("title="));
		assertEquals(10, rows(pull.getListView()).size());
		// Paging works as on the coupon tab: page 2 adds 3 rows to the 10.
		more(pull);
		assertTrue(last("couponList").contains("currentPage=2&"));
		assertEquals(13, rows(pull.getListView()).size());
		pull.getListView().performItemClick(null, 1, 1);
		assertEquals(".ui.coupon.CouponDetailActivity", started(result));
		// a reply without the list shows no data
		answer("couponList", "{\"succeed\":\"000\"}");
		// The search activity is still open under the results, so its second chip starts a fresh
		// result page.
		chips.getChildAt(1).findViewById(R.id.search_more_item_text).performClick();
		assertEquals(View.VISIBLE, next(search, CouponSearchResultActivity.class).findViewById(R.id.nodata_img).getVisibility());
	}

	/**
	 * Coupon c4 is requested as details with type 2; the page shows its texts, a 4.5 rating, a web
	 * description, the coupon image once loaded, and its phone button opens the dialer with the
	 * shop's number.
	 */
	@Test
	public void couponDetailShowsTheCouponAndDials() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c4"));
		assertEquals("act=details&id=c4&type=2", last("details"));
		assertTrue(texts(detail.findViewById(R.id.coupon_detail_layout)).containsAll(Arrays.asList("金钱豹自助立减20元", "每桌限用1张",
				"有效期：2026-12-31", "已下载420次", "2家商户适用", "金钱豹自助(国贸店)", "朝阳区建国门外大街1号", "010-65050004")));
		assertEquals(4.5, ((RatingBar) detail.findViewById(R.id.coupon_bussness_star)).getRating(), 0.01);
		assertEquals("http://www.shop.example/coupons/c4.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		shows((ImageView) detail.findViewById(R.id.coupon_detail_img), "http://www.shop.example/upload/coupons/c4.png");
		detail.findViewById(R.id.coupon_detail_phone_btn).performClick();
		assertEquals("android.intent.action.DIAL tel:010-65050004", started(detail));
		// a coupon of package type lists its package instead
		detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c7"));
		// For c7 the second package row is hidden and the package items fill the list layout
		// instead.
		assertEquals(View.GONE, detail.findViewById(R.id.coupon_detail_taocan_2).getVisibility());
		assertTrue(texts(detail.findViewById(R.id.linearlayout_forlistview_taocan)).containsAll(Arrays.asList("驴打滚", "炒肝")));
	}

	/**
	 * Getting a coupon while logged out opens the login screen; after login the same tap stores a
	 * userCoupons row for user 1 and opens a card page showing that row's code, the coupon title
	 * and the image at its ecode path.
	 */
	@Test
	public void getTheCouponAsksToLogInFirstThenShowsItsCode() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c1"));
		detail.findViewById(R.id.coupon_detail_get_card_btn).performClick();
		assertEquals(".ui.usercenter.UserCenterLoginActivity", started(detail));
		login(detail);
		detail.findViewById(R.id.coupon_detail_get_card_btn).performClick();
		CouponCardActivity card = next(detail, CouponCardActivity.class);
		ObjectNode uc = Backend.store().where("userCoupons", "userId", "1").get(0);
		assertEquals("c1", uc.path("couponId").asText());
		assertEquals(uc.path("code").asText(), text(card.findViewById(R.id.coupon_code)));
		assertEquals("海底捞满200减30", text(card.findViewById(R.id.coupon_code_discraption)));
		shows((ImageView) card.findViewById(R.id.coupon_card), "http://www.shop.example/" + uc.path("ecode").asText());
	}

	/**
	 * Sending a coupon by SMS also needs login. The captcha the page draws is read from the
	 * backend's sms store under captcha:1, and the picture is 120 pixels wide, as RandomCodeUtil
	 * draws it. A 10-digit phone and then an empty code are each refused with a toast before
	 * anything is sent.
	 */
	@Test
	public void sendTheCouponToAPhoneChecksPhoneAndCaptcha() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c4"));
		detail.findViewById(R.id.coupon_detail_sendtophone).performClick();
		assertEquals(".ui.usercenter.UserCenterLoginActivity", started(detail));
		login(detail);
		detail.findViewById(R.id.coupon_detail_sendtophone).performClick();
		CouponSendToPhoneActivity send = next(detail, CouponSendToPhoneActivity.class);
		EditText phone = (EditText) send.findViewById(R.id.randomcode_phone), code = (EditText) send.findViewById(R.id.randomcode_et_code);
		View submit = send.findViewById(R.id.submit_btn);
		assertEquals("13800138000", phone.getText().toString());
		String captcha = Backend.store().sms.get("captcha:1");
		ImageView picture = (ImageView) send.findViewById(R.id.randomcode_img);
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		phone.setText("1380013800");
		code.setText(captcha);
		submit.performClick();
		assertEquals("请输入正确的手机号码 ", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000000");
		code.setText("");
		submit.performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// a tap on the picture brings a new captcha; the old one no longer passes
		picture.performClick();
		settle();
		String fresh = Backend.store().sms.get("captcha:1");
		// A refresh may draw the same code by chance, so the stale code is tried only when it
		// differs.
		if (!fresh.equals(captcha)) {
			code.setText(captcha);
			submit.performClick();
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		}
		// No SMS request has gone out through all the refusals.
		assertTrue(sent("sendingMobilephone").isEmpty());
		code.setText(fresh);
		submit.performClick();
		settle();
		assertEquals("提交成功，请注意查收短信", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		// The text sent to the new phone is the code of the user's stored coupon.
		assertEquals(Backend.store().where("userCoupons", "userId", "1").get(0).path("code").asText(),
				Backend.store().lastSms("13900000000"));
	}

	/**
	 * The shop page opened from coupon c1 lists its details and offers; the first offer opens a
	 * group buy and the last opens coupon c1, while the phone, intro and other-shop buttons open
	 * the dialer, a web page titled 商家介绍 and the partner's branches with their distances.
	 */
	@Test
	public void shopDetailFollowIntroAndOtherShops() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c1"));
		detail.findViewById(R.id.coupon_detail_bussdetail).performClick();
		CouponBussDetailActivity shop = next(detail, CouponBussDetailActivity.class);
		assertTrue(texts(shop.findViewById(R.id.coupon_bussdetail_layout)).containsAll(Arrays.asList("海底捞(王府井店)",
				"东城区王府井大街88号", "010-65120001", "用户评价（12）", "海底捞双人火锅套餐", "海底捞满200减30")));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.coupon_bussdetail_type_img_coupon).getVisibility());
		ViewGroup offers = (ViewGroup) shop.findViewById(R.id.linearlayout_forlistview);
		offers.getChildAt(0).performClick();
		assertEquals(GroupBuyDetailActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		offers.getChildAt(offers.getChildCount() - 1).performClick();
		assertEquals("c1", shadowOf(shop).getNextStartedActivity().getStringExtra("couponId"));
		shop.findViewById(R.id.coupon_bussdetail_phone_btn).performClick();
		assertEquals("android.intent.action.DIAL tel:010-65120001", started(shop));
		shop.findViewById(R.id.coupon_bussdetail_intro_btn).performClick();
		ProgressWebViewActivity intro = next(shop, ProgressWebViewActivity.class);
		assertEquals("商家介绍", title(intro));
		assertEquals("http://www.shop.example/partners/p1.html", shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl());
		shop.findViewById(R.id.coupon_bussdetail_other_btn).performClick();
		CouponOtherShopActivity others = next(shop, CouponOtherShopActivity.class);
		assertTrue(last("supportPartner").startsWith("act=supportPartner&id=p1&"));
		assertEquals("[[海底捞(王府井店), 东城区王府井大街88号, 0米], [海底捞(西单店), 西城区西单北大街120号, 3158米], "
				+ "[海底捞(三里屯店), 朝阳区三里屯路19号, 4306米]]", groups((ExpandableListView) others.findViewById(R.id.expandListView)).toString());
	}

	/**
	 * Following needs login and stores a collects row with infoId p1 and type 2, switching the
	 * icon to follow; a second tap sends delCollect with that row's id and empties the table.
	 * Following again and reopening the shop shows the follow icon from the start.
	 */
	@Test
	public void followAsksToLogInFirstThenToggles() {
		CouponBussDetailActivity shop = start(CouponBussDetailActivity.class, new Intent().putExtra("bussId", "p1"));
		View follow = shop.findViewById(R.id.coupon_bussdetail_attention);
		assertEquals(R.drawable.unfollow, shadowOf(follow.getBackground()).getCreatedFromResId());
		follow.performClick();
		assertEquals(".ui.usercenter.UserCenterLoginActivity", started(shop));
		assertTrue(Backend.store().rows("collects").isEmpty());
		login(shop);
		follow.performClick();
		settle();
		assertEquals(R.drawable.follow, shadowOf(follow.getBackground()).getCreatedFromResId());
		ObjectNode c = Backend.store().where("collects", "userId", "1").get(0);
		assertEquals("p1 2", c.path("infoId").asText() + " " + c.path("type").asText());
		follow.performClick();
		settle();
		assertEquals("act=delCollect&id=" + c.path("id").asText(), last("delCollect"));
		assertEquals(R.drawable.unfollow, shadowOf(follow.getBackground()).getCreatedFromResId());
		assertTrue(Backend.store().rows("collects").isEmpty());
		// a shop followed before shows as followed
		follow.performClick();
		settle();
		shop = start(CouponBussDetailActivity.class, new Intent().putExtra("bussId", "p1"));
		assertEquals(R.drawable.follow, shadowOf(shop.findViewById(R.id.coupon_bussdetail_attention).getBackground()).getCreatedFromResId());
	}

	/**
	 * Branches of coupon c1 come from otherPartner with type 2; expanding branch 1 shows its
	 * hours, transit, map and phone entries, and the map entry passes the branch name and its
	 * coordinates to SiteMapActivity.
	 */
	@Test
	public void otherBranchesOfADealWithHoursTrafficMapAndPhone() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c1"));
		detail.findViewById(R.id.coupon_detail_other_shop).performClick();
		OtherShopActivity others = next(detail, OtherShopActivity.class);
		assertTrue(last("otherPartner").startsWith("act=otherPartner&id=c1&") && last("otherPartner").endsWith("&type=2"));
		ExpandableListView list = (ExpandableListView) others.findViewById(R.id.expandListView);
		assertEquals(Arrays.asList("海底捞(西单店)", "西城区西单北大街120号", "3158米"), groups(list).get(1));
		list.expandGroup(1);
		View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals("[营业时间：10:00-02:00, 交通信息：地铁4号线西单站, 查看地图, 拨打电话]", texts(child).toString());
		child.findViewById(R.id.coupon_othershop_child_phone).performClick();
		assertEquals("android.intent.action.DIAL tel:010-66050002", started(others));
		child.findViewById(R.id.coupon_othershop_child_map).performClick();
		Intent map = shadowOf(others).getNextStartedActivity();
		assertEquals(SiteMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("海底捞(西单店)", map.getStringExtra("name"));
		assertEquals(116.374, map.getDoubleExtra("mapx", 0), 1e-6);
		assertEquals(39.913, map.getDoubleExtra("mapy", 0), 1e-6);
		// a reply without the branches shows no data
		answer("otherPartner", "{\"succeed\":\"000\"}");
		detail.findViewById(R.id.coupon_detail_other_shop).performClick();
		assertEquals(View.VISIBLE, next(detail, OtherShopActivity.class).findViewById(R.id.nodata_img).getVisibility());
	}

	/**
	 * For c2 the map page shows a locating toast, one transit route overlay and a popup as the map
	 * view's last child, and leaves AppHolder.MAPX as it was set before the test. c99 has no
	 * detail, so the page shows the no-data image and the site button only toasts.
	 */
	@Test
	public void siteMapShowsARouteOrWithoutAPositionTheCodesMessage() {
		CouponDetailActivity detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c2"));
		detail.findViewById(R.id.coupon_detail_site_btn).performClick();
		SiteMapActivity map = next(detail, SiteMapActivity.class);
		assertTrue(ShadowToast.showedToast("定位中……"));
		assertEquals("位置", title(map));
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(1, view.getOverlays().size());
		assertTrue(view.getOverlays().get(0) instanceof TransitOverlay);
		ViewGroup popup = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
		assertEquals(1, popup.getChildCount());
		assertEquals(116.411, AppHolder.MAPX, 1e-6);
		// a coupon whose detail did not load has no position to show
		detail = start(CouponDetailActivity.class, new Intent().putExtra("couponId", "c99"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nodata_img).getVisibility());
		detail.findViewById(R.id.coupon_detail_site_btn).performClick();
		assertEquals("未能获取位置信息，请重新加载当前页面", ShadowToast.getTextOfLatestToast());
		assertNull(started(detail));
	}

	@Test
	public void commentsArePaged() {
		// Five extra comments join the shop's twelve, so the shop page counts 17.
		for (int i = 0; i < 5; i++)
			Backend.store().insert("comments", Backend.MAPPER.createObjectNode().put("type", "1").put("target", "p1").put("partner", "p1")
					.put("username", "u" + i).put("content", "c" + i).put("grade", 4).put("createtime", "2020-01-0" + (i + 1)));
		CouponBussDetailActivity shop = start(CouponBussDetailActivity.class, new Intent().putExtra("bussId", "p1"));
		assertTrue(texts(shop.findViewById(R.id.coupon_bussdetail_layout)).contains("用户评价（17）"));
		shop.findViewById(R.id.coupon_bussdetail_comment_btn).performClick();
		CommentListActivity comments = next(shop, CommentListActivity.class);
		assertEquals("评价", title(comments));
		assertEquals("act=commentList&id=p1&type=1&currentPage=1&rowCountPerPage=10", last("commentList"));
		PullDownView pull = (PullDownView) comments.findViewById(R.id.mPullDownView);
		// Page 1 holds 10 and page 2 the other 7; u0, whose createtime is the earliest of the five
		// inserted, ends up last at index 16.
		assertEquals(10, rows(pull.getListView()).size());
		more(pull);
		assertTrue(last("commentList").contains("currentPage=2&"));
		List<List<String>> rows = rows(pull.getListView());
		assertEquals(17, rows.size());
		assertEquals(Arrays.asList("u0", "c0", "2020-01-01"), rows.get(16));
		more(pull);
		// A third page brings nothing new, so the count stays 17.
		assertEquals(17, rows(pull.getListView()).size());
	}

	/**
	 * Submitting checks one input at a time in a fixed order, content, rating, service,
	 * environment, each with its own toast, and sends nothing until all of them are set.
	 */
	@Test
	public void commentOnAnOrderRefusesEachMissingInput() {
		login(openMain());
		CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("id", "o3").putExtra("type", "2").putExtra("state", "1"));
		View submit = comment.findViewById(R.id.submit_btn);
		submit.performClick();
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.comment_content)).setText("很好看");
		submit.performClick();
		assertEquals("请设置评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.comment_star)).setRating(3.5f);
		submit.performClick();
		assertEquals("请设置服务满意度", ShadowToast.getTextOfLatestToast());
		((SeekBar) comment.findViewById(R.id.comment_serve_seekbar)).setProgress(80);
		// The service label follows the seek bar as a percentage.
		assertEquals("80%", text(comment.findViewById(R.id.comment_serve_level)));
		submit.performClick();
		assertEquals("请设置环境满意度", ShadowToast.getTextOfLatestToast());
		((SeekBar) comment.findViewById(R.id.comment_envir_seekbar)).setProgress(60);
		assertTrue(sent("comment").isEmpty());
		submit.performClick();
		settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		assertTrue(last("comment").startsWith("act=comment&orderId=o3&userId=1&"));
		ObjectNode c = Backend.store().where("comments", "content", "很好看").get(0);
		// The stored comment targets t11 with grade 4 for the 3.5 stars set and the two seek bar
		// values; the order is then marked as commented.
		assertEquals("t11 4 80 60", c.path("target").asText() + " " + c.path("grade").asText() + " " + c.path("service").asText() + " "
				+ c.path("environment").asText());
		assertEquals("1", Backend.store().get("orders", "o3").path("isComment").asText());
	}
}
