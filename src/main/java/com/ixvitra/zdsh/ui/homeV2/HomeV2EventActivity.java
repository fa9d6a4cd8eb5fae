/*
 * Shows one event's detail and its group-buy items as a paged, pull-to-refresh list, using the
 * event id passed in the launching intent. onCreate requests page 1. Pulling down calls
 * reLoadData, which restarts from page 1 on an emptied list, and asking for more fetches the next
 * page. Each successful response replaces the event detail, appends its items to groupBuyItems,
 * and passes both to the adapter. The reloads counter lets a page requested before the latest
 * refresh be ignored when it arrives.
 */
package com.ixvitra.zdsh.ui.homeV2;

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
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.entity.HomeV2EventDetail;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeV2EventGroupBuyListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeV2EventActivity extends BaseImageListActivity {

	private String id;
	private HomeV2EventGroupBuyListAdapter groupbuyListAdapter;// 团购列表适配器
	private HomeV2EventDetail mDetail;// 热门活动团购详情

	/**
	 * Page number for the next request. Every caller passes mPage++, so it sends the current value
	 * and then advances: after onCreate asks for page 1, mPage is 2, and the first onMore asks for
	 * page 2.
	 */
	private int mPage = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;
	private PullDownView mPullDownView;
	private ListView mListView;
	private Dialog loadingDialog;

	private List<GroupBuyItem> groupBuyItems = new ArrayList<GroupBuyItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_v2_envent_activity);
		id = getIntent().getStringExtra("id");
		initView();
		loadData(mPage++);
	}

	private void initView() {
		initPullDownView();
	}

	/**
	 * 加载团购、商品数据
	 */
	private void loadData(final int page) {
		// Records the refresh generation this request belongs to. If page 3 is sent while reloads
		// is 0 and the user then refreshes, reloads becomes 1 and the list is cleared. When page 3
		// arrives, 0 != 1, so its items are not added to the new list.
		final int reload = reloads;
		// 第一次加载显示progressDialog
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
		}

		AjaxParams params = new AjaxParams();
		params.put("act", "sellSpecial");
		params.put("id", id);
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is hidden before the stale check, so a dropped response still closes
				// it.
				UiUtil.hideLoadingDialog(loadingDialog);
				if (reload != reloads)
					return;

				try {
					JsonNode node = HttpUtil.handleResult(t);
					// The event detail is read from the whole result node. The items come from the
					// first "dataList" field that Jackson's findValue finds anywhere under that
					// node.
					mDetail = JsonUtil.node2pojo(node, HomeV2EventDetail.class);
					List<GroupBuyItem> data = JsonUtil.node2pojo(
							node.findValue("dataList"),
							new TypeReference<ArrayList<GroupBuyItem>>() {
							});
					// An empty or missing page hides the footer to show that there is nothing more
					// to load. Any items that did arrive are still appended below.
					if (data == null || data.size() == 0) {
						mPullDownView.setHideFooter();
					}
					if (data != null) {
						groupBuyItems.addAll(data);
					}

					// The adapter always receives the whole accumulated list, not just this page.
					groupbuyListAdapter.setData(mDetail, groupBuyItems);

					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();

				} catch (AradException e) {
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
					// The message matching string code002 gets no toast. Every other server error
					// message is shown to the user.
					if (!e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(HomeV2EventActivity.this,
								e.getMessage());
					}
				} catch (JsonProcessingException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the footer is hidden and the pull and load-more states are
				// reset, so the list stops showing a load in progress.
				MessageUtil.showLongToast(HomeV2EventActivity.this,
						getResources().getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();
		mListView = mPullDownView.getListView();
		// The adapter is built on the same groupBuyItems instance that loadData fills, so clear()
		// and addAll() on that list are what the adapter displays.
		groupbuyListAdapter = new HomeV2EventGroupBuyListAdapter(
				HomeV2EventActivity.this, groupBuyItems, options,
				animateFirstDisplayListener);
		mListView.setAdapter(groupbuyListAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// group-buy items start two rows into the list, after the pull head and the event
				// header, and end before the footer
				if (position > 1 && position - 2 < groupBuyItems.size()) {
					// Opens the detail screen with the item's id and an icon URL, made by
					// prefixing the site host to the item's image path.
					HomeV2EventActivity.this.startActivity(new Intent(
							HomeV2EventActivity.this,
							GroupBuyDetailActivity.class).putExtra(
							"groupBuyId", groupBuyItems.get(position - 2)
									.getId()).putExtra(
							"iconUrl",
							"http://www.shop.example/"
									+ groupBuyItems.get(position - 2)
											.getImage()));
					AnimUtil.pageChangeInAnim(HomeV2EventActivity.this);
				}
			}
		});
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				reLoadData();
			}

			@Override
			public void onMore() {
				loadData(mPage++);
			}
		});
	}

	/**
	 * Runs on pull-down. The order of steps matters.
	 */
	private void reLoadData() {
		mPage = 1;
		// This must happen before loadData, so the new request captures the new generation and
		// older responses fail its check.
		reloads++;
		groupBuyItems.clear();
		// Empties the visible list right away, before the first page returns.
		groupbuyListAdapter.notifyDataSetChanged();
		// Shows the footer again in case an earlier empty page or a failure hid it.
		mPullDownView.setShowFooter();
		loadData(mPage++);
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeV2EventActivity.this.finish();
				AnimUtil.pageChangeOutAnim(HomeV2EventActivity.this);
			}
		});
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "热门活动";
	}
}
