/*
 * Shows a paged list of search results for the keyword passed in the starting intent, filtered by
 * category, area and sort order. onCreate builds three selector popups from shared category and
 * area lists plus a fixed sort list, wires their listeners, sets up the views, then requests page
 * 1. Each filter change resets paging, clears the list and refetches with the current ids.
 * Scrolling to the end fetches the next page, and each response is appended to mData, which the
 * adapter shares. Tapping a row opens a group-buy, coupon or mall detail screen depending on the
 * row's type.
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

/**
 * @类实现的功能描述 首页搜索结果
 */
public class HomeSearchResultActivity extends BaseImageListActivity {

	private LinearLayout top_layout;
	private FrameLayout dim_framlayout;

	private TextView top_tab_category;
	private TextView top_tab_area;
	private TextView top_tab_sort;

	private HomeSearchResultListAdapter mAdapter;

	private ListView mListView;
	private PullDownView mPullDownView;

	/**
	 * Left, middle and right popups choose category, area and sort. They are built in initCategory
	 * and must exist before setSelectedWindowListener attaches their listeners.
	 */
	private SelectorPopUp selectorPop_left, selectorPop_mid, selectorPop_right;

	/**
	 * Backing list handed to the adapter. Pages are appended here, and a filter change clears it.
	 */
	private List<HomeSearchResult> mData = new ArrayList<HomeSearchResult>();

