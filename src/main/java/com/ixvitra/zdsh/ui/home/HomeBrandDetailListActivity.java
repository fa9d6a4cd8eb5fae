/*
 * Shows the items of one brand, identified by the "brandId" extra, in a list inside a
 * PullDownView, and opens the matching detail screen when a row is tapped. initView reads the id
 * and binds the list to mData before loadData sends the "partner" request with that id and the
 * city code. The callback appends the response's "dataList" array to mData. The pull-down header
 * and footer are hidden, and both listener methods are empty, so the list is fetched once per
 * creation and never paged or refreshed.
 */
package com.ixvitra.zdsh.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.HomeBrandDetailItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeBrandDetailListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌汇 详情
 */
public class HomeBrandDetailListActivity extends BaseImageListActivity {

	/**
	 * Null when the starting intent carries no "brandId" extra.
	 */
	private String brandId;

	private PullDownView mPullDownView;
	private ListView mListView;// always use the mListView pleast

	private HomeBrandDetailListAdapter mAdapter;

	private List<HomeBrandDetailItem> mData = new ArrayList<HomeBrandDetailItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		initView();
		loadData();
	}

	private void initView() {
		// Must be read here, because onCreate calls loadData right after initView and loadData
		// puts brandId into the request.
		brandId = getIntent().getStringExtra("brandId");
		initPullDownView();
	}

	private void loadData() {

		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "partner");
		params.put("id", brandId);
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog closes before parsing, so it is gone even when parsing throws.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					// findValue searches the whole tree for the first "dataList" field and returns
					// null if there is none.
					List<HomeBrandDetailItem> contents = JsonUtil.node2pojo(node.findValue("dataList"),
							new TypeReference<ArrayList<HomeBrandDetailItem>>() {
					});
					// A null result adds nothing, but the adapter is still given mData.
					if (contents != null)
						mData.addAll(contents);
					mAdapter.setData(mData);
				} catch (AradException e) {
					// Errors raised as AradException show their message. JSON and IO errors are
					// only printed, and the list stays unchanged.
					MessageUtil.showLongToast(HomeBrandDetailListActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(HomeBrandDetailListActivity.this, "数据获取失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		// options and animateFirstDisplayListener are inherited from BaseImageListActivity and
		// passed on for image loading in each row.
		mAdapter = new HomeBrandDetailListAdapter(this, mData, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The code treats the list position as one ahead of the mData index. Tapping the
				// first data row gives position 1, which reads mData.get(0).
				HomeBrandDetailItem bean = mData.get(position - 1);
				// The type string picks the target: "1" opens a group buy, "2" a coupon and "3" a
				// mall product, each under its own extra key. Any other value opens nothing.
				if (bean.getType().equals("1")) {
					Intent intent = new Intent(HomeBrandDetailListActivity.this, GroupBuyDetailActivity.class);
					intent.putExtra("groupBuyId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeBrandDetailListActivity.this);
				}
				if (bean.getType().equals("2")) {
					Intent intent = new Intent(HomeBrandDetailListActivity.this, CouponDetailActivity.class);
					intent.putExtra("couponId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeBrandDetailListActivity.this);
				}
				if (bean.getType().equals("3")) {
					Intent intent = new Intent(HomeBrandDetailListActivity.this, MallDetailActivity.class);
					intent.putExtra("productId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeBrandDetailListActivity.this);
				}
			}
		});

		// Auto fetch-more is turned on, but onMore below is empty, so reaching the end loads
		// nothing.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		// The header and footer are hidden, so neither pull gesture shows a loading row.
		mPullDownView.setHideHeader();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onMore() {
			}

		});
	}

	@Override
	protected String getActionBarTitle() {
		return "品牌";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen finishes first, and then the exit animation is applied to it.
				HomeBrandDetailListActivity.this.finish();
				AnimUtil.pageChangeOutAnim(HomeBrandDetailListActivity.this);
			}
		});
		return true;
	}

}
