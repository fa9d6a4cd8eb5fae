/*
 * Lists coupons that match a search keyword in a pull-to-refresh list that loads one page at a
 * time from the server. Three tab labels open selector pop-ups for category, area and sort. A pick
 * updates the matching id and name fields and calls reLoadData, which resets paging and fetches
 * page 1 with the new filters. The page field always holds the next page to request, because every
 * load passes page++, so after the first load it is 2. While a pop-up is open, a dim overlay
 * covers the list.
 */
package com.ixvitra.zdsh.ui.coupon;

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
import com.ixvitra.zdsh.entity.CouponItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.CouponListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class CouponSearchResultActivity extends BaseImageListActivity {

	private ListView mListView;
	private CouponListAdapter mAdapter;
	private PullDownView mPullDownView;
	private List<CouponItem> mData = new ArrayList<CouponItem>();
	/**
	 * These ids are sent as group, area and sort; an empty string means no filter on that field.
	 */
	private String mCategoryId = "";// 分类ID
	private String mAreaId = "";// 地区ID
	private String mSortId = "";// 排序ID
	/**
	 * Starts as the search keyword (set in initView). loadData sends the keyword as title only
	 * while this field still equals it, so choosing any category drops the keyword filter.
	 */
	private String mCategoryName = "全部分类";// 分类名称
	private String mAreaName = "全部区域";// 地区名称
	private String mSortName = "默认排序";// 排序名称
	private SelectorPopUp selectorPop_left;
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	private LinearLayout top_layout;
	private TextView top_tab_category, top_tab_area, top_tab_sort;
	private FrameLayout dim_framlayout;
	/**
	 * Sort labels in pop-up order; the position picked in the sort pop-up becomes the sort id.
	 */
	String[] sortData = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };
	private int page = 1;
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult_activity);
		// Order matters: initCategory creates the three pop-ups that setSelectedWindowListener
		// attaches to, and initView must set keywords and mCategoryName before loadData compares
		// them.
		initCategory();
		setSelectedWindowListener();
		initView();
		// Requests page 1 and leaves page at 2 for the first load-more.
		loadData(page++);
	}

	private void initCategory() {
		// Index 0 of both pop-up lists is a built-in "all" entry with id "" and an empty child
		// list; the listeners treat left position 0 as that reset choice.
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		mCategories.add(categoryAll);
		// Cached categories and areas are appended after the "all" entry when present; without
		// them the pop-ups offer only "all".
		if (AppHolder.categories != null) {
			mCategories.addAll(AppHolder.categories);
		}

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

	private void initView() {
		// Requires the "keywords" extra: mCategoryName is set from it, and loadData calls equals
		// on it.
		keywords = getIntent().getStringExtra("keywords");
		mCategoryName = keywords;
		initPullDownView();
		top_layout = (LinearLayout) findViewById(R.id.top_tab);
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

		// The overlay's foreground starts fully transparent; showDim and hideDim switch its alpha
		// between 160 and 0.
		dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		dim_framlayout.setForeground(getResources().getDrawable(
				R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
	}

	/**
	 * 加载优惠券分页数据
	 * 
	 * @param page
	 */
	private void loadData(int page) {
		// The parameter shadows the field: callers have already advanced the field, so this is the
		// page being requested. Each request carries the filters, current city, map coordinates
		// and page size.
		final Dialog dialog = UiUtil.showLoadingDialog(this,
				"正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "couponList");
		if (mCategoryName.equals(keywords)) {
			params.put("title", keywords);
		}
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("group", mCategoryId);
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", AppHolder.MAPX+"");
		params.put("mapy", AppHolder.MAPY+"");
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.api.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode jsonNode = HttpUtil.handleResult(t);
					List<CouponItem> data = JsonUtil.node2pojo(
							jsonNode.findValue("coupon"), new TypeReference<ArrayList<CouponItem>>() {
							});
					// An empty or missing page means there are no more results, so the load-more
					// footer is hidden; reLoadData shows it again.
					if (data == null ||data.size() == 0) {
						mPullDownView.setHideFooter();
					}
					// Pages accumulate in mData; the adapter receives the whole list, and
					// checkData gets it with the no-data image.
					if (data != null)
						mData.addAll(data);
					mAdapter.setData(mData);
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (AradException e) {
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					// The server error whose message matches the code002 string is handled
					// silently; any other error message is shown as a toast.
					if (!e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(
								CouponSearchResultActivity.this, e.getMessage());
					}
				} catch (JsonProcessingException e) {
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
				// On a network failure the footer is hidden and both list indicators are closed,
				// so no automatic load-more follows until reLoadData shows the footer again.
				MessageUtil.showLongToast(CouponSearchResultActivity.this,
						getResources().getString(R.string.getdata_error));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * 重新加载优惠券数据
	 */
	private void reLoadData() {
		// Restarts paging: clearing mData and notifying empties the list at once, then page 1 is
		// fetched and page becomes 2.
		page = 1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		// An earlier empty page or failure may have hidden the footer.
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		mAdapter = new CouponListAdapter(this, mData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// List positions run one ahead of mData, so position 1 maps to mData index 0.
				CouponItem item = mData.get(position - 1);
				Intent intent = new Intent(CouponSearchResultActivity.this,
						CouponDetailActivity.class);
				intent.putExtra("couponId", item.getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(CouponSearchResultActivity.this);
			}

		});
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		// Pull-down refresh restarts from page 1 with the current filters; load-more requests the
		// next page and advances the counter.
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				reLoadData();
			}

			@Override
			public void onMore() {
				loadData(page++);
			}
		});
	}

	/**
	 * 分类/区域/排序
	 */
	private void setSelectedWindowListener() {
		selectorPop_left.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId
						+ ",selectedName:" + selectedName);

			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Left position 0 is the "all categories" entry. It clears the category id, and it
				// also drops the keyword title filter because mCategoryName no longer equals the
				// keyword.
				if (leftPostion == 0) {
					mCategoryId = "";
					mCategoryName = getResources().getString(
							R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// The bounds check ignores clicks past the child list, and a pick under the "all"
				// entry at position 0 is never applied.
				if (rightPostion < mCategories.get(leftPostion).getMinList()
						.size()) {
					CategoryChild child = mCategories.get(leftPostion)
							.getMinList().get(rightPostion);
					 if (leftPostion != 0) {
					mCategoryId = child.getId();
					mCategoryName = child.getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					 }
				}

			}
		});

		selectorPop_mid.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId
						+ ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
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
				// An area's child list may be null, so it is checked before the bounds test.
				if (mAreas.get(leftPostion).getMinList() != null
						&& rightPostion < mAreas.get(leftPostion).getMinList()
								.size()) {
					AreaItem child = mAreas.get(leftPostion).getMinList()
							.get(rightPostion);
					if (leftPostion != 0) {
						mAreaId = child.getId();
						mAreaName = child.getName();
						top_tab_area.setText(mAreaName);
						reLoadData();
					}
				}
			}
		});

		selectorPop_right.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("parentID:" + parentId + ",selectedId:" + selectedId
						+ ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Index 0 (default order) sends an empty sort id; any other index is sent as text,
				// e.g. "最新时间" at index 4 sends sort=4.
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
		});
	}

	/** 显示遮罩 */
	private void showDim() {
		if (dim_framlayout != null) {
			// Alpha 160 of 255 dims the list while a pop-up is open; each pop-up's dismiss
			// callback calls hideDim.
			dim_framlayout.getForeground().setAlpha(160);
		}
	}

	/** 隐藏遮罩 */
	private void hideDim() {
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is set on every resume, so the keyword shows again after returning from a
		// coupon detail.
		setActionBarTitle(keywords);
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the screen with the page-out animation.
				finish();
				AnimUtil.pageChangeOutAnim(CouponSearchResultActivity.this);
			}
		});
		return true;
	};
}
