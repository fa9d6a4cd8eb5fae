/*
 * Lists the other shops linked to the id and type from the intent, in an expandable list. The list
 * is loaded once in onCreate from the shop API's "otherPartner" action, which also receives the
 * current map coordinates from AppHolder. Rows from the reply's "partner" node are appended to
 * mData, a list the adapter is built with. UiUtil.checkData updates the no-data image after every
 * outcome. A loading dialog covers the request and both callbacks dismiss it.
 */
package com.ixvitra.zdsh.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.OtherShopItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.CouponOtherShopListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 其他门店列表
 * 
 */
public class OtherShopActivity extends MyActivity {

	private ExpandableListView expandableListView;
	private CouponOtherShopListAdapter mAdapter;
	private List<OtherShopItem> mData = new ArrayList<OtherShopItem>();
	private String id;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_othershop_activity);

		initView();
		// Must follow initView, because the request reads id and type and the callbacks use
		// mAdapter.
		loadData();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		expandableListView = (ExpandableListView) findViewById(R.id.expandListView);
		expandableListView.setGroupIndicator(null); // Group默认显示三角形，这里去掉
		mAdapter = new CouponOtherShopListAdapter(OtherShopActivity.this,
				mData);
		expandableListView.setAdapter(mAdapter);
		// A divider height of 0 leaves spacing between groups entirely to the row layouts.
		expandableListView.setDividerHeight(0);
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(OtherShopActivity.this,
				"正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "otherPartner");
		params.put("id", id);
		// The coordinates are sent as strings by concatenation.
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("type", type);
		Arad.http.post("http://api.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							List<OtherShopItem> data = JsonUtil.node2pojo(
									HttpUtil.handleResult(t).findValue("partner"),
									new TypeReference<ArrayList<OtherShopItem>>() {});

							// A null result leaves the list unchanged. Otherwise the rows are
							// appended, so a second call would add the same shops again.
							if (data != null)
								mData.addAll(data);
							mAdapter.setData(mData);
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
						} catch (AradException e) {
							mAdapter.notifyDataSetChanged();
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							// A server error whose message equals the code002 string is shown
							// silently. Every other message is toasted.
							if (e.getMessage().equals(getResources().getString(R.string.code002))) {
							} else {
								MessageUtil.showLongToast(OtherShopActivity.this,
										e.getMessage());
							}
						} catch (JsonProcessingException e) {
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();
						} catch (IOException e) {
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure shows a generic error and keeps mData, so the no-data
						// image reflects whatever was already loaded.
						MessageUtil.showLongToast(OtherShopActivity.this,getResources().getString(R.string.getdata_error));
						UiUtil.checkData(mData,
								(ImageView) findViewById(R.id.nodata_img));
						mAdapter.notifyDataSetChanged();
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected String getActionBarTitle() {
		return "门店列表";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(OtherShopActivity.this);
			}
		});

		return true;
	}
}
