/*
 * Lists the shops that accept a business's coupons, for the business id passed in the launching
 * Intent as bussId. onCreate sets the layout; initView reads the id and attaches an adapter over
 * mData to the expandable list. loadData then posts one supportPartner request with that id and
 * the stored map coordinates. The parsed partner array is appended to mData and pushed to the
 * adapter, and on errors the list stays as it was while the empty-state image is updated.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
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
 * 其他支持本公司优惠券的商家
 */
public class CouponOtherShopActivity extends MyActivity{
	
	/**
	 * Backs the adapter; loadData fills it once and nothing clears it.
	 */
	private List<OtherShopItem> mData = new ArrayList<OtherShopItem>();
	private ExpandableListView expandableListView;
	private CouponOtherShopListAdapter mAdapter;
	/**
	 * Id of the business whose partners are listed, read from the Intent in initView.
	 */
	private String bussId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_othershop_activity);
		// initView must come before loadData, since it sets bussId and mAdapter, which the request
		// and its callbacks use.
		initView();
		loadData();
	}
	
	
	private void initView() {
		bussId = getIntent().getStringExtra("bussId");
		
		expandableListView = (ExpandableListView) findViewById(R.id.expandListView);	
		// Removes the default expand indicator, and a divider height of 0 drops the spacing
		// between rows.
		expandableListView.setGroupIndicator(null);
		mAdapter = new CouponOtherShopListAdapter(this, mData);
		expandableListView.setAdapter(mAdapter);	
		expandableListView.setDividerHeight(0);
		
	}
	
	private void loadData() {
		// The dialog is held in a final local so that both callbacks can hide it.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "supportPartner");
		params.put("id", bussId);

		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		
		Arad.http.post("http://api.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);

						try {

							// An AradException from handleResult or the mapping goes to the catch
							// below; with a null result mData stays unchanged and only the
							// empty-state image is refreshed.
							List<OtherShopItem> data = JsonUtil
									.node2pojo(
											HttpUtil.handleResult(t).findValue("partner"),
											new TypeReference<ArrayList<OtherShopItem>>() {
											});
							
							if (data != null)
								mData.addAll(data);
							mAdapter.setData(mData);
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
							
						} catch (AradException e) {
							mAdapter.notifyDataSetChanged();
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
							// A message equal to the code002 string is not toasted.
							if(!e.getMessage().equals(getResources().getString(R.string.code002))){
								MessageUtil.showLongToast(CouponOtherShopActivity.this, e.getMessage());
							}

						} catch (JsonProcessingException e) {
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();

						} catch (IOException e) {
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On a network failure a generic error is toasted, then the list and
						// empty-state image are refreshed and the dialog hidden.
						MessageUtil.showLongToast(CouponOtherShopActivity.this,
								getResources().getString(R.string.getdata_error));
						UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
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
		// The back button closes the screen and plays the exit animation.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(CouponOtherShopActivity.this);
			}
		});
		return true;
	}
}
