/*
 * Loads one coupon's details by posting "details" with type "2", maps the "coupon" node of the
 * reply into a CouponDetail, and fills the page from it. mDetail is the state that later clicks
 * read: it stays null until a load succeeds, so the phone and map buttons test it, while the
 * merchant-detail and other-shop listeners are attached only in setDataToView, once a non-null
 * detail exists. Taking the card and sending to phone both need UiUtil.checkLogin to pass, and
 * both forward the same couponId. Any parse or network failure shows the nodata image.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.ixvitra.zdsh.entity.CouponDetail;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.GroupBuyTaoCanListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.widget.LinearLayoutForListView;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

/**
 * 优惠详情
 * 
 * 
 */
public class CouponDetailActivity extends MyActivity {

	/**
	 * Stays null until a reply maps to a non-null CouponDetail; every click handler that needs
	 * merchant data reads it.
	 */
	private CouponDetail mDetail;

	private TextView name, coupon_descraption, date, coupon_content, coupon_statement;
	private WebView coupon_content_webView;
	private TextView down_num, bussness_num, use_method;

	private LinearLayout taocan_1_layout, taocan_2_layout;
	private GroupBuyTaoCanListAdapter taoCanListAdapter;
	private LinearLayoutForListView taocan_listView;// 套餐1的列表

	private TextView bussness_name, site, phone;
	private RatingBar bussness_star;

	private RelativeLayout buss_detail, site_btn, phone_btn, other_shop;

