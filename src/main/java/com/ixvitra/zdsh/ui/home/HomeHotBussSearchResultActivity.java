/*
 * Shows a paged list of search results filtered by category, area and sort order, each picked from
 * its own pop-up selector above the list. onCreate builds the selector data, attaches the selector
 * listeners, builds the views and then requests page 1. The footer requests each further page.
 * Results pile up in mData, which the adapter shares, and any filter change resets the page
 * counter, clears mData and starts again from page 1. Tapping a row opens a detail screen chosen
 * by the row's type code, and a dim foreground covers the screen while a selector is open.
 */
package com.ixvitra.zdsh.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.AreaItem;
import com.ixvitra.zdsh.entity.Category;
import com.ixvitra.zdsh.entity.CategoryChild;
import com.ixvitra.zdsh.entity.CityArea;
import com.ixvitra.zdsh.entity.HomeSearchResult;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeSearchResultListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeHotBussSearchResultActivity extends BaseImageListActivity
{

	private LinearLayout top_layout;
	private TextView top_tab_category, top_tab_area, top_tab_sort;
	private PullDownView mPullDownView;
	private ListView mListView;
	private HomeSearchResultListAdapter mAdapter;
	/**
	 * The backing list is shared with mAdapter: pages are appended here and only reLoadData clears
	 * it.
	 */
	private List<HomeSearchResult> mData = new ArrayList<HomeSearchResult>();
	/**
	 * These ids are sent as request parameters, and an empty string means no filter for that
	 * dimension.
	 */
	private String mCategoryId = "";
	private String mAreaId = "";
	private String mSortId = "";

	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();

	/**
	 * The index in this array doubles as the sort parameter: position 0 sends an empty id and
	 * position 3 sends "3".
	 */
	String[] sortData = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };

	/**
	 * This is the next page to request. Each loadData(page++) sends the current value and then
	 * advances it, so after the first load it holds 2.
	 */
	private int page = 1;

	private SelectorPopUp selectorPop_left;
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	private FrameLayout dim_framlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult_activity);
		// Order matters: initCategory creates the pop-ups that setSelectedWindowListener attaches
		// to, and initView creates the mAdapter and mPullDownView that loadData's callbacks use.
		initCategory();
		setSelectedWindowListener();
		initView();
		loadData(page++);
	}

	private void initCategory()
	{
		// A built-in first entry with an empty id stands for all categories, so selector position
		// 0 means no category filter. Its sub-list stays empty, so right-hand clicks under it fail
		// the size check in onRigthClick.
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		mCategories.add(categoryAll);
		// The shared category and area lists may be null, in which case only the all entry is
		// offered.
		if (AppHolder.categories != null)
		{
			mCategories.addAll(AppHolder.categories);
		}

		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName(getResources().getString(R.string.area_all));
		areaAll.setMinList(areaItems);
		mAreas.add(areaAll);
		if (AppHolder.areas != null)
		{
			mAreas.addAll(AppHolder.areas);
		}

		selectorPop_left = new SelectorPopUp(this, mCategories);
		selectorPop_mid = new SelectorPopUp(this, mAreas, 0);
		selectorPop_right = new SelectorPopUp(this, sortData, null);
	}

	private void initView()
	{
		// The area id and name come from the launching Intent and replace the empty defaults. Both
		// become null when the extras are absent.
		mAreaName = getIntent().getStringExtra("areaName");
		mAreaId = getIntent().getStringExtra("areaId");
		initPullDownView();
		top_layout = (LinearLayout) findViewById(R.id.top_tab);
		top_tab_category = (TextView) findViewById(R.id.top_tab_category);
		top_tab_area = (TextView) findViewById(R.id.top_tab_area);
		top_tab_sort = (TextView) findViewById(R.id.top_tab_sort);
		top_tab_area.setText(mAreaName);
		// Each tab opens its own selector anchored to itself and dims the screen. The selector's
		// dismiss callback clears the dim.
		top_tab_category.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectorPop_left.showPopupwindow(top_tab_category);
				showDim();
			}
		});

		top_tab_area.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectorPop_mid.showPopupwindow(top_tab_area);
				showDim();
			}
		});

		top_tab_sort.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectorPop_right.showPopupwindow(top_tab_sort);
				showDim();
			}
		});

		dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		// The dim drawable is installed once and then toggled only by alpha: 0 while hidden, 160
		// while a pop-up is shown.
		dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
	}

	/**
	 * Posts one page request with the current filters and the shared map coordinates, keeping a
	 * loading dialog up until the callback runs. Rows from the response's dataList are appended to
	 * mData, not swapped in, so a fresh search has to clear mData first.
	 */
	private void loadData(int page)
	{
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "retrieve");
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("group", mCategoryId);
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", "" + AppHolder.MAPX);
		params.put("mapy", "" + AppHolder.MAPY);
		// Page numbers start at 1 and, together with rowCountPerPage, select which slice of rows
		// comes back.
		params.put("currentPage", "" + page);
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http.post("http://www.app-server.example/mobile.do", params,
				new AjaxCallBack<String>()
				{
					@Override
					public void onSuccess(String t)
					{
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try
						{
							JsonNode node = HttpUtil.handleResult(t);
							List<HomeSearchResult> data = JsonUtil.node2pojo(node.findValue("dataList"),
									new TypeReference<ArrayList<HomeSearchResult>>()
									{});
							// A page that is empty or missing ends paging by hiding the footer.
							// notifyDidMore still runs afterwards so the list leaves its loading
							// state.
							if (data == null || data.size() == 0)
							{
								mPullDownView.setHideFooter();
							}
							if (data != null)
							{
								mData.addAll(data);
							}
							// Passing the same mData list back lets the adapter refresh after the
							// append.
							mAdapter.setData(mData);
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();

						}
						catch (AradException e)
						{
							// When handling the result throws an AradException, paging stops and
							// the exception message is shown as a toast.
							mAdapter.notifyDataSetChanged();
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							MessageUtil.showLongToast(HomeHotBussSearchResultActivity.this, e.getMessage());
						}
						catch (JsonProcessingException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg)
					{
						// A failed request also stops paging, and rows already loaded stay in the
						// list.
						MessageUtil.showLongToast(HomeHotBussSearchResultActivity.this, "数据获取失败");
						mAdapter.notifyDataSetChanged();
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Starts a fresh search with the current filters. It resets page to 1, empties the shared list
	 * and shows the footer again in case an earlier empty page or failure hid it. It then requests
	 * page 1, which leaves page at 2.
	 */
	private void reLoadData()
	{
		page = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	private void initPullDownView()
	{
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		// The adapter holds mData itself, so changes made in place only need a notify.
		mAdapter = new HomeSearchResultListAdapter(this, mData, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// position - 1 maps the clicked row to mData, so list positions run one ahead of
				// the data index; for example, position 1 reads mData.get(0).
				HomeSearchResult item = mData.get(position - 1);
				// Type "1" opens the group-buy detail, "2" the coupon detail and "3" the mall
				// detail, each given the row id. Any other type does nothing.
				if (item.getType().equals("1"))
				{
					Intent intent = new Intent(HomeHotBussSearchResultActivity.this, GroupBuyDetailActivity.class);
					intent.putExtra("groupBuyId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeHotBussSearchResultActivity.this);
				}
				if (item.getType().equals("2"))
				{
					Intent intent = new Intent(HomeHotBussSearchResultActivity.this, CouponDetailActivity.class);
					intent.putExtra("couponId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeHotBussSearchResultActivity.this);
				}
				if (item.getType().equals("3"))
				{
					Intent intent = new Intent(HomeHotBussSearchResultActivity.this, MallDetailActivity.class);
					intent.putExtra("productId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeHotBussSearchResultActivity.this);
				}
			}
		});
		mPullDownView.enableAutoFetchMore(true, 1);
		// The header is hidden; the footer fetches the next page until a request fails or
		// returns no rows.
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener()
		{
			@Override
			public void onRefresh()
			{}

			@Override
			public void onMore()
			{
				// Each request for more fetches the next page using whatever filters are current.
				loadData(page++);
			}
		});
	}

	private void setSelectedWindowListener()
	{
		selectorPop_left.setOnSelectedListener(new SelectorPopUp.OnSelectedListener()
		{
			@Override
			public void onSelected(String parentId, String selectedId, String selectedName)
			{
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void onLeftClick(int leftPostion)
			{
				// Only left position 0, the all entry, takes effect straight from the left column:
				// it clears the filter, reloads and closes the pop-up. Other left entries wait for
				// a right-hand child to be chosen.
				if (leftPostion == 0)
				{
					mCategoryId = "";
					mCategoryName = getResources().getString(R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}

			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion)
			{
				// The size check ignores clicks beyond the child list. Choosing a child sets the
				// filter and reloads, but does not close the pop-up here.
				if (rightPostion < mCategories.get(leftPostion).getMinList().size())
				{
					CategoryChild child = mCategories.get(leftPostion).getMinList().get(rightPostion);
					if (leftPostion != 0)
					{
						mCategoryId = child.getId();
						mCategoryName = child.getName();
						top_tab_category.setText(mCategoryName);
						reLoadData();
					}
				}
			}

			@Override
			public void dismiss()
			{
				hideDim();
			}
		});

		selectorPop_mid.setOnSelectedListener(new SelectorPopUp.OnSelectedListener()
		{

			@Override
			public void onSelected(String parentId, String selectedId, String selectedName)
			{
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void onLeftClick(int leftPostion)
			{
				if (leftPostion == 0)
				{
					mAreaId = "";
					mAreaName = getResources().getString(R.string.area_all);
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}

			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion)
			{
				// Unlike categories, an area's child list is checked for null before its size is
				// read.
				if (mAreas.get(leftPostion).getMinList() != null
						&& rightPostion < mAreas.get(leftPostion).getMinList().size())
				{
					AreaItem child = mAreas.get(leftPostion).getMinList().get(rightPostion);
					if (leftPostion != 0)
					{
						mAreaId = child.getId();
						mAreaName = child.getName();
						top_tab_area.setText(mAreaName);
						reLoadData();
					}
				}

			}

			@Override
			public void dismiss()
			{
				hideDim();
			}
		});

		selectorPop_right.setOnSelectedListener(new SelectorPopUp.OnSelectedListener()
		{
			@Override
			public void onSelected(String parentId, String selectedId, String selectedName)
			{
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void onLeftClick(int leftPostion)
			{
				// Sort has only one column. Position 0 sends an empty sort id, and any other
				// position sends its index; for example, position 2 sends "2" and shows
				// sortData[2] on the tab.
				if (leftPostion == 0)
				{
					mSortId = "";
				}
				else
				{
					mSortId = leftPostion + "";
				}
				mSortName = sortData[leftPostion];
				top_tab_sort.setText(mSortName);
				reLoadData();
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion)
			{
			}

			@Override
			public void dismiss()
			{
				hideDim();
			}
		});
	}

	/**
	 * Both dim helpers do nothing if the dim layout was never found.
	 */
	private void showDim()
	{
		if (dim_framlayout != null)
			dim_framlayout.getForeground().setAlpha(160);
	}

	private void hideDim()
	{
		if (dim_framlayout != null)
			dim_framlayout.getForeground().setAlpha(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The title uses the current mAreaName, so an area picked in the selector only shows in
		// the title once the activity resumes again, such as when returning from a detail screen.
		setActionBarTitle(mAreaName);
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton)
	{
		// The back button closes the screen with the page-out animation.
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				AnimUtil.pageChangeOutAnim(HomeHotBussSearchResultActivity.this);
			}
		});
		return true;
	}
}
