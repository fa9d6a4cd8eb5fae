/*
 * Shows one product's details, fetched from the server by the "productId" intent extra, and lets
 * the user buy it, collect it, share it, call, open a map, read comments or browse related items.
 * onCreate binds the views and click handlers in initView, then loadData posts a productDetails
 * request. On success the parsed MallProductDetail is kept in mDetail, and setDataToView fills the
 * layout from it. mDetail is the state that later click handlers and callbacks read. Its collect
 * value decides whether the favorite button adds or removes a collection entry, and addFavor and
 * deleteFavor rewrite that value and then refresh the icon through checkIsFavor.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.MallProductDetail;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.DetailOtherMallListAdapter;
import com.ixvitra.zdsh.ui.adapter.GroupBuyTaoCanListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.widget.LinearLayoutForListView;
import com.ixvitra.zdsh.ui.widget.OrderView;
import com.ixvitra.zdsh.ui.widget.OrderView.StayViewListener;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

/**
 * Implements OnClickListener only for the two refund icons registered in initView; every other
 * view gets its own anonymous listener.
 */
public class MallDetailActivity extends MyActivity implements OnClickListener {

	/**
	 * Holds the product from the last successful loadData. It is null until then, and also when
	 * the reply maps to no product, so the handlers that test it do nothing before data arrives.
	 */
	private MallProductDetail mDetail;

	private LinearLayout taocan_1_layout, taocan_2_layout;
	private WebView buyKnow_ebView, taocan_webView;
	private LinearLayoutForListView taocan_listView;

	private TextView taocan_newPrice, taocan_oldPrice;

	private Button buy_btn;
	private Button buy_topbar_btn;
	/**
	 * Action bar TextView handed in by setActionBarRightButton2; its background shows whether the
	 * product is collected.
	 */
	private TextView favor_btn;

	private RelativeLayout site_btn;// 点击前往。
	private RelativeLayout phone_btn;// 点击拨打
	private RelativeLayout imgTextDetail_btn;// 点击 图文
	private TextView commentNum;
	private TextView price, topbar_price;

	private TextView old_price, topbar_old_price;
	private TextView name;
	private TextView descraption;
	private LinearLayoutForListView other_listView;
	private TextView site;// 商家地址。
	private TextView phone;// 商家电话。

	private LinearLayout detail_layout;
	private LinearLayout scroll_layout;
	private RatingBar ratingBar;
	private ImageView img_tui;
	private ImageView img_guo;
	private TextView text_tui;
	private TextView text_guo;

	private GroupBuyTaoCanListAdapter taoCanListAdapter;
	private DetailOtherMallListAdapter other_adapter;

