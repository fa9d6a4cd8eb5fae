/*
 * Shows a paged, pull-to-refresh list of products fetched from a server and filtered by category,
 * area and sort order chosen in three popup selectors. onCreate builds the selector data and
 * popups, then attaches their listeners; onCreateView wires the tabs and the dim overlay, and
 * onViewCreated requests the first page. A filter change or a pull-down goes through reLoadData,
 * which resets paging and asks for page 1, while scrolling to the end calls loadData for the next
 * page. Every response appends to mData, the list the adapter also holds, and a generation counter
 * drops responses that belong to an earlier reload.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.ixvitra.zdsh.entity.MallProduct;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.MallListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListMyFragment;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MallFragment extends BaseImageListMyFragment {

	private MallListAdapter mAdapter;
	private ListView mListView;

	private TextView top_tab_category;
	private TextView top_tab_area;
	private TextView top_tab_sort;
	private ImageView nodata_img;

	private PullDownView mPullDownView;
	private List<MallProduct> mData = new ArrayList<MallProduct>();
	/**
	 * Holds the next page to request; callers pass page++ so the current value is sent and then
	 * advanced, e.g. after the first load page is 2.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;
	/**
	 * An empty id means no filter on that field; each id is sent to the server unchanged.
	 */
	private String mCategoryId = "";
	private String mAreaId = "";
	private String mSortId = "";

	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";

	private SelectorPopUp selectorPop_left;// 弹出列表
	private SelectorPopUp selectorPop_mid;// 弹出列表
	private SelectorPopUp selectorPop_right;// 弹出列表

	/**
	 * Index 0 is always the synthetic "all" entry added in initCategory, so popup positions index
	 * this list directly.
	 */
	private List<Category> mCategories = new ArrayList<Category>();// 左
	private List<CityArea> mAreas = new ArrayList<CityArea>();// 中
	/**
	 * The selected index doubles as the sort id sent to the server, except index 0, which sends an
	 * empty id.
	 */
	String[] sortData = new String[] { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };// 右

	private Dialog loadingDialog;
	/**
	 * mData outlives the view, so when the view is recreated the existing items are shown again
	 * instead of fetching page 1 a second time.
	 */
	private boolean firstLoad = true;
	private FrameLayout dim_framlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCategory();
		setSelectedWindowListener();
	}

	/**
	 * 加载分类
	 */
	private void initCategory() {
		// The synthetic "all" category has an empty id and an empty child list, so choosing it
		// clears the category filter and it offers no sub-items.
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		if (AppHolder.categories != null) {
			List<Category> temp = new ArrayList<Category>();
			mCategories.addAll(AppHolder.categories);
			// Categories whose name equals one of five fixed names are gathered into temp and left
			// out of the selector.
			for (int i = 0; i < mCategories.size(); i++) {
				if (mCategories.get(i).getName().equals("电影")
						|| mCategories.get(i).getName().equals("丽人")
						|| mCategories.get(i).getName().equals("旅游")
						|| mCategories.get(i).getName().equals("酒店")
						|| mCategories.get(i).getName().equals("休闲娱乐")
				) {
					temp.add(mCategories.get(i));
					Log.d("zzz",mCategories.get(i).getName());
				}

			}
			// Removal happens after the loop so the indexed walk never sees the list shrink under
			// it.
			mCategories.removeAll(temp);
		}
		// Inserted after filtering so the "all" entry lands at index 0 whatever the filter
		// removed.
		mCategories.add(0, categoryAll);

		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName(getResources().getString(R.string.area_all));
		areaAll.setMinList(areaItems);
		// The "all" area goes in before the shared areas, keeping it at index 0 like the category
		// list.
		mAreas.add(areaAll);
		if (AppHolder.areas != null) {
			mAreas.addAll(AppHolder.areas);
		}

		selectorPop_left = new SelectorPopUp(getActivity(), mCategories);
		selectorPop_mid = new SelectorPopUp(getActivity(), mAreas, 0);
		selectorPop_right = new SelectorPopUp(getActivity(), sortData, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mall_fragment, null);
		initPullDownView(view);
		nodata_img = (ImageView) view.findViewById(R.id.nodata_img);
		top_tab_category = (TextView) view.findViewById(R.id.top_tab_category);
		top_tab_area = (TextView) view.findViewById(R.id.top_tab_area);
		top_tab_sort = (TextView) view.findViewById(R.id.top_tab_sort);

		top_tab_category.setText(mCategoryName);
		top_tab_area.setText(mAreaName);
		top_tab_sort.setText(mSortName);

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
		dim_framlayout = (FrameLayout) view.findViewById(R.id.dim_framlayout);
		// The overlay's foreground starts fully transparent; showDim raises it when a popup opens
		// and each popup's dismiss callback lowers it again.
		dim_framlayout.setForeground(getResources().getDrawable(
				R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads page 1 and advances page to 2 only on the first view creation.
		if (firstLoad) {
			loadData(page++);
			firstLoad = false;
		}
	}

	/**
	 * 下拉刷新,初始化数据
	 */
	private void reLoadData() {
		// Order matters: bump reloads before the request so any page still in flight is ignored,
		// clear and notify so the list empties at once, and show the footer again because an
		// earlier end of data may have hidden it.
		page = 1;
		reloads++;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	private void loadData(int page) {
		// Captures the generation for this request. Example: page 3 is requested with reloads at
		// 0, the user pulls to refresh and reloads becomes 1; when page 3 arrives 0 differs from
		// 1, so its items are not appended to the fresh list.
		final int reload = reloads;
		// Only a first-page request shows the blocking dialog; later pages rely on the list
		// footer, and each new first page replaces the dialog kept in loadingDialog.
		if (page == 1) {
			loadingDialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		}
		AjaxParams params = new AjaxParams();
		params.put("act", "productList");
		params.put("group", mCategoryId);
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.mall-api.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						Log.d("zzz", result);
						// 加载完成，关闭对话框
						UiUtil.hideLoadingDialog(loadingDialog);
						if (reload != reloads)
							return;
						try {
							JsonNode node = HttpUtil.handleResult(result);
							List<MallProduct> data = JsonUtil.node2pojo(
									node.findValue("product"),
									new TypeReference<ArrayList<MallProduct>>() {
									});
							// A null or empty page means nothing more to fetch, so the footer is
							// hidden; a non-empty page is appended to mData.
							if (data == null || data.size() == 0) {
								mPullDownView.setHideFooter();
							}
							if (data != null) {
								mData.addAll(data);
							}
							// mData is the same list the adapter was built with, so this refreshes
							// it with all pages loaded so far.
							mAdapter.setData(mData);
							UiUtil.checkData(mData, nodata_img);
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();
						} catch (AradException e) {
							mAdapter.notifyDataSetChanged();
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							// 有无数据状态
							UiUtil.checkData(mData, nodata_img);
							// The error message is toasted unless it equals the code002 string;
							// the getActivity check skips the toast, and the getResources call,
							// once the fragment is detached.
							if (getActivity() != null && !e.getMessage().equals(
									getResources().getString(R.string.code002))) {
								// code002 不提示
								MessageUtil.showLongToast(getActivity(),
										e.getMessage());
							}
						} catch (JsonProcessingException e) {
							// Parse and IO errors only update the empty-data image and log the
							// trace; the footer and refresh state stay as they were.
							UiUtil.checkData(mData, nodata_img);
							e.printStackTrace();
						} catch (IOException e) {
							UiUtil.checkData(mData, nodata_img);
							e.printStackTrace();
						}
						super.onSuccess(result);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A detached fragment returns here before anything else, so in that case
						// the loading dialog is not hidden by this callback.
						if (getActivity() == null)
							return;
						MessageUtil
								.showLongToast(
										getActivity(),
										getResources().getString(
												R.string.getdata_error));
						mAdapter.notifyDataSetChanged();
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						// 有无数据状态
						UiUtil.checkData(mData, nodata_img);
						// 加载完成，关闭对话框
						UiUtil.hideLoadingDialog(loadingDialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	private void initPullDownView(View view) {
		mPullDownView = (PullDownView) view.findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		// The adapter shares mData, so appending to it and notifying is enough to refresh the
		// list.
		mAdapter = new MallListAdapter(getActivity(), mData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MallDetailActivity.class);
				intent.putExtra("productId",
						mData.get(position - 1).getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();
		// Pull-down starts over from page 1 through reLoadData; reaching the end requests the next
		// page without clearing.
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新,初始化数据
				reLoadData();
			}

			@Override
			public void onMore() {
				// 加载更多
				loadData(page++);
			}
		});
	}

	/**
	 * Needs the popups created in initCategory, which is why onCreate calls it second.
	 */
	private void setSelectedWindowListener() {
		/**
		 * 设置左边的选择器监听
		 */
		selectorPop_left.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz", "parentID:" + parentId + ",selectedId:"
						+ selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Position 0 always selects "all" and reloads; any other category is applied at
				// once only when it has no children, otherwise the popup stays open and waits for
				// a sub-item from onRigthClick.
				if (leftPostion == 0) {
					mCategoryId = "";
					mCategoryName = getResources().getString(
							R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				} else if (mCategories.get(leftPostion).getMinList() == null
						|| mCategories.get(leftPostion).getMinList().size() == 0) {
					mCategoryId = mCategories.get(leftPostion).getId();
					mCategoryName = mCategories.get(leftPostion).getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// A sub-item applies the child's id and name and reloads, but leaves the popup
				// open; position 0 is ignored here because its child list is empty.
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

		/**
		 * 设置中间的选择器监听
		 */
		selectorPop_mid.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz", "parentID:" + parentId + ",selectedId:"
						+ selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Mirrors the category handling: position 0 clears the area filter, and a
				// childless area applies immediately and closes the popup.
				if (leftPostion == 0) {
					mAreaId = "";
					mAreaName = getResources().getString(R.string.area_all);
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				} else if (mAreas.get(leftPostion).getMinList() == null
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
				// Unlike the category handler this also checks for a null child list before
				// reading a sub-item.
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

		/**
		 * 设置右边的选择器监听
		 */
		selectorPop_right.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz", "parentID:" + parentId + ",selectedId:"
						+ selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Example: picking position 2 sends sort "2" and shows sortData[2]; this handler
				// reloads but does not dismiss the popup itself.
				if (leftPostion == 0) {
					mSortId = "";
				} else
				mSortId = leftPostion + "";
				mSortName = sortData[leftPostion];
				top_tab_sort.setText(mSortName);
				reLoadData();
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {

			}
		});
	}

	/**
	 * 显示Dim
	 */
	private void showDim() {
		if (dim_framlayout != null) {
			// Foreground alpha runs from 0 to 255, so 160 gives a partial dim over the list while
			// a popup is open.
			dim_framlayout.getForeground().setAlpha(160);
		}
	}

	/**
	 * 隐藏Dim
	 */
	private void hideDim() {
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "购物";
	}

	@Override
	protected boolean setActionBarLeftButton(TextView leftButton) {
		return true;
	}

	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		// The right action-bar button shows a search icon and opens the mall search screen with
		// the same page-change animation used for product details.
		rightButton.setBackgroundResource(R.drawable.actionbar_search);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MallSearchActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		return true;
	}

}