	/**
	 * Holds the "couponId" intent extra, which is reused as the request id and forwarded to the
	 * card, send-to-phone and other-shop pages.
	 */
	private String couponId;
	private Button getCard_btn;
	private LinearLayout detail_layout;
	private ImageView topImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_activity);
		initView();
		loadData();
	}

	private void initView() {
		couponId = getIntent().getStringExtra("couponId");

		detail_layout = (LinearLayout) findViewById(R.id.coupon_detail_layout);

		name = (TextView) findViewById(R.id.coupon_detail_name);
		coupon_descraption = (TextView) findViewById(R.id.coupon_detail_coupon_descraption);
		date = (TextView) findViewById(R.id.coupon_detail_coupon_date);
		coupon_content = (TextView) findViewById(R.id.coupon_detail_coupon_content);
		coupon_content_webView = (WebView) findViewById(R.id.webview);

		taocan_1_layout = (LinearLayout) findViewById(R.id.coupon_detail_taocan_1);
		taocan_2_layout = (LinearLayout) findViewById(R.id.coupon_detail_taocan_2);
		taocan_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);
		coupon_statement = (TextView) findViewById(R.id.coupon_detail_statement);
		down_num = (TextView) findViewById(R.id.coupon_detail_coupon_down);
		bussness_num = (TextView) findViewById(R.id.coupon_detail_coupon_bussess_num);
		use_method = (TextView) findViewById(R.id.coupon_detail_coupon_use);

		bussness_name = (TextView) findViewById(R.id.coupon_detail_bussess_name);
		site = (TextView) findViewById(R.id.coupon_detail_site);
		phone = (TextView) findViewById(R.id.coupon_detail_phone);
		other_shop = (RelativeLayout) findViewById(R.id.coupon_detail_other_shop);
		bussness_star = (RatingBar) findViewById(R.id.coupon_bussness_star);

		buss_detail = (RelativeLayout) findViewById(R.id.coupon_detail_bussdetail);
		site_btn = (RelativeLayout) findViewById(R.id.coupon_detail_site_btn);
		phone_btn = (RelativeLayout) findViewById(R.id.coupon_detail_phone_btn);
		getCard_btn = (Button) findViewById(R.id.coupon_detail_get_card_btn);

		topImg = (ImageView) findViewById(R.id.coupon_detail_img);

		getCard_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The card page opens only when UiUtil.checkLogin returns true; otherwise the tap
				// does nothing further here.
				if (UiUtil.checkLogin(CouponDetailActivity.this, true)) {
					Intent intent = new Intent(CouponDetailActivity.this, CouponCardActivity.class);
					intent.putExtra("couponId", couponId);
					startActivity(intent);
					AnimUtil.pageChangeInAnim(CouponDetailActivity.this);
				}

			}
		});

		findViewById(R.id.coupon_detail_sendtophone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UiUtil.checkLogin(CouponDetailActivity.this, true)) {
					sendToPhone();
				}
			}
		});
		phone_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the data arrives are ignored. Dialing uses getPhone, while the text
				// field shows getPhones.
				if (mDetail != null) {
					AndroidUtil.dial(CouponDetailActivity.this, mDetail.getPhone());
				}
			}
		});
		site_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without loaded data there are no coordinates, so the user is told to reload
				// instead of opening the map.
				if (mDetail != null) {
					Intent intent = new Intent(CouponDetailActivity.this, SiteMapActivity.class);
					intent.putExtra("name", mDetail.getName());
					intent.putExtra("mapx", mDetail.getMapx());
					intent.putExtra("mapy", mDetail.getMapy());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(CouponDetailActivity.this);
				} else {
					MessageUtil.showLongToast(CouponDetailActivity.this, "未能获取位置信息，请重新加载当前页面");
				}
			}
		});

	}

	private void setDataToView() {
		name.setText(mDetail.getTitle());
		Arad.imageLoader.display("http://www.shop.example/" + mDetail.getImg(), topImg, R.drawable.default_img);
		coupon_descraption.setText(mDetail.getSummaryTitle());
		date.setText("有效期：" + mDetail.getTime());
		// The plain content text is always hidden; the offer content is shown either as a package
		// list or in the WebView.
		coupon_content.setVisibility(View.GONE);
		// For type "1", the first package layout shows a list built from getProduct(). Any other
		// value, for example "2", shows the second layout and loads the summary path into the
		// WebView. getType() is called directly, so a null type would throw here.
		if (mDetail.getType().equals("1")) {
			// 套餐优惠
			taocan_1_layout.setVisibility(View.VISIBLE);
			taocan_2_layout.setVisibility(View.GONE);
			taoCanListAdapter = new GroupBuyTaoCanListAdapter(CouponDetailActivity.this, mDetail.getProduct());
			taocan_listView.setAdapter(taoCanListAdapter);
		} else {
			taocan_1_layout.setVisibility(View.GONE);
			taocan_2_layout.setVisibility(View.VISIBLE);
			coupon_content_webView.loadUrl("http://www.shop.example/" + mDetail.getSummary());
		}
		coupon_statement.setText("除特殊注明外，本优惠不能与其他优惠同时享受");
		down_num.setText("已下载" + mDetail.getDownNum() + "次");
		bussness_num.setText(mDetail.getApply() + "家商户适用");
		use_method.setText("此券直接展示或下载到手机可直接使用");
		bussness_name.setText(mDetail.getName());
		site.setText(mDetail.getAddress());
		phone.setText(mDetail.getPhones());
		// A rating of 0 is shown as five stars. For example, getStart() of 0 gives a rating of 5,
		// and 3 gives 3.
		if (mDetail.getStart() == 0) {
			bussness_star.setRating(5);
		} else {
			bussness_star.setRating(mDetail.getStart());
		}

		// These listeners are set here rather than in initView, so they exist only after mDetail
		// is non-null; buss_detail reads getPartnerId from it.
		other_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponDetailActivity.this, OtherShopActivity.class);
				intent.putExtra("id", couponId);
				// The same "2" as the type parameter sent in loadData.
				intent.putExtra("type", "2");
				startActivity(intent);
				AnimUtil.pageChangeInAnim(CouponDetailActivity.this);
			}
		});

		buss_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponDetailActivity.this, CouponBussDetailActivity.class);
				intent.putExtra("bussId", mDetail.getPartnerId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(CouponDetailActivity.this);
			}
		});

	}

	private void sendToPhone() {
		Intent intent = new Intent(this, CouponSendToPhoneActivity.class);
		intent.putExtra("couponId", couponId);
		startActivity(intent);
		AnimUtil.pageChangeInAnim(this);
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "details");
		params.put("id", couponId);
		params.put("type", "2");
		if (AppHolder.getInstance().getUser() != null) {
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is hidden before parsing, so every outcome below closes it.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					// findValue returns the first "coupon" field found anywhere in the result
					// tree. A null mapping takes the else branch and shows the nodata image.
					mDetail = JsonUtil.node2pojo(node.findValue("coupon"), CouponDetail.class);

					if (mDetail != null) {
						detail_layout.setVisibility(View.VISIBLE);
						findViewById(R.id.nodata_img).setVisibility(View.GONE);
						setDataToView();
					} else {
						detail_layout.setVisibility(View.GONE);
						findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
					}
				} catch (AradException e) {
					findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
					MessageUtil.showLongToast(CouponDetailActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
					e.printStackTrace();
				} catch (IOException e) {
					findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On network failure the getdata_error string is toasted, nodata is shown and the
				// dialog closed, while mDetail keeps its earlier value.
				MessageUtil.showLongToast(CouponDetailActivity.this, getResources().getString(R.string.getdata_error));
				findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "优惠券详情";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes first, and then the exit transition is applied to it.
				finish();
				AnimUtil.pageChangeOutAnim(CouponDetailActivity.this);
			}
		});
		return true;
	}
}