	/**
	 * Read from the launching intent in initView and sent with the detail, add-favorite, buy,
	 * comment and other-shop requests; deleteFavor sends the collect value instead.
	 */
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_detail_activity);
		// initView must run first so that productId is set and the views exist when the loadData
		// callback fills them.
		initView();
		loadData();
	}

	private void initView() {
		productId = getIntent().getStringExtra("productId");
		OrderView refreshableView = (OrderView) findViewById(R.id.orderview);
		// The two callbacks show or hide the duplicate top price bar as OrderView reports the
		// in-page price_buy_bar inside the scroller showing or going, so a price and a buy button
		// stay reachable.
		refreshableView.setStayView(findViewById(R.id.price_buy_bar),
				(ScrollView) findViewById(R.id.scroller),
				new StayViewListener() {

					@Override
					public void onStayViewShow() {
						findViewById(R.id.topprice_buy_bar).setVisibility(
								View.VISIBLE);

					}

					@Override
					public void onStayViewGone() {
						findViewById(R.id.topprice_buy_bar).setVisibility(
								View.GONE);
					}
				});
		detail_layout = (LinearLayout) findViewById(R.id.mall_detail_layout);
		scroll_layout = (LinearLayout) findViewById(R.id.mall_detail_top_scroll_layout);
		buyKnow_ebView = (WebView) findViewById(R.id.buyneed_tokonw_webview);
		// Returning true after loading the URL in the same view keeps links in the purchase notes
		// inside this WebView instead of handing them to another app.
		buyKnow_ebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		taocan_webView = (WebView) findViewById(R.id.taocan_webview);

		taocan_1_layout = (LinearLayout) findViewById(R.id.mall_detail_taocan_1);
		taocan_2_layout = (LinearLayout) findViewById(R.id.mall_detail_taocan_2);
		taocan_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);
		taocan_newPrice = (TextView) findViewById(R.id.mall_detail_tacan_new_price);
		taocan_oldPrice = (TextView) findViewById(R.id.mall_detail_tacan_old_price);

		img_tui = (ImageView) findViewById(R.id.mall_detail_img_tui);
		img_guo = (ImageView) findViewById(R.id.mall_detail_img_guo);
		img_tui.setOnClickListener(this);
		img_guo.setOnClickListener(this);
		text_tui = (TextView) findViewById(R.id.mall_detail_text_tui);
		text_guo = (TextView) findViewById(R.id.mall_detail_text_guo);

		price = (TextView) findViewById(R.id.newPrice);
		old_price = (TextView) findViewById(R.id.oldPrice);
		// Strike-through marks the former price; this view stays hidden, because nothing in this
		// class makes it visible again.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
		old_price.setVisibility(View.GONE);

		topbar_price = (TextView) findViewById(R.id.topbar_newPrice);
		topbar_old_price = (TextView) findViewById(R.id.topbar_oldPrice);
		topbar_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
		topbar_old_price.setVisibility(View.GONE);

		name = (TextView) findViewById(R.id.mall_detail_name);
		descraption = (TextView) findViewById(R.id.mall_detail_descraption);

		other_listView = (LinearLayoutForListView) findViewById(R.id.linearlayoutforlistview);

		site = (TextView) findViewById(R.id.mall_detail_site);
		phone = (TextView) findViewById(R.id.mall_detail_phone);
		imgTextDetail_btn = (RelativeLayout) findViewById(R.id.mall_detail_imgtext_detail);
		imgTextDetail_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallDetailActivity.this,
						ProgressWebViewActivity.class);
				intent.putExtra("title", "图文详情");
				// If the data has not loaded yet, the page opens with only the title and no url
				// extra.
				if (mDetail != null)
					intent.putExtra("url", "http://www.app-server.example/"
							+ mDetail.getDetail());

				startActivity(intent);
				AnimUtil.pageChangeInAnim(MallDetailActivity.this);
			}
		});

		site_btn = (RelativeLayout) findViewById(R.id.mall_detail_site_btn);
		phone_btn = (RelativeLayout) findViewById(R.id.mall_detail_phone_btn);

		phone_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtil
						.dial(MallDetailActivity.this, mDetail.getPhone());
			}

		});

		site_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallDetailActivity.this,
						SiteMapActivity.class);
				// Passes the title and map coordinates from mDetail to the map screen.
				intent.putExtra("name", mDetail.getTitle());
				intent.putExtra("mapx", mDetail.getMapx());
				intent.putExtra("mapy", mDetail.getMapy());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(MallDetailActivity.this);
			}
		});

		buy_btn = (Button) findViewById(R.id.buy_btn);
		buy_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Payment opens only when UiUtil.checkLogin passes; the second argument is true
				// here, while checkIsFavor passes false.
				if (UiUtil.checkLogin(MallDetailActivity.this, true)) {
					Intent intent = new Intent(MallDetailActivity.this,
							MallPayActivity_1.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
					AnimUtil.pageChangeInAnim(MallDetailActivity.this);
				}
			}
		});
		// The top bar button starts the same payment screen as buy_btn, so buying still works
		// while the top bar is shown.
		buy_topbar_btn = (Button) findViewById(R.id.topbar_buy_btn);
		buy_topbar_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UiUtil.checkLogin(MallDetailActivity.this, true)) {
					Intent intent = new Intent(MallDetailActivity.this,
							MallPayActivity_1.class);
					intent.putExtra("productId", productId);
					startActivity(intent);
					AnimUtil.pageChangeInAnim(MallDetailActivity.this);
				}

			}
		});
		ratingBar = (RatingBar) findViewById(R.id.mall_detail_star);
		commentNum = (TextView) findViewById(R.id.mall_detail_star_comment_num);

		findViewById(R.id.mall_detail_otherbuss_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MallDetailActivity.this,
								OtherShopActivity.class);
						// The type extra "3" is the same value addFavor sends as its type.
						intent.putExtra("id", productId);
						intent.putExtra("type", "3");
						startActivity(intent);
						AnimUtil.pageChangeInAnim(MallDetailActivity.this);
					}

				});

	}

	/**
	 * Copies mDetail into the views. It is called only from the loadData success path, after
	 * mDetail has been checked for null.
	 */
	private void setDataToView() {

		// Both price bars show the same team price; for example, a team price of 39.9 shows as
		// ￥39.9元.
		price.setText("￥" + mDetail.getTeamPrice() + "元");
		topbar_price.setText("￥" + mDetail.getTeamPrice() + "元");

		taocan_oldPrice.setText("价值：" + mDetail.getMarketPrice() + "元  ");
		taocan_newPrice.setText("" + mDetail.getTeamPrice());

		name.setText(mDetail.getTitle());
		descraption.setText(mDetail.getSummary());

		site.setText(mDetail.getAddress());
		phone.setText(mDetail.getPhones());

		// Only the exact string "Y" selects the supported icon and text. Any other value,
		// including lowercase "y", shows the unsupported state.
		if (mDetail.getAtwill().equals("Y")) {
			img_tui.setImageResource(R.drawable.bt_tui);
			text_tui.setText(R.string.support_suishi_tui);
		} else {
			img_tui.setImageResource(R.drawable.bt_tui_no);
			text_tui.setText(R.string.not_support_suishi_tui);
		}
		if (mDetail.getExpired().equals("Y")) {
			img_guo.setImageResource(R.drawable.bt_guo);
			text_guo.setText(R.string.support_guoqi_tui);
		} else {
			img_guo.setImageResource(R.drawable.bt_guo_no);
			text_guo.setText(R.string.not_support_guoqi_tui);
		}

		// Both web views load paths sent by the server, each appended to the fixed server base.
		buyKnow_ebView.loadUrl("http://www.app-server.example/"
				+ mDetail.getBuyNeedToKnow());
		taocan_webView.loadUrl("http://www.app-server.example/"
				+ mDetail.getNotice());

		// Type "1" shows the first layout, with a list built from the product entries. Any other
		// type shows the second layout and reloads taocan_webView with the detail page, which
		// replaces the notice page loaded just above.
		if (mDetail.getType().equals("1")) {
			taocan_1_layout.setVisibility(View.VISIBLE);
			taocan_2_layout.setVisibility(View.GONE);
			taoCanListAdapter = new GroupBuyTaoCanListAdapter(this,
					mDetail.getProduct());
			taocan_listView.setAdapter(taoCanListAdapter);
		} else {
			taocan_1_layout.setVisibility(View.GONE);
			taocan_2_layout.setVisibility(View.VISIBLE);
			taocan_webView.loadUrl("http://www.app-server.example/"
					+ mDetail.getDetail());
		}

		// A grade of 0 is shown as five stars rather than as empty stars; any other grade is
		// passed through, so a grade of 4 shows four stars.
		if (mDetail.getGrade() == 0)
			ratingBar.setRating(5);
		else
			ratingBar.setRating(mDetail.getGrade());

		commentNum.setText("" + mDetail.getCommentNum() + "人评价");

		other_adapter = new DetailOtherMallListAdapter(this,
				mDetail.getDataList());
		// The handler uses the tapped view's id as an index into getDataList. A view with id 1
		// therefore opens a new MallDetailActivity for the second entry's id.
		other_listView.setOnclickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallDetailActivity.this,
						MallDetailActivity.class);
				intent.putExtra("productId",
						mDetail.getDataList().get(v.getId()).getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(MallDetailActivity.this);
			}
		});
		other_listView.setAdapter(other_adapter);

		/**
		 * 加载轮播图
		 */
		for (int i = 0; i < mDetail.getImg().size(); i++) {
			// Inflates one view per image entry and appends it to scroll_layout in list order,
			// with default_img shown until the loader fills the picture.
			View view = LayoutInflater.from(this).inflate(
					R.layout.image_top_scroll, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.top_image);
			Arad.imageLoader.display(
					"http://www.app-server.example/" + mDetail.getImg().get(i).getImg(),
					imageView, R.drawable.default_img);
			scroll_layout.addView(view);
		}
		// Refreshes the favorite icon now that mDetail holds the collect value from the server.
		checkIsFavor();

		findViewById(R.id.mall_detail_comment_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MallDetailActivity.this,
								CommentListActivity.class);
						intent.putExtra("id", productId);
						intent.putExtra("type", "2");
						intent.putExtra("state", "2");
						startActivity(intent);
						AnimUtil.pageChangeInAnim(MallDetailActivity.this);
					}
				});
	}

	/**
	 * Picks the favorite icon. When not logged in, it always shows the plain icon. When logged in
	 * with no data yet, it leaves the icon unchanged. Otherwise an empty collect shows the plain
	 * icon, and any other value shows the pressed one.
	 */
	private void checkIsFavor() {
		if (!UiUtil.checkLogin(this, false)) {
			favor_btn.setBackgroundResource(R.drawable.ic_fav);
		} else {
			if (mDetail != null) {

				if (mDetail.getCollect().equals(""))
					favor_btn.setBackgroundResource(R.drawable.ic_fav);
				else
					favor_btn.setBackgroundResource(R.drawable.ic_fav_press);
			}
		}
	}

	/**
	 * Removes the collection entry whose id is the stored collect value, then clears collect so
	 * that the next tap adds the product again. If HttpUtil.handleResult throws AradException,
	 * collect stays unchanged and the exception message is shown.
	 */
	private void deleteFavor() {
		if (UiUtil.checkLogin(this, true)) {
			// The loading dialog is hidden in both the success and the failure callbacks, so it
			// cannot stay on screen after the request ends.
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
			AjaxParams params = new AjaxParams();
			params.put("act", "delCollect");
			params.put("id", mDetail.getCollect());

			Arad.http.post("http://www.app-server.example/mobile.do", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.d(t);
							UiUtil.hideLoadingDialog(dialog);
							try {
								HttpUtil.handleResult(t);

								// The empty string is the value that checkIsFavor and the favorite
								// button test for "not collected".
								mDetail.setCollect("");
								checkIsFavor();

							} catch (AradException e) {
								MessageUtil.showLongToast(
										MallDetailActivity.this,
										e.getMessage());
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							MessageUtil.showLongToast(MallDetailActivity.this,
									"提交失败");
							UiUtil.hideLoadingDialog(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

					});
		}
	}

	/**
	 * Adds the product as a type "3" collection entry for the current user. The reply's collect
	 * field becomes mDetail's collect value, and deleteFavor later sends that value as the id to
	 * remove.
	 */
	private void addFavor() {
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
			AjaxParams params = new AjaxParams();
			params.put("act", "addCollect");
			params.put("id", productId);
			params.put("type", "3");
			params.put("userId", AppHolder.getInstance().getUser().getId());
			Arad.http.post("http://www.app-server.example/mobile.do", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.d(t);
							UiUtil.hideLoadingDialog(dialog);
							try {
								JsonNode node = HttpUtil.handleResult(t);
								// When collect is absent, path gives a missing node and asText
								// with a default returns the empty string, so such a reply leaves
								// the product shown as not collected.
								String collect = node.path("collect").asText("");
								collect = collect == null ? "" : collect;
								mDetail.setCollect(collect);

								checkIsFavor();

							} catch (AradException e) {
								MessageUtil.showLongToast(
										MallDetailActivity.this,
										e.getMessage());
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							MessageUtil.showLongToast(MallDetailActivity.this,
									"提交失败");
							UiUtil.hideLoadingDialog(dialog);
							super.onFailure(t, errorNo, strMsg);
						}

					});
		}
	}

	/**
	 * Posts a productDetails request and sends userId only when AppHolder holds a user. A mapped
	 * product shows the detail layout and fills it. A null product, an AradException or a JSON
	 * error shows the nodata image instead. A network failure shows a toast and the nodata image.
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "productDetails");
		params.put("id", productId);
		if (AppHolder.getInstance().getUser() != null)
			params.put("userId", AppHolder.getInstance().getUser().getId());

		Arad.http.post("http://www.app-server.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							JsonNode node = HttpUtil.handleResult(t);
							// findValue searches the whole reply tree for the first field named
							// product, so that field need not be at the top level.
							mDetail = JsonUtil.node2pojo(
									node.findValue("product"),
									MallProductDetail.class);
							if (mDetail != null) {
								detail_layout.setVisibility(View.VISIBLE);
								findViewById(R.id.nodata_img).setVisibility(
										View.GONE);
								setDataToView();

							} else {
								detail_layout.setVisibility(View.GONE);
								findViewById(R.id.nodata_img).setVisibility(
										View.VISIBLE);
							}

						} catch (AradException e) {
							findViewById(R.id.nodata_img).setVisibility(
									View.VISIBLE);
							MessageUtil
									.showLongToast(MallDetailActivity.this,
											e.getMessage());
						} catch (JsonProcessingException e) {
							findViewById(R.id.nodata_img).setVisibility(
									View.VISIBLE);
							e.printStackTrace();
						} catch (IOException e) {
							findViewById(R.id.nodata_img).setVisibility(
									View.VISIBLE);
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MessageUtil.showLongToast(MallDetailActivity.this,
								getResources().getString(R.string.getdata_error));
						findViewById(R.id.nodata_img)
								.setVisibility(View.VISIBLE);
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	@Override
	protected String getActionBarTitle() {
		return "购物详情";
	}

	@Override
	protected boolean setActionBarRightButton2(TextView rightButton2) {
		// Keeps this TextView so that checkIsFavor and the request callbacks can change its icon
		// later; it starts as not collected until data arrives.
		favor_btn = rightButton2;
		favor_btn.setBackgroundResource(R.drawable.ic_fav);
		favor_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty collect means the product is not collected, so the tap adds it. A
				// non-empty collect is the entry id, so the tap deletes it.
				if (mDetail != null)
					if (mDetail.getCollect().equals(""))
						addFavor();
					else
						deleteFavor();

			}
		});

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecking on resume updates the icon after the user returns from another screen,
		// because the login state decides which icon checkIsFavor shows.
		checkIsFavor();
	}

	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {

		rightButton.setBackgroundResource(R.drawable.ic_share);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared text is the title, a full-width comma, the summary, and then the
				// server base joined to the apkurl path from AppHolder's version info.
				if (mDetail != null)
					AndroidUtil.shareText(MallDetailActivity.this,"指动生活",mDetail.getTitle()+"，"+mDetail.getSummary()+"http://www.app-server.example/"+AppHolder.getInstance().getVersionInfo().getApkurl());
			}
		});

		return true;
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes first, then plays the exit animation for this activity.
				MallDetailActivity.this.finish();
				AnimUtil.pageChangeOutAnim(MallDetailActivity.this);
			}
		});
		return true;
	}

	@Override
	public void onClick(View v) {
		// Both refund icons open the same refund summary page with the same title.
		switch (v.getId()) {
		case R.id.mall_detail_img_tui:
			Intent intent1 = new Intent(this,
					ProgressWebViewActivity.class);
			intent1.putExtra("url", "http://www.app-server.example/restoremoneysummary.jsp");
			intent1.putExtra("title", "退款说明");
			startActivity(intent1);
			break;
		case R.id.mall_detail_img_guo:
			Intent intent2 = new Intent(this,
					ProgressWebViewActivity.class);
			intent2.putExtra("url", "http://www.app-server.example/restoremoneysummary.jsp");
			intent2.putExtra("title", "退款说明");
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

}
