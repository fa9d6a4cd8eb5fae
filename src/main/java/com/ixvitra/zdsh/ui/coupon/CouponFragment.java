/*
 * Shows a paged list of coupons from the mobile API, filtered by category, area and sort order
 * chosen in three pop-up selectors above the list. onCreate builds the selector data and popups
 * and then attaches their listeners. onCreateView wires the tabs and the list, and onViewCreated
 * starts the first fetch only once per fragment instance. Each fetch goes through loadData, which
 * appends the parsed page to mData. Choosing a filter or pulling to refresh goes through
 * reLoadData, which resets page and mData and bumps reloads so that answers to older requests are
 * ignored; while a popup is open, dim_framlayout dims the content.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.ixvitra.zdsh.ui.base.BaseImageListMyFragment;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseImageListMyFragment {
	/**
	 * Items accumulated across pages; the adapter is built on this same list, and only reLoadData
	 * clears it.
	 */
	private List<CouponItem> mData = new ArrayList<CouponItem>();
	private ListView mListView;
	private PullDownView mPullDownView;
	private CouponListAdapter mAdapter;
	/**
	 * Shown only for first-page requests and hidden when a response arrives.
	 */
	private Dialog loadingDialog;
	private ImageView nodata_img;
	/**
	 * Next page to request: loadData(page++) sends the current value and then advances it, so
	 * after the first load page is 2 and the next onMore asks for page 2.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;

	private TextView top_tab_category, top_tab_sort, top_tab_area;
	private SelectorPopUp selectorPop_left, selectorPop_mid, selectorPop_right;
	private FrameLayout dim_framlayout;

	/**
	 * Filter ids sent as group, area and sort; an empty string means no filter, matching the empty
	 * id of the leading "all" entries built in initCategory.
	 */
	private String mCategoryId = "";
	private String mAreaId = "";
	private String mSortId = "";// 排序用标识，1：距离，2：评价，3：价格，4：最新时间，空：默认排序

	/**
	 * Tab labels are kept in fields so a recreated view shows the current filters again in
	 * onCreateView.
	 */
	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";

	private List<Category> mCategories = new ArrayList<Category>();//分类列表
	private List<CityArea> mAreas = new ArrayList<CityArea>();//区域列表
	// 排序数据
	String[] sortData = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };

	/**
	 * Guards the initial fetch, so a view recreated for the same fragment instance does not append
	 * page 1 to mData a second time.
	 */
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initCategory must run first, because it creates the three popups that
		// setSelectedWindowListener attaches listeners to.
		initCategory();
		setSelectedWindowListener();

	}

	private void initCategory() {
		// 分类列表
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		mCategories.add(categoryAll);
		
		// If the shared lists are null, only the "all" entry is offered.
		if (AppHolder.categories != null) {
			mCategories.addAll(AppHolder.categories);
		}

		// 地区列表
		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName(getResources().getString(R.string.area_all));
		areaAll.setMinList(areaItems);
		mAreas.add(areaAll);
		
		if (AppHolder.areas != null) {
			mAreas.addAll(AppHolder.areas);
		}

		// Each popup gets its own data: the two-level category and area lists, and the flat
		// sortData array for sorting.
		selectorPop_left = new SelectorPopUp(getActivity(), mCategories);
		selectorPop_mid = new SelectorPopUp(getActivity(), mAreas, 0);
		selectorPop_right = new SelectorPopUp(getActivity(), sortData, null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.coupon_fragment, null);

		initPullDownView(view);
		nodata_img = (ImageView) view.findViewById(R.id.nodata_img);

		top_tab_category = (TextView) view.findViewById(R.id.top_tab_category);
		top_tab_area = (TextView) view.findViewById(R.id.top_tab_area);
		top_tab_sort = (TextView) view.findViewById(R.id.top_tab_sort);
		top_tab_category.setText(mCategoryName);
		top_tab_area.setText(mAreaName);
		top_tab_sort.setText(mSortName);

		top_tab_category.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectorPop_left.showPopupwindow(top_tab_category);
				showDim();
			}
		});
		top_tab_area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectorPop_mid.showPopupwindow(top_tab_area);
				showDim();
			}
		});
		top_tab_sort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectorPop_right.showPopupwindow(top_tab_sort);
				showDim();
			}
		});

		dim_framlayout = (FrameLayout) view.findViewById(R.id.dim_framlayout);
		dim_framlayout.setForeground(getResources().getDrawable(
				R.drawable.acs_popup_window_dim));
		// The overlay starts fully transparent; showDim and hideDim only change this alpha.
		dim_framlayout.getForeground().setAlpha(0);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (firstLoad) {
			loadData(page++);
			firstLoad = false;

		}
	}

	private void loadData(int page) {
		// Snapshot of the reload counter. If reLoadData runs before this response arrives, the two
		// counters differ and the stale page is discarded instead of being mixed into the fresh
		// list.
		final int reload = reloads;

		// Only the first page shows a blocking dialog; later pages rely on the list footer.
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		}

		AjaxParams params = new AjaxParams();
		params.put("act", "couponList");
		params.put("group", mCategoryId);
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http.post("http://api.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						// The dialog is hidden before the stale check, so a discarded first-page
						// response still removes it.
						UiUtil.hideLoadingDialog(loadingDialog);
						if (reload != reloads)
							return;

						try {

							// An AradException from handleResult or the mapping lands in the catch
							// below; otherwise the coupon array node becomes CouponItem objects.
							List<CouponItem> data = JsonUtil
									.node2pojo(
											HttpUtil.handleResult(t).findValue("coupon"),
											new TypeReference<ArrayList<CouponItem>>() {
											});
							// An empty or missing page means there is no more data, so the
							// load-more footer is hidden while the rows already shown stay.
							if (data == null|| data.size() == 0) {
								mPullDownView.setHideFooter();
							}
							
							if (data != null) {
								mData.addAll(data);
							}
							// The adapter receives the whole accumulated list; checkData then
							// updates the empty-state image from it.
							mAdapter.setData(mData);
							UiUtil.checkData(mData, nodata_img);
							
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();
							
						} catch (AradException e) {
							mAdapter.notifyDataSetChanged();
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							UiUtil.checkData(mData, nodata_img);
							
							// A message equal to the code002 string is not toasted, and
							// getActivity is checked because the fragment may be detached when the
							// response returns.
							if (getActivity() != null && !e.getMessage().equals(getResources().getString(R.string.code002))){
								MessageUtil.showLongToast(getActivity(), e.getMessage());
							}

						} catch (JsonProcessingException e) {
							// Parse errors keep the existing rows and only refresh the empty-state
							// image.
							UiUtil.checkData(mData, nodata_img);
							e.printStackTrace();

						} catch (IOException e) {
							UiUtil.checkData(mData, nodata_img);
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// In a detached fragment all UI updates are skipped, including hiding the
						// loading dialog.
						if (getActivity() == null)
							return;
						MessageUtil.showLongToast(getActivity(),
								getResources().getString(R.string.getdata_error));
						mAdapter.notifyDataSetChanged();
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						UiUtil.checkData(mData, nodata_img);
						UiUtil.hideLoadingDialog(loadingDialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	private void initPullDownView(View view) {

		mPullDownView = (PullDownView) view.findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();

		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider)); // 分割线
		// Because the adapter wraps mData itself, later addAll and clear calls change what it
		// shows.
		mAdapter = new CouponListAdapter(getActivity(), mData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(),
						CouponDetailActivity.class);
				// position - 1 skips the header row that the pull-down list places before the
				// first item.
				intent.putExtra("couponId", mData.get(position - 1).getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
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
				// Pull-to-refresh starts again from page 1 with the current filters.
				reLoadData();
			}

			@Override
			public void onMore() {
				// Appends the next page to the current list.
				loadData(page++);
			}
		});
	}

	private void reLoadData() {
		// Order matters: reloads is bumped before the new request so that its snapshot matches,
		// and mData is cleared and the adapter notified first so the old rows vanish at once. The
		// footer is shown again because an earlier end of data may have hidden it.
		page = 1;
		reloads++;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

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
				// Position 0 is the "all" entry, so the filter is cleared and the popup closed.
				if (leftPostion == 0) {
					mCategoryId = "";
					mCategoryName = getResources().getString(
							R.string.categroy_all);
					top_tab_category.setText(mCategoryName);

					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}

				else if (mCategories.get(leftPostion).getMinList() == null
						|| mCategories.get(leftPostion).getMinList().size() == 0) {

					// A category with no children is itself the selection; one with children waits
					// for a choice in the right-hand list.
					mCategoryId = mCategories.get(leftPostion).getId();
					mCategoryName = mCategories.get(leftPostion).getName();
					top_tab_category.setText(mCategoryName);

					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// An index beyond the child list is ignored, and the "all" entry at left position
				// 0 never selects a child.
				if (rightPostion < mCategories.get(leftPostion).getMinList()
						.size()) {
					CategoryChild childsAll = mCategories.get(leftPostion)
							.getMinList().get(rightPostion);
					if (leftPostion != 0) {
						mCategoryId = childsAll.getId();
						mCategoryName = childsAll.getName();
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

				else if (mAreas.get(leftPostion).getMinList() == null
						|| mAreas.get(leftPostion).getMinList().size() == 0) {

					mAreaId = mAreas.get(leftPostion).getId();
					mAreaName = mAreas.get(leftPostion).getName();
					top_tab_area.setText(mAreaName);

					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// A missing child list or an out-of-range position leaves the area unchanged.
				if (mAreas.get(leftPostion).getMinList() == null
						|| rightPostion >= mAreas.get(leftPostion).getMinList()
								.size()) {
					return;
				}
				AreaItem childsAll = mAreas.get(leftPostion).getMinList()
						.get(rightPostion);
				if (leftPostion != 0) {
					mAreaId = childsAll.getId();
					mAreaName = childsAll.getName();
					top_tab_area.setText(mAreaName);

					reLoadData();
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

				// The sort id is the position as a string, except 0, which sends an empty id for
				// the default order. For example, position 2 sends "2" and shows sortData[2] on
				// the tab.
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

	private void showDim() {
		if (dim_framlayout != null) {
			// An alpha of 160 out of 255 gives a partial dim; the null check covers calls made
			// before the view exists.
			dim_framlayout.getForeground().setAlpha(160);
		}
	}

	private void hideDim() {
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}

	/**
	 * Turns the right action-bar button into a search icon that opens CouponSearchActivity with
	 * the page-change animation.
	 */
	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		rightButton.setBackgroundResource(R.drawable.actionbar_search);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CouponSearchActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "优惠券";
	}
}
