/*
 * Lists today's new items for the current city, fetched with the "today" request, in a
 * PullDownView list, and opens a group-buy, coupon or product detail for the tapped row. loadData
 * appends the response's "dataList" to the shared mData, then updates the adapter, the no-data
 * image and the PullDownView state. Every failure branch also passes mData to checkData, so a
 * screen that stays empty still shows the no-data image. The refresh and load-more listeners are
 * empty, so the list is fetched once per creation.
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
import com.ixvitra.zdsh.entity.HomeSearchResult;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeDayNewListAdapter;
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
 * 今日新品
 */
public class HomeDayNewActivity extends BaseImageListActivity {

	private PullDownView mPullDownView;
	private ListView mListView;// always use the mListView pleast

	private HomeDayNewListAdapter mAdapter;

	/**
	 * Shared with the adapter and only appended to by the request callback; it is never cleared.
	 */
	private List<HomeSearchResult> mData = new ArrayList<HomeSearchResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		initView();
		loadData();
	}

	private void initView() {
		initPullDownView();
	}

	private void loadData() {

		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "today");
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is hidden before parsing, so every catch branch below runs with it
				// already closed.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);

					List<HomeSearchResult> dataList = JsonUtil.node2pojo(node.findValue("dataList"),
							new TypeReference<ArrayList<HomeSearchResult>>() {
					});
					// A missing or empty list hides the load-more footer; a null list is then
					// skipped when appending.
					if (dataList == null || dataList.size() == 0) {
						mPullDownView.setHideFooter();// 如果返回的数据为空则就关闭onMore
					}
					if (dataList != null)
						mData.addAll(dataList);
					mAdapter.setData(mData);//有数据显示数据
					// checkData receives the whole of mData, not just this response, so the
					// no-data image reflects everything the list shows.
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					// Both are called after each parsed response so that the PullDownView leaves
					// any load-more or refresh state.
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (AradException e) {
					// For an AradException, the adapter is redrawn with the unchanged mData and
					// the PullDownView is reset. The toast is skipped only when the message equals
					// the code002 string resource.
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					//code002 不弹出提示
					if(!e.getMessage().equals(getResources().getString(R.string.code002))){
						MessageUtil.showLongToast(HomeDayNewActivity.this, e.getMessage());	
					}
				} catch (JsonProcessingException e) {
					// JSON and IO errors only update the no-data image and print the trace; the
					// PullDownView state is not reset here.
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a transport failure, the same resets as the error path run, and the dialog is
				// hidden only after the toast and list updates.
				MessageUtil.showLongToast(HomeDayNewActivity.this, getResources().getString(R.string.getdata_error));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.hideLoadingDialog(dialog);
				UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		mAdapter = new HomeDayNewListAdapter(this, mData, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		// The selector gives rows the white click highlight instead of the default list selector.
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The list position runs one ahead of the mData index; position 1 reads
				// mData.get(0).
				HomeSearchResult bean = mData.get(position - 1);
				// "1" opens a group buy, "2" a coupon and "3" a mall product, each with its own
				// extra key; other types open nothing.
				if (bean.getType().equals("1")) {
					Intent intent = new Intent(HomeDayNewActivity.this, GroupBuyDetailActivity.class);
					intent.putExtra("groupBuyId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeDayNewActivity.this);
				}
				if (bean.getType().equals("2")) {
					Intent intent = new Intent(HomeDayNewActivity.this, CouponDetailActivity.class);
					intent.putExtra("couponId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeDayNewActivity.this);
				}
				if (bean.getType().equals("3")) {
					Intent intent = new Intent(HomeDayNewActivity.this, MallDetailActivity.class);
					intent.putExtra("productId", bean.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeDayNewActivity.this);
				}
			}
		});

		// Auto fetch-more is enabled, but onMore is empty, so nothing more is ever requested.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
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
		return "今日新品";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen finishes first, and then the exit transition is played.
				HomeDayNewActivity.this.finish();
				AnimUtil.pageChangeOutAnim(HomeDayNewActivity.this);
			}
		});
		return true;
	}

}
