package com.ixvitra.zdsh;

import static org.junit.Assert.assertEquals;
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
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvitra.zdsh.ui.mall.MallAddAddressActivity;
import com.ixvitra.zdsh.ui.mall.MallAddressChooseActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_1;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_2;
import com.ixvitra.zdsh.ui.mall.MallFragment;
import com.ixvitra.zdsh.ui.mall.MallSearchActivity;
import com.ixvitra.zdsh.ui.mall.MallSearchResultActivity;
import com.alipay.sdk.app.PayTask;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The mall: the tab, search, a product's detail, ordering it with a delivery address, and paying. */
public class MallTest extends ScreenTestBase {

	/** The product titles the list shows, in order. */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mall_list_item_title)).getText().toString());
		return out;
	}

	/** Opens a tab's popup and picks the left item, then the right one (when right >= 0). */
	private static void pick(View tab, int left, int right) {
		tab.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView().findViewById(R.id.listLeft)).performItemClick(null, left, left);
		if (right >= 0)
			((ListView) pop.getContentView().findViewById(R.id.listRight)).performItemClick(null, right, right);
		settle();
	}

	@Test
	public void tabFiltersRefreshesPagesAndOpens() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(2);
		settle();
		View root = main.getSupportFragmentManager().findFragmentByTag("购物").getView();
		PullDownView pull = (PullDownView) root.findViewById(R.id.mPullDownView);
		ListView list = pull.getListView();
		assertEquals(10, titles(list).size());
		assertEquals("九阳豆浆机", titles(list).get(0));
		pull.findViewById(R.id.pulldown_footer_text).performClick();
		settle();
		assertEquals(13, titles(list).size());
		pick(root.findViewById(R.id.top_tab_category), 2, 0);
		assertEquals("[九阳豆浆机, 美的电饭煲]", titles(list).toString());
		pick(root.findViewById(R.id.top_tab_area), 2, 0);
		assertEquals("[厨房电器, 西单, 默认排序]", texts(root).subList(0, 3).toString());
		assertEquals(0, titles(list).size());
		assertEquals(View.VISIBLE, root.findViewById(R.id.nodata_img).getVisibility());
		pick(root.findViewById(R.id.top_tab_category), 0, -1);
		pick(root.findViewById(R.id.top_tab_sort), 3, -1);
		assertEquals("[全部分类, 西单, 价格最低]", texts(root).subList(0, 3).toString());
		assertEquals("[纯棉男士T恤, 男士休闲裤, 女士针织开衫, 女士连衣裙, 纯棉四件套, 蚕丝被]", titles(list).toString());
		assertEquals(View.GONE, root.findViewById(R.id.nodata_img).getVisibility());
		// a pull reloads what the backend now holds
		Backend.store().get("products", "m8").put("title", "纯棉T恤");
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		settle();
		assertEquals("[纯棉T恤, 男士休闲裤, 女士针织开衫, 女士连衣裙, 纯棉四件套, 蚕丝被]", titles(list).toString());
		list.performItemClick(null, 2, 0);
		assertEquals("m9", shadowOf(main).getNextStartedActivity().getStringExtra("productId"));
	}

	@Test
	public void search() {
		MainActivity main = openMain();
		main.mTabHost.setCurrentTab(2);
		settle();
		main.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		MallSearchActivity search = next(main, MallSearchActivity.class);
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.lineBreakLayout);
		assertEquals("[火锅, 自助餐, KTV, 电影, 足疗, 美发, 酒店, 耳机]", texts(tags).toString());
		tags.getChildAt(7).findViewById(R.id.search_more_item_text).performClick();
		assertEquals("耳机", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("豆浆");
		search.findViewById(R.id.search_btn).performClick();
		MallSearchResultActivity result = next(search, MallSearchResultActivity.class);
		assertEquals("豆浆", ((TextView) result.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = ((PullDownView) result.findViewById(R.id.mPullDownView)).getListView();
		assertEquals("[九阳豆浆机]", titles(list).toString());
		list.performItemClick(null, 1, 0);
		assertEquals("m1", shadowOf(result).getNextStartedActivity().getStringExtra("productId"));
	}

	private static String url(Activity a, int id) {
		return ((WebView) a.findViewById(id)).getUrl();
	}

	private static int icon(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void detail() {
		openMain();
		MallDetailActivity d = start(MallDetailActivity.class, new Intent().putExtra("productId", "m1"));
		assertEquals("[￥299元, 立即购买, 九阳豆浆机, 免滤全自动，1.2升, 支持随时退, 支持过期退, 1人评价]",
				texts(d.findViewById(R.id.mall_detail_layout)).subList(0, 7).toString());
		assertEquals("http://www.app-server.example/help/notice.html", url(d, R.id.buyneed_tokonw_webview));
		assertEquals("http://www.app-server.example/product/m1.html", url(d, R.id.taocan_webview));
		assertEquals(View.GONE, d.findViewById(R.id.mall_detail_taocan_1).getVisibility());
		// other products of the merchant, each opening its own detail
		ViewGroup other = (ViewGroup) d.findViewById(R.id.linearlayoutforlistview);
		assertEquals("[美的电饭煲, ￥259元, 飞利浦电动牙刷, ￥199元]", texts(other).subList(0, 4).toString());
		other.getChildAt(1).performClick();
		assertEquals("m3", shadowOf(d).getNextStartedActivity().getStringExtra("productId"));
		// favourite: log in first, then add and remove
		TextView fav = (TextView) d.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right_2);
		fav.performClick();
		assertEquals(UserCenterLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		login(d);
		fav.performClick();
		settle();
		assertEquals(R.drawable.ic_fav_press, icon(fav));
		assertEquals("m1", Backend.store().where("collects", "userId", "1").get(0).path("infoId").asText());
		fav.performClick();
		settle();
		assertEquals(R.drawable.ic_fav, icon(fav));
		assertEquals(0, Backend.store().where("collects", "userId", "1").size());
		d.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("九阳豆浆机，免滤全自动，1.2升http://www.app-server.example/download/zdsh.apk", share.getStringExtra(Intent.EXTRA_TEXT));
		d.findViewById(R.id.mall_detail_phone_btn).performClick();
		assertEquals("tel:010-65050016", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.mall_detail_site_btn).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(116.458, map.getDoubleExtra("mapx", 0), 1e-9);
		assertEquals(39.908, map.getDoubleExtra("mapy", 0), 1e-9);
		d.findViewById(R.id.mall_detail_otherbuss_btn).performClick();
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
		assertEquals("[被套, 1件, ￥299元, 床单, 1件, ￥159元, 枕套, 2只, ￥141元, 价值：599元  , 团购价：, 299]",
				texts(set.findViewById(R.id.mall_detail_taocan_1)).toString());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logged in, on step 1 of buying the product, reached from its detail's buy button. */
	private static MallPayActivity_1 step1(String id) {
		openMain();
		MallDetailActivity d = start(MallDetailActivity.class, new Intent().putExtra("productId", id));
		login(d);
		d.findViewById(R.id.buy_btn).performClick();
		return next(d, MallPayActivity_1.class);
	}

	@Test
	public void step1() {
		MallPayActivity_1 p = step1("m1");
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_pay_btn_plus).performClick();
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_pay_sendtype_btn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println(texts(pop.getContentView()));
		pop.getContentView().findViewById(R.id.btn_1).performClick();
		System.out.println(pop.isShowing() + " " + text(p, R.id.mall_pay_sendtype));
		((EditText) p.findViewById(R.id.mall_pay_attach)).setText("放门卫");
		((CheckBox) p.findViewById(R.id.mall_pay_coupon_box)).setChecked(true);
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		MallPayActivity_2 p2 = next(p, MallPayActivity_2.class);
		System.out.println(texts(p2.getWindow().getDecorView()));
		System.out.println(Backend.store().rows("orders"));
	}

	@Test
	public void address() {
		Backend.store().delete("addresses", "ad1");
		MallPayActivity_1 p = step1("m1");
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_submit_btn).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.address_btn).performClick();
		Intent chooseIntent = shadowOf(p).getNextStartedActivity();
		ActivityController<MallAddressChooseActivity> back = Robolectric.buildActivity(MallAddressChooseActivity.class, chooseIntent).setup();
		settle();
		MallAddressChooseActivity choose = back.get();
		System.out.println(ShadowToast.getTextOfLatestToast() + texts(choose.getWindow().getDecorView()));
		choose.getActionBar().getCustomView().findViewById(R.id.actionbar_button_right).performClick();
		MallAddAddressActivity add = next(choose, MallAddAddressActivity.class);
		System.out.println(texts(add.getWindow().getDecorView()));
		Spinner pro = (Spinner) add.findViewById(R.id.spprovince), city = (Spinner) add.findViewById(R.id.spcity), dis = (Spinner) add.findViewById(R.id.sparea);
		System.out.println(pro.getCount() + " " + city.getCount() + " " + dis.getCount());
		pro.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(texts(add.getWindow().getDecorView()) + " " + city.getCount() + " " + dis.getCount());
		city.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		dis.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(texts(add.getWindow().getDecorView()));
		add.findViewById(R.id.submit_btn).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_address_name)).setText("李四");
		((EditText) add.findViewById(R.id.add_address_phone)).setText("13900000002");
		((EditText) add.findViewById(R.id.add_address_addr)).setText("天河路1号");
		((EditText) add.findViewById(R.id.add_address_zipcode)).setText("51000");
		add.findViewById(R.id.submit_btn).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_address_zipcode)).setText("510000");
		add.findViewById(R.id.submit_btn).performClick();
		settle();
		System.out.println(ShadowToast.getTextOfLatestToast() + add.isFinishing() + Backend.store().rows("addresses"));
		back.pause().resume();
		settle();
		System.out.println(texts(choose.getWindow().getDecorView()));
		ListView list = ((PullDownView) choose.findViewById(R.id.mPullDownView)).getListView();
		list.performItemClick(null, 1, 0);
		System.out.println(choose.isFinishing());
		shadowOf(p).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		MallPayActivity_2 p2 = next(p, MallPayActivity_2.class);
		System.out.println(Backend.store().rows("orders"));
	}

	private static MallPayActivity_2 step2(String id, int num) {
		MallPayActivity_1 p1 = step1(id);
		((EditText) p1.findViewById(R.id.mall_pay_num)).setText("" + num);
		p1.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		return next(p1, MallPayActivity_2.class);
	}

	@Test
	public void pay() {
		MallPayActivity_2 p = step2("m8", 1);
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		System.out.println(ShadowToast.getTextOfLatestToast() + " " + shadowOf(p).getNextStartedActivity() + " " + p.isFinishing());
		System.out.println(Backend.store().get("orders", "10016") + " " + Backend.store().user("1"));
	}

	@Test
	public void alipay() {
		MallPayActivity_2 p = step2("m1", 1);
		System.out.println(texts(p.getWindow().getDecorView()));
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		GroupBuyTest.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.answerPaid(true);
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		GroupBuyTest.await(() -> p.isFinishing());
		PayTask.answerPaid(false);
		System.out.println(ShadowToast.getTextOfLatestToast() + Backend.store().get("orders", "10016") + " " + Backend.store().user("1"));
	}

	@Test
	public void dinpay() {
		MallPayActivity_2 p = step2("m1", 1);
		p.findViewById(R.id.radiobutton_yinlian).performClick();
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		MerchantPayResultMallActivity r = next(next(p, DinpayChannelActivity.class), MerchantPayResultMallActivity.class);
		System.out.println(texts(r.getWindow().getDecorView()));
		r.findViewById(R.id.pay_result_btn).performClick();
		settle();
		System.out.println(Backend.store().get("orders", "10016"));
		DinpayChannelActivity.answerPaid(true);
		p.findViewById(R.id.mall_submit_btn).performClick();
		settle();
		r = next(next(p, DinpayChannelActivity.class), MerchantPayResultMallActivity.class);
		DinpayChannelActivity.answerPaid(false);
		System.out.println(texts(r.getWindow().getDecorView()));
		r.findViewById(R.id.pay_result_btn).performClick();
		settle();
		System.out.println(ShadowToast.getTextOfLatestToast() + Backend.store().get("orders", "10016") + " " + Backend.store().user("1") + p.isFinishing());
		p.findViewById(R.id.radiobutton_caifutong).performClick();
		p.findViewById(R.id.mall_submit_btn).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