	/**
	 * Empty ids are sent as-is in the request, which is how the "all" entries and default sort are
	 * expressed.
	 */
	private String mCategoryId = "", mAreaId = "", mSortId = "";
	private String mCategoryName = "全部分类", mAreaName = "全部区域", mSortName = "默认排序";
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	/**
	 * The index of each label is the sort id sent to the server, except that index 0 sends an
	 * empty id.
	 */
	String[] sortData = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };

	private String keywords;

	/**
	 * Holds the next page to request: loadData(page++) sends the current value and then advances
	 * it, so the first call sends 1 and leaves 2.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchresult_activity);

		// Order matters: the popups are created first so listeners can attach, and initView sets
		// keywords and creates the adapter and list that loadData uses.
		initCategory();
		setSelectedWindowListener();
		initView();

		loadData(page++);

		// Runs after initView because keywords is only read from the intent there.
		setActionBarTitle(keywords);
	}

	/**
	 * @方法描述：初始化分类
	 */
	private void initCategory() {
		// A synthetic "all" category with id "" and an empty child list is put at index 0 ahead of
		// the shared categories, so popup index 0 means no category filter.
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		mCategories.add(categoryAll);
		// Shared lists may be null, in which case only the "all" entry is offered.
		if (AppHolder.categories != null) {
			mCategories.addAll(AppHolder.categories);
		}

		// The same index-0 "all" entry is built for areas, followed by any shared areas.
		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName(getResources().getString(R.string.area_all));
		areaAll.setMinList(areaItems);
		mAreas.add(areaAll);
		if (AppHolder.areas != null) {
			mAreas.addAll(AppHolder.areas);
		}

		selectorPop_left = new SelectorPopUp(this, mCategories);
		selectorPop_mid = new SelectorPopUp(this, mAreas, 0);
		selectorPop_right = new SelectorPopUp(this, sortData, null);
	}

	/**
	 * @方法描述：初始化UI
	 */
	private void initView() {
		keywords = getIntent().getStringExtra("keywords");
		top_layout = (LinearLayout) findViewById(R.id.top_tab);

		// Setting the category name to the keyword makes loadData send it as the title until a
		// category is picked and replaces the name.
		mCategoryName = keywords;

		initPullDownView();
		top_tab_category = (TextView) findViewById(R.id.top_tab_category);
		top_tab_area = (TextView) findViewById(R.id.top_tab_area);
		top_tab_sort = (TextView) findViewById(R.id.top_tab_sort);
		top_tab_category.setText(keywords);
		top_tab_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectorPop_left.showPopupwindow(top_tab_category);
				showDim();
			}
		});
		top_tab_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectorPop_mid.showPopupwindow(top_tab_area);
				showDim();
			}
		});
		top_tab_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectorPop_right.showPopupwindow(top_tab_sort);
				showDim();
			}
		});

		dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		dim_framlayout.setForeground(getResources().getDrawable(
				R.drawable.acs_popup_window_dim));
		// The dim overlay starts fully transparent and becomes visible only while a popup is open.
		dim_framlayout.getForeground().setAlpha(0);
	}

	/**
	 * @方法描述：加载数据
	 */
	private void loadData(int page) {
		// The loading dialog is hidden in onSuccess and onFailure, including when parsing throws.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "retrieve");
		// The title filter is sent only while the category label still equals the search keyword.
		// After the user picks a category, results are filtered by group id instead.
		if (mCategoryName.equals(keywords)) {
			params.put("title", keywords);
		}
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("group", mCategoryId);
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		// Paging uses a 1-based page number and a fixed page size from Constant.
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);

				UiUtil.hideLoadingDialog(dialog);
				try {
					// handleResult may throw AradException for a server-side error code, and the
					// result rows are read from the "dataList" node.
					JsonNode data = HttpUtil.handleResult(t).findValue(
							"dataList");

					List<HomeSearchResult> category = JsonUtil.node2pojo(data,
							new TypeReference<ArrayList<HomeSearchResult>>() {
							});
					// A null or empty page calls setHideFooter, so no further page is requested.
					if (category == null || category.size() == 0) {

						mPullDownView.setHideFooter();
					}
					if (category != null) {
						mData.addAll(category);
					}
					// The full accumulated list is passed back to the adapter after each page is
					// appended.
					mAdapter.setData(mData);

					// checkData receives mData and the no-data image, and it is called on every
					// exit path so that image can track an empty list.
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));

					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();

				} catch (AradException e) {
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
					// Errors whose message equals the code002 string are handled silently. Any
					// other server message is shown as a toast.
					if (!e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(
								HomeSearchResultActivity.this, e.getMessage());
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
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure keeps the rows already loaded and ends the refresh and
				// load-more states.
				MessageUtil.showLongToast(HomeSearchResultActivity.this,
						getResources().getString(R.string.getdata_error));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void reLoadData() {
		// Resets paging so the next request sends page 1. The list is cleared and the footer
		// restored, so load-more works again after an empty last page.
		page = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		mAdapter = new HomeSearchResultListAdapter(this, mData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// The list position is one greater than the mData index, so tapping position 1
				// opens mData[0].
				HomeSearchResult item = mData.get(position - 1);
				// Type "1" opens group buy, "2" opens coupon and "3" opens mall product, each with
				// the item id under its own extra key. Any other type does nothing.
				if (item.getType().equals("1")) {
					Intent intent = new Intent(HomeSearchResultActivity.this,
							GroupBuyDetailActivity.class);
					intent.putExtra("groupBuyId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeSearchResultActivity.this);
				}
				if (item.getType().equals("2")) {
					Intent intent = new Intent(HomeSearchResultActivity.this,
							CouponDetailActivity.class);
					intent.putExtra("couponId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeSearchResultActivity.this);
				}
				if (item.getType().equals("3")) {
					Intent intent = new Intent(HomeSearchResultActivity.this,
							MallDetailActivity.class);
					intent.putExtra("productId", item.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeSearchResultActivity.this);
				}

			}
		});

		// Load-more is triggered automatically. The header is hidden and onRefresh is empty, so
		// pull-to-refresh has no effect and only onMore fetches.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
				loadData(page++);
			}

		});
	}

	private SelectorPopUp.OnSelectedListener onSelectedListenerLeft = new SelectorPopUp.OnSelectedListener() {

		@Override
		public void onSelected(String parentId, String selectedId,
				String selectedName) {
			Log.d("parentID:" + parentId + "," + "selectedId:" + selectedId
					+ "," + "selectedName:" + selectedName);

		}

		@Override
		public void dismiss() {
			HomeSearchResultActivity.this.hideDim();
		}

		@Override
		public void onLeftClick(int leftPostion) {
			// Only the "all" parent at index 0 applies a selection from the left column. Any other
			// parent waits for a child to be chosen in onRigthClick.
			if (leftPostion == 0) {
				mCategoryId = "";

				mCategoryName = getResources().getString(R.string.categroy_all);
				top_tab_category.setText(mCategoryName);
				setActionBarTitle(mCategoryName);
				reLoadData();
				selectorPop_left.dismissPopupwindow();
			}
		}

		@Override
		public void onRigthClick(int leftPostion, int rightPostion) {
			// The bounds check skips clicks beyond the child list. For index 0, whose child list
			// is empty, the check is never true.
			if (rightPostion < mCategories.get(leftPostion).getMinList().size()) {
				CategoryChild item = mCategories.get(leftPostion).getMinList()
						.get(rightPostion);

				if (leftPostion != 0) {
					mCategoryId = item.getId();
					mCategoryName = item.getName();
					top_tab_category.setText(mCategoryName);
					setActionBarTitle(mCategoryName);
					reLoadData();
				}
			}
		}

	};
	private SelectorPopUp.OnSelectedListener onSelectedListenerMid = new SelectorPopUp.OnSelectedListener() {

		@Override
		public void onSelected(String parentId, String selectedId,
				String selectedName) {
			Log.d("parentID:" + parentId + "," + "selectedId:" + selectedId
					+ "," + "selectedName:" + selectedName);

		}

		@Override
		public void dismiss() {
			HomeSearchResultActivity.this.hideDim();
		}

		@Override
		public void onLeftClick(int leftPostion) {
			if (leftPostion == 0) {
				mAreaId = "";

				mAreaName = getResources().getString(R.string.area_all);
				top_tab_area.setText(mAreaName);
				reLoadData();
				selectorPop_mid.dismissPopupwindow();

			}

		}

		@Override
		public void onRigthClick(int leftPostion, int rightPostion) {
			// Area entries from the shared list may have a null child list, so that is checked
			// before indexing.
			if(mAreas.get(leftPostion).getMinList() != null && rightPostion < mAreas.get(leftPostion).getMinList().size()){
				AreaItem item = mAreas.get(leftPostion).getMinList()
						.get(rightPostion);

				if (leftPostion != 0) {
					mAreaId = item.getId();
					mAreaName = item.getName();
					top_tab_area.setText(mAreaName);
					reLoadData();
				}
			}
		}

	};
	private SelectorPopUp.OnSelectedListener onSelectedListenerRight = new SelectorPopUp.OnSelectedListener() {

		@Override
		public void onSelected(String parentId, String selectedId,
				String selectedName) {
			Log.d("parentID:" + parentId + "," + "selectedId:" + selectedId
					+ "," + "selectedName:" + selectedName);

		}

		@Override
		public void dismiss() {
			HomeSearchResultActivity.this.hideDim();
		}

		@Override
		public void onLeftClick(int leftPostion) {
			// Choosing "价格最低" at index 3 sets the sort id to "3", while index 0 clears it to "".
			if (leftPostion == 0) {
				mSortId = "";
			} else {
				mSortId = leftPostion + "";
			}

			mSortName = sortData[leftPostion];
			top_tab_sort.setText(mSortName);
			reLoadData();
		}

		@Override
		public void onRigthClick(int leftPostion, int rightPostion) {

		}

	};

	private void setSelectedWindowListener() {
		// The dismiss callbacks of these listeners remove the dim overlay that the tab click
		// handlers turned on.
		selectorPop_left.setOnSelectedListener(onSelectedListenerLeft);

		selectorPop_mid.setOnSelectedListener(onSelectedListenerMid);

		selectorPop_right.setOnSelectedListener(onSelectedListenerRight);
	}

	/**
	 * 开启遮罩
	 */
	private void showDim() {
		if (dim_framlayout != null) {
			// An alpha of 160 out of 255 gives a partial dim while a popup is open.
			dim_framlayout.getForeground().setAlpha(160);
		}
	}

	/**
	 * 取消遮罩
	 */
	private void hideDim() {
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// The back button finishes the activity and plays the exit animation. Returning true is
		// passed back to the base class.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeSearchResultActivity.this.finish();
				AnimUtil.pageChangeOutAnim(HomeSearchResultActivity.this);
			}
		});

		return true;
	}

}
