/*
 * Loads one merchant's details, chosen by the "bussId" extra, and lets the user act on them.
 * onCreate binds views and click handlers in initView, then loadData posts a "partnerDetails"
 * request and parses the "partner" node into mDetail, which setDataToView renders. mDetail is the
 * shared state: handlers check it for null because they can be clicked before loading finishes or
 * after it fails. Its collect value drives the favorite toggle: empty means not favorited,
 * addFavor stores the id the server returns, and deleteFavor sends that id and resets it to empty.
 * Each of the two then calls checkIsFavor to redraw the icon.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ixvitra.zdsh.entity.BussDetail;
import com.ixvitra.zdsh.entity.BussDetailItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.CouponBussDetailListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.widget.LinearLayoutForListView;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

public class CouponBussDetailActivity extends MyActivity {
	/**
	 * Read from the intent in initView; used as the id for loading and adding a favorite, and
	 * passed to the other-shops and comments screens.
	 */
	private String bussId;
	private LinearLayout detail_layout;
	private LinearLayoutForListView linearForlistView;

	private ImageView img, tuan, quan;
	private TextView title, attention, address, phone, user_comment;
	private RatingBar ratingBar;
	private RelativeLayout address_btn, phone_btn, bussIntro_btn, other_btn, user_comment_btn;

	/**
	 * Null until loadData parses a partner; stays null if loading fails.
	 */
	private BussDetail mDetail;
	private CouponBussDetailListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_bussdetail_activity);

		// initView must come first: it reads bussId and finds the views that loadData's callback
		// fills.
		initView();
		loadData();
	}

	private void initView() {
		bussId = getIntent().getStringExtra("bussId");

		detail_layout = (LinearLayout) findViewById(R.id.coupon_bussdetail_layout);
		linearForlistView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview);

		img = (ImageView) findViewById(R.id.coupon_bussdetail_img);
		title = (TextView) findViewById(R.id.coupon_bussdetail_title);
		tuan = (ImageView) findViewById(R.id.coupon_bussdetail_type_img_groupbuy);
		quan = (ImageView) findViewById(R.id.coupon_bussdetail_type_img_coupon);
		ratingBar = (RatingBar) findViewById(R.id.coupon_bussdetail_star);
		attention = (TextView) findViewById(R.id.coupon_bussdetail_attention);
		address = (TextView) findViewById(R.id.coupon_bussdetail_site);
		phone = (TextView) findViewById(R.id.coupon_bussdetail_phone);
		address_btn = (RelativeLayout) findViewById(R.id.coupon_bussdetail_site_btn);
		phone_btn = (RelativeLayout) findViewById(R.id.coupon_bussdetail_phone_btn);
		bussIntro_btn = (RelativeLayout) findViewById(R.id.coupon_bussdetail_intro_btn);
		user_comment = (TextView) findViewById(R.id.coupon_bussdetail_comment);
		user_comment_btn = (RelativeLayout) findViewById(R.id.coupon_bussdetail_comment_btn);
		other_btn = (RelativeLayout) findViewById(R.id.coupon_bussdetail_other_btn);

		// 打电话
		phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialing is silently skipped until details have loaded.
				if (mDetail != null) {
					AndroidUtil.dial(CouponBussDetailActivity.this, mDetail.getPhone());
				}
			}
		});
		// 地址
		address_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetail != null) {
					Intent it = new Intent(CouponBussDetailActivity.this, SiteMapActivity.class);
					it.putExtra("name", mDetail.getName());
					// Keys and values match what SiteMapActivity reads: mapx as longitude, mapy as
					// latitude.
					it.putExtra("mapx", mDetail.getMapx());
					it.putExtra("mapy", mDetail.getMapy());
					startActivity(it);
					AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
				} else {
					MessageUtil.showLongToast(CouponBussDetailActivity.this, "未能获取位置信息，请重新加载当前页面");
				}
			}
		});
		// 网页，商家介绍
		bussIntro_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponBussDetailActivity.this, ProgressWebViewActivity.class);
				it.putExtra("title", "商家介绍");
				// Without details the intro page still opens, but with no "url" extra.
				if (mDetail != null) {
					it.putExtra("url", "http://www.shop.example/" + mDetail.getOther());
				}
				startActivity(it);
				AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
			}
		});
		// 收藏功能
		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetail != null) {
					// An empty collect value means no favorite yet; otherwise it holds the
					// favorite id that deleteFavor sends.
					if (mDetail.getCollect().equals("")) {
						addFavor();
					} else {
						deleteFavor();
					}
				}
			}
		});

		other_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponBussDetailActivity.this, CouponOtherShopActivity.class);
				it.putExtra("bussId", bussId);
				startActivity(it);
				AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
			}
		});

		user_comment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponBussDetailActivity.this, CommentListActivity.class);
				it.putExtra("id", bussId);
				it.putExtra("type", "1");
				startActivity(it);
				AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
			}
		});

	}

	private void setDataToView() {
		// Image path is relative to the site root; default_img shows while loading or on failure.
		Arad.imageLoader.display("http://www.shop.example/" + mDetail.getImage(), img, R.drawable.default_img);
		title.setText(mDetail.getName());
		// Badges are only switched on for "1"; other values leave the layout's own visibility.
		if (mDetail.getTeam().equals("1")) {
			tuan.setVisibility(View.VISIBLE);
		}
		if (mDetail.getCoupon().equals("1")) {
			quan.setVisibility(View.VISIBLE);
		}
		// 没有评分时显示满分
		if (mDetail.getStart() == 0) {
			ratingBar.setRating(5);
		} else {
			ratingBar.setRating(mDetail.getStart());
		}

		address.setText(mDetail.getAddress());
		phone.setText(mDetail.getPhone());
		// E.g. a count of 12 gives "用户评价（12）".
		user_comment.setText("用户评价（" + mDetail.getNum() + "）");

		mAdapter = new CouponBussDetailListAdapter(this, mDetail.getDataList());
		linearForlistView.setOnclickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked row's view id is used as its position in the data list.
				BussDetailItem item = mDetail.getDataList().get(v.getId());
				// Type "1" opens group-buy detail, type "2" opens coupon detail, any other type
				// does nothing.
				if (item.getType().equals("1")) {
					Intent it = new Intent(CouponBussDetailActivity.this, GroupBuyDetailActivity.class);
					it.putExtra("groupBuyId", item.getId());
					startActivity(it);
					AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
				}
				if (item.getType().equals("2")) {
					Intent it = new Intent(CouponBussDetailActivity.this, CouponDetailActivity.class);
					it.putExtra("couponId", item.getId());
					startActivity(it);
					AnimUtil.pageChangeInAnim(CouponBussDetailActivity.this);
				}
			}
		});
		linearForlistView.setAdapter(mAdapter);

		// Runs last so the favorite icon reflects the just-loaded collect value.
		checkIsFavor();
	}

	private void checkIsFavor() {
		// When no user is logged in, the icon always shows "unfollow", whatever collect holds.
		if (!UiUtil.checkLogin(this, false)) {
			attention.setBackgroundResource(R.drawable.unfollow);
		} else {
			if (mDetail != null) {
				if (mDetail.getCollect().equals("")) {
					attention.setBackgroundResource(R.drawable.unfollow);
				} else {
					attention.setBackgroundResource(R.drawable.follow);
				}
			}
		}
	}

	/**
	 * Removes the favorite whose id is in collect; only a successful server result clears collect,
	 * so a failure keeps the icon as it was.
	 */
	private void deleteFavor() {
		if (UiUtil.checkLogin(this, true)) {

			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");

			AjaxParams params = new AjaxParams();
			params.put("act", "delCollect");
			params.put("id", mDetail.getCollect());
			Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d(t);
					// The dialog is hidden on both the success and failure paths, before result
					// handling.
					UiUtil.hideLoadingDialog(dialog);

					try {
						// handleResult throws AradException for an error response, which skips the
						// state change and shows the server's message.
						HttpUtil.handleResult(t);
						mDetail.setCollect("");
						checkIsFavor();
					} catch (AradException e) {
						MessageUtil.showLongToast(CouponBussDetailActivity.this, e.getMessage());
					}

					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					MessageUtil.showLongToast(CouponBussDetailActivity.this, "提交失败");

					UiUtil.hideLoadingDialog(dialog);
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * Adds the merchant as a favorite for the logged-in user, with "type" "2", and keeps the
	 * returned favorite id in collect for a later delete.
	 */
	private void addFavor() {
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
			AjaxParams params = new AjaxParams();
			params.put("act", "addCollect");
			params.put("id", bussId);
			params.put("type", "2");
			params.put("userId", AppHolder.getInstance().getUser().getId());
			Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d(t);
					UiUtil.hideLoadingDialog(dialog);
					try {
						JsonNode rootNode = HttpUtil.handleResult(t);
						// A missing "collect" field becomes "", so the icon stays "unfollow" even
						// after a successful call.
						String collect = rootNode.path("collect").asText("");
						if (collect == null) {
							collect = "";
						}
						mDetail.setCollect(collect);
						checkIsFavor();
					} catch (AradException e) {
						MessageUtil.showLongToast(CouponBussDetailActivity.this, e.getMessage());
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					MessageUtil.showLongToast(CouponBussDetailActivity.this, "提交失败");
					UiUtil.hideLoadingDialog(dialog);
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * Fetches the merchant by bussId; userId is sent only when AppHolder holds a user.
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "partnerDetails");
		params.put("id", bussId);
		if (AppHolder.getInstance().getUser() != null) {
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode rootNode = HttpUtil.handleResult(t);
					// findValue takes the first "partner" field anywhere in the response tree; if
					// it yields null, the no-data image shows.
					mDetail = JsonUtil.node2pojo(rootNode.findValue("partner"), BussDetail.class);
					if (mDetail != null) {
						detail_layout.setVisibility(View.VISIBLE);
						findViewById(R.id.nodata_img).setVisibility(View.GONE);
						setDataToView();
					} else {
						detail_layout.setVisibility(View.GONE);
						findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
					}
				} catch (AradException e) {
					MessageUtil.showLongToast(CouponBussDetailActivity.this, e.getMessage());
					findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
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
				// Network failure: toast, no-data image, and the loading dialog is dismissed.
				MessageUtil.showLongToast(CouponBussDetailActivity.this,
						getResources().getString(R.string.getdata_error));
				findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "商家详情";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// Back closes the screen with the exit animation; returning true keeps the button.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(CouponBussDetailActivity.this);
			}
		});
		return true;
	}

}
