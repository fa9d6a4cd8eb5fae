/*
 * Walks the app's first start, from the guide through the city list to initProgram and
 * MainActivity's tabs. Every screen is started through ScreenTestBase, so each step waits for its
 * backend replies. Expected values come from the backend store where they can, so these tests
 * follow its seed data. Failures are made by pointing the proxy at a dead port, by replacing
 * backend acts, or with offline. Version checks go through both initProgram's reply and
 * UpdateUtil.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.VersionInfo;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;
import com.ixvitra.zdsh.ui.guide.GuideActivity;
import com.ixvitra.zdsh.update.UpdateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import backend.Act;
import backend.Backend;

/** The start: guide, city list, initProgram, the main tabs, the kept log-in and the version check. */
public class StartTest extends ScreenTestBase {

	@Test
	public void guideLastPageOpensCityList() {
		GuideActivity guide = start(GuideActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The guide has four pages, and tapping the first one starts nothing.
		assertEquals(4, pager.getAdapter().getCount());
		page(guide, 0).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		// settle after setCurrentItem lets the pager create the last page's fragment before page()
		// looks it up.
		pager.setCurrentItem(3);
		settle();
		page(guide, 3).performClick();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(IndexableListViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("start", intent.getStringExtra("type"));
		// Leaving the guide finishes it, so Back from the city list does not return to it.
		assertTrue(guide.isFinishing());
		// made again by the system, its last page still leads on
		guide = recreate(start(GuideActivity.class, new Intent()));
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
		// The recreated guide builds its pager again, so the last page is selected and settled
		// once more before it is tapped.
		settle();
		page(guide, 3).performClick();
		assertEquals(IndexableListViewActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickedCityOpensTabsWithItsData() {
		MainActivity main = openMain();
		// The picked city is kept in AppHolder and in preferences. initProgram's reply fills the
		// static lists below: areas, recommendations, categories, hot markets, delivery types,
		// keywords and provinces.
		assertEquals("110100", AppHolder.getInstance().currentCity.getCode());
		assertEquals("北京", Arad.preferences.getString(Constant.CITY));
		assertEquals("110100", Arad.preferences.getString(Constant.CITY_CODE));
		assertEquals(116.411, AppHolder.MAPX, 1e-6);
		assertEquals("东城区", AppHolder.areas.get(0).getName());
		// Counted from the store with recommended, so only teams flagged "1" for this city are
		// expected.
		assertEquals(recommended("110100"), AppHolder.recommendGroupBuy.size());
		assertEquals("美食", AppHolder.categories.get(0).getName());
		assertEquals("东城区", AppHolder.mHotMarket.get(0).getCity_ids());
		assertEquals("中餐", AppHolder.waimaiType.get(0).getTitle());
		assertEquals(Backend.store().where("keywords", "city", "110100").get(0).path("name").asText(),
				AppHolder.hotKeywords.get(0).getName());
		ObjectNode province = Backend.store().rows("provinces").get(0);
		assertEquals(province.path("name").asText(), AppHolder.proName.get(0));
		assertEquals(province.path("id").asText(), AppHolder.province.get(0).getId());
		assertNotNull(AppHolder.getInstance().getAbout());
		assertEquals(1, AppHolder.getInstance().getVersionInfo().getApknum());
		// Texts come from the whole window, so the action-bar city and the home tab's first
		// category both appear.
		List<String> shown = texts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("北京") && shown.contains("美食"));
	}

	@Test
	public void failedInitShowsToastAndStaysOnList() throws Exception {
		IndexableListViewActivity city = start(IndexableListViewActivity.class, new Intent().putExtra("type", "start"));
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port. Closing it leaves a port where nothing listens, so
		// requests through that proxy are refused and the app reports a network failure.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			pick(city, "北京");
		} finally {
			// Restored in finally so that the rest of this test and the closeScreens teardown
			// reach the backend again.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("您的网络不给力,请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertStays(city);
		// Put into ACTS directly, not through answer, because it is undone in the finally below
		// before the test goes on.
		Act real = Backend.ACTS.put("initProgram", q -> {
			throw Backend.fail("500", "服务器错误");
		});
		try {
			pick(city, "北京");
		} finally {
			Backend.ACTS.put("initProgram", real);
		}
		// A backend error reply gives a different toast from a network failure, and in both cases
		// the list stays open.
		assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
		assertStays(city);
	}

	@Test
	public void cityChangedFromHomeTab() {
		MainActivity main = openMain();
		// The arrow title opens the city list without a "type" extra, unlike the first start.
		main.findViewById(R.id.actionbar_text_witharrow).performClick();
		IndexableListViewActivity city = next(main, IndexableListViewActivity.class);
		assertNull(city.getIntent().getStringExtra("type"));
		pick(city, "上海");
		Intent intent = shadowOf(city).getNextStartedActivity();
		// The city list returns to MainActivity with CLEAR_TOP. Robolectric does not deliver that
		// intent, so it is started by hand.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		main = start(MainActivity.class, intent);
		assertEquals("310100", Arad.preferences.getString(Constant.CITY_CODE));
		// The first area must now come from the newly picked city's rows, which shows that
		// initProgram ran again for it.
		assertEquals(Backend.store().where("areas", "city", "310100").get(0).path("name").asText(), AppHolder.areas.get(0).getName());
		assertEquals("上海", ((TextView) main.findViewById(R.id.actionbar_text_witharrow)).getText().toString());
	}

	@Test
	public void tabsShowTheirListsAndSwitch() {
		MainActivity main = openMain();
		// The first row title of tabs 1 to 3 comes from the store. Tab 4 shows the login prompt
		// while no user is logged in.
		String[] shown = { Backend.store().where("teams", "city", "110100").get(0).path("title").asText(),
				Backend.store().where("products", "city", "110100").get(0).path("title").asText(),
				Backend.store().where("coupons", "city", "110100").get(0).path("title").asText(), "登录/注册" };
		for (int i = 1; i <= 4; i++)
			assertTrue(shown[i - 1], tab(main, i).contains(shown[i - 1]));
		assertTrue(tab(main, 5).contains(AppHolder.circle.get(0).getName()));
		// Shortcut buttons on tab 5 switch the host to the coupon tab (3) and the mall tab (2).
		current(main).findViewById(R.id.home_coupon_btn).performClick();
		assertEquals(3, main.mTabHost.getCurrentTab());
		tab(main, 5);
		current(main).findViewById(R.id.home_mall_btn).performClick();
		assertEquals(2, main.mTabHost.getCurrentTab());
		tab(main, 0);
		// Banner pages 3 and 4 link to tabs 3 and 1; tab 0 is shown again before each so that
		// current() returns the home fragment.
		banner(main, 3).performClick();
		assertEquals(3, main.mTabHost.getCurrentTab());
		tab(main, 0);
		banner(main, 4).performClick();
		assertEquals(1, main.mTabHost.getCurrentTab());
	}

	@Test
	public void listsThatFailAfterTheScreenHasGoneShowNothing() {
		MainActivity main = openMain();
		// Switching through tabs 1 to 3 fires their list requests, which fail only after destroy.
		// settle then runs those failure handlers on a destroyed screen, and the test passes when
		// none of them throws.
		offline("teamList", "productList", "couponList");
		for (int i = 1; i <= 3; i++)
			main.mTabHost.setCurrentTab(i);
		destroy(main);
		settle();
	}

	@Test
	public void loginKeptAcrossStarts() {
		login(openMain());
		// The login stored the password. Clearing only the in-memory user lets the next openMain
		// log in again from the stored name and password.
		assertEquals("123456", Arad.preferences.getString("password"));
		AppHolder.getInstance().setUser(null);
		MainActivity main = openMain();
		assertEquals("1", AppHolder.getInstance().getUser().getId());
		List<String> shown = tab(main, 4);
		// The me tab shows the user's name in place of the login prompt.
		assertTrue(shown.toString(), shown.contains("张三") && !shown.contains("登录/注册"));
	}

	@Test
	public void newerVersionOfferedAtStart() {
		// With the backend's apknum raised to 2, initProgram reports a newer version. A dialog
		// appears and MainActivity is not started until the negative button is pressed.
		Backend.store().obj("versionInfo").put("apknum", 2);
		IndexableListViewActivity city = start(IndexableListViewActivity.class, new Intent().putExtra("type", "start"));
		pick(city, "北京");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.0") && message.contains("5.2M") && message.contains("首个版本"));
		assertNull(shadowOf(city).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		next(city, MainActivity.class);
	}

	@Test
	public void checkVersionFromUserCentre() {
		MainActivity main = openMain();
		tab(main, 4);
		View check = main.findViewById(R.id.usercenter_checkversion_btn);
		check.performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// Changed in memory, so the second check sees a newer version without any new request.
		AppHolder.getInstance().getVersionInfo().setApknum(2);
		check.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button starts the download. Each pass settles until a toast starting with
		// 下载 appears, for up to 10 s, since the file arrives on another thread.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "zdsh/download/zdsh.apk");
		for (long end = System.currentTimeMillis() + 10000; !ShadowToast.getTextOfLatestToast().startsWith("下载")
				&& System.currentTimeMillis() < end;)
			settle();
		assertEquals("下载完成，安装包已保存到" + apk.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(apk.length() > 0);
		// After the download, the app has not started any activity, such as an installer.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void mainRebuiltReadsSavedCity() {
		// With no city in memory, MainActivity reads the saved name and code. An empty saved code
		// makes it finish and reopen the city list as at first start.
		AppHolder.getInstance().currentCity = null;
		Arad.preferences.putString(Constant.CITY, "上海");
		Arad.preferences.putString(Constant.CITY_CODE, "310100");
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals("310100", AppHolder.getInstance().currentCity.getCode());
		assertEquals("上海", ((TextView) main.findViewById(R.id.actionbar_text_witharrow)).getText().toString());
		AppHolder.getInstance().currentCity = null;
		Arad.preferences.putString(Constant.CITY_CODE, "");
		main = start(MainActivity.class, new Intent());
		assertTrue(main.isFinishing());
		assertEquals("start", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void versionComparedByCode() {
		MainActivity main = openMain();
		VersionInfo info = new VersionInfo();
		info.setApknum(1);
		// apknum 1 is not newer, and with the third argument false nothing is shown. With it true,
		// the up-to-date toast appears. A null info also returns false, and only apknum 2 returns
		// true.
		assertFalse(UpdateUtil.checkVersionByCode(main, info, false, false));
		assertNull(ShadowToast.getTextOfLatestToast());
		info.setApknum(0);
		assertFalse(UpdateUtil.checkVersionByCode(main, info, true, false));
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(UpdateUtil.checkVersionByCode(main, null, false, false));
		info.setApknum(2);
		assertTrue(UpdateUtil.checkVersionByCode(main, info, false, false));
	}

	private static void pick(IndexableListViewActivity city, String name) {
		ListView list = (ListView) city.findViewById(R.id.city_listview);
		// Same lookup as in openMain: an absent name gives -1.
		int position = AppHolder.getInstance().listOfCity.indexOf(name);
		list.performItemClick(null, position, position);
		settle();
	}

	private static void assertStays(IndexableListViewActivity city) {
		assertNull(shadowOf(city).getNextStartedActivity());
		assertFalse(city.isFinishing());
	}

	/** Switches to the tab and returns the texts its fragment shows once its list has come. */
	private static List<String> tab(MainActivity main, int index) {
		// settle lets the tab's fragment load its list before its texts are read.
		main.mTabHost.setCurrentTab(index);
		settle();
		return texts(current(main));
	}

	private static View current(MainActivity main) {
		// Each tab's fragment is added under the tab's own tag, so the tag finds the fragment
		// shown.
		return main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag()).getView();
	}

	/** The home tab's banner page at the given position, once the banner images have come. */
	private static View banner(MainActivity main, int position) {
		ViewPager pager = (ViewPager) current(main).findViewById(R.id.viewpager);
		// Waits up to 10 s until the adapter exists and has at least five pages, because the
		// banner fills in only once its images have come.
		for (long end = System.currentTimeMillis() + 10000; (pager.getAdapter() == null
				|| pager.getAdapter().getCount() < 5) && System.currentTimeMillis() < end;)
			settle();
		pager.setCurrentItem(position, false);
		// setCurrentItem without smooth scroll only moves scrollX. Idling 100 ms of looper time
		// lets layout run, and the page whose left edge equals scrollX is the one shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no banner page " + position);
	}

	private static int recommended(String city) {
		int n = 0;
		for (ObjectNode t : Backend.store().where("teams", "city", city))
			n += t.path("recommend").asText().equals("1") ? 1 : 0;
		return n;
	}

	private static View page(GuideActivity guide, int index) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id and
		// the position, so the page is found without reaching into the adapter.
		Fragment f = guide.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.guide_viewpager + ":" + index);
		return f.getView().findViewById(R.id.guide_item_img);
	}
}
