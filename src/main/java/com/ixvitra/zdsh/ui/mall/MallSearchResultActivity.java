/*
 * Lists mall products matching a search keyword, with three drop-down filters (category, area,
 * sort) plus pull-to-refresh and load-more paging. initCategory builds the three SelectorPopUp
 * instances that setSelectedWindowListener wires and initView's tab clicks open. initView then
 * reads the "keywords" extra and creates the adapter and PullDownView that loadData's callbacks
 * update. Filter choices write mCategoryId, mAreaId or mSortId and call reLoadData, which clears
 * mData and restarts from page 1, while onMore appends later pages. Opening a popup dims the
 * content through a foreground alpha, and each popup's dismiss callback clears it.
 */
package com.ixvitra.zdsh.ui.mall;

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
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页
 * 
 */
public class MallSearchResultActivity extends BaseImageListActivity {
	private PullDownView mPullDownView;
	private ListView mListView;
	private MallListAdapter mAdapter;

	/**
	 * Products accumulated across pages; the adapter is built on this same list, and item clicks
	 * index into it.
	 */
	private List<MallProduct> mData = new ArrayList<MallProduct>();
	private LinearLayout top_layout;
	private TextView top_tab_category;
	private TextView top_tab_area;
	private TextView top_tab_sort;
	private SelectorPopUp selectorPop_left;
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	private FrameLayout dim_framlayout;
	
	/**
	 * Empty ids mean no filter; they are sent as they are in every request's group, area and sort
	 * parameters.
	 */
	private String mCategoryId = "";
	private String mAreaId = "";
	private String mSortId = "";
	/**
	 * mCategoryName is replaced by the keyword in initView, and loadData compares the two to
	 * decide whether to send the title parameter.
	 */
	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";
	
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	
	private String keywords;
	
	/**
	 * Sort labels indexed by popup position; that same index becomes the sort id sent to the
	 * server.
	 */
	String sortData[] = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };

	/**
	 * Next page number to request; each loadData(page++) sends the current value and then advances
	 * it, so the first request sends 1 and leaves 2 for onMore.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult_activity);
		
		// Order matters: the popups built here are needed by setSelectedWindowListener and by the
		// tab clicks wired in initView, and loadData needs the adapter, PullDownView and keywords
		// that initView sets.
		initCategory();
		setSelectedWindowListener();  //添加监听事件
		initView();
		loadData(page++);
		setActionBarTitle(keywords);
	}
	
	/**
	 * 初始化顶部tab数据
	 */
	private void initCategory(){
		
		// 构造一个分类对象
		Category categoryAll = new Category();
		// Entry 0 of mCategories is a synthetic all-categories item with an empty id and an empty
		// child list; the listeners treat position 0 as clearing the category filter.
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();

		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);

		mCategories.add(categoryAll);

		// Global categories and areas are appended after the synthetic entries only when non-null;
		// otherwise the popups offer just the all-entry.
		if (AppHolder.categories != null) {
			mCategories.addAll(AppHolder.categories);
		}

		// 增加 区域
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
		keywords = getIntent().getStringExtra("keywords");
		// Making mCategoryName equal the keyword is what makes loadData send the title parameter
		// until the user picks a category.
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
		
		dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		// The dim drawable stays installed as the foreground; showDim and hideDim only switch its
		// alpha between 160 and 0 on Drawable's 0–255 scale.
		dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
	}

	/**
	 * 加载数据
	 * 
	 * @param page
	 */
	private void loadData(final int page) {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams parame = new AjaxParams();
		parame.put("act", "productList");
		// Example: searching "tea" sends title=tea. Once any category, including all-categories,
		// is chosen, mCategoryName no longer equals the keyword, and later requests omit title.
		if(mCategoryName.equals(keywords)){
			parame.put("title", keywords);
		}
		parame.put("city", AppHolder.getInstance().currentCity.getCode());
		parame.put("group", mCategoryId);
		parame.put("area", mAreaId);
		parame.put("sort", mSortId);
		parame.put("mapx", AppHolder.MAPX + "");
		parame.put("mapy", AppHolder.MAPY + "");
		parame.put("currentPage", page + "");
		parame.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Arad.http
				.post("http://www.shop-service.example/mobile.do", parame, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);

						UiUtil.hideLoadingDialog(dialog);

						try {
							List<MallProduct> data = JsonUtil.node2pojo(
									HttpUtil.handleResult(t).findValue(
											"product"),
									new TypeReference<ArrayList<MallProduct>>() {
									});

							// A null or empty page hides the load-more footer; reLoadData shows it
							// again.
							if (data == null || data.size() == 0) {
								mPullDownView.setHideFooter();
							}
							if (data != null)
								mData.addAll(data);
							// setData receives the whole accumulated list, not just the new page.
							mAdapter.setData(mData);
							
							// checkData updates the no-data image from mData; every success, error
							// and failure path calls it, so the image follows the current list.
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));

							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();

						} catch (AradException e) {
							mAdapter.notifyDataSetChanged();
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
							// An AradException whose message equals the code002 string resource
							// produces no toast; any other message is shown as a long toast.
							if (!e.getMessage().equals(
									getResources().getString(R.string.code002))) {
								MessageUtil.showLongToast(
										MallSearchResultActivity.this,
										e.getMessage());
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
						MessageUtil.showLongToast(
								MallSearchResultActivity.this,
								getResources().getString(R.string.getdata_error));
						// Failure keeps the rows already loaded, hides the footer and ends both
						// the load-more and refresh states before closing the dialog.
						mAdapter.notifyDataSetChanged(); // 刷新界面
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Restarts paging after a filter change or a pull-down refresh: page returns to 1, the list
	 * empties at once, and loadData(page++) requests page 1 and leaves page at 2.
	 */
	private void reLoadData() {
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

		mAdapter = new MallListAdapter(this, mData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of mData indices, so position 1 maps to
				// mData.get(0).
				MallProduct product = mData.get(position - 1);
				Intent intent = new Intent(MallSearchResultActivity.this,
						MallDetailActivity.class);
				intent.putExtra("productId", product.getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(MallSearchResultActivity.this);
			}
		});

		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();

		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {
						reLoadData();
					}

					@Override
					public void onMore() {
						// Requests the next page and advances the counter; the results are
						// appended to mData.
						loadData(page++);
					}
				});

	}

	private void setSelectedWindowListener() {
		selectorPop_left
				.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

					@Override
					public void onSelected(String parentID, String selectedID,
							String selectedName) {
						Log.d("parentID:" + parentID + ",selectedId:"
								+ selectedID + ",selectedName:" + selectedName);
					}
					
					@Override
					public void dismiss() {
						hideDim();
					}
					
					@Override
					public void onLeftClick(int leftPostion) {

						// Only position 0 (all-categories) acts on a left click: it clears the
						// category id, retitles, reloads and closes the popup itself, while other
						// positions wait for a child pick.
						if (leftPostion == 0) {
							mCategoryId = "";
							mCategoryName = getResources().getString(
									R.string.categroy_all);
							top_tab_category.setText(mCategoryName);
							setActionBarTitle(mCategoryName);
							reLoadData();
							selectorPop_left.dismissPopupwindow();
						}
					}

					@Override
					public void onRigthClick(int leftPostion, int rightPostion) {
						// The bound check skips right positions past the child list; the
						// all-entry's list is empty, so it never yields an item, and leftPostion
						// != 0 also excludes it.
						if(rightPostion < mCategories.get(leftPostion).getMinList().size()){
							CategoryChild item = mCategories.get(leftPostion).getMinList().get(rightPostion);
							if (leftPostion != 0) {
								mCategoryId = item.getId();
								mCategoryName = item.getName();
								setActionBarTitle(mCategoryName);
								top_tab_category.setText(mCategoryName);
								reLoadData();
							}
							
						}
						
					}
				});

		selectorPop_mid
				.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

					@Override
					public void onSelected(String parentID, String selectedID,
							String selectedName) {
						Log.d("parentID:" + parentID + ",selectedId:"
								+ selectedID + ",selectedName:" + selectedName);
					}
					
					@Override
					public void dismiss() {
						hideDim();
					}
					
					@Override
					public void onLeftClick(int leftPostion) {

						if (leftPostion == 0) {
							mAreaId = "";
							mAreaName = getResources().getString(
									R.string.area_all);
							top_tab_area.setText(mAreaName);
							reLoadData();
							selectorPop_mid.dismissPopupwindow();
						}
					}

					@Override
					public void onRigthClick(int leftPostion, int rightPostion) {
						// A null or too-short child list makes the pick a no-op.
						if(mAreas.get(leftPostion).getMinList() == null || (rightPostion >= mAreas.get(leftPostion).getMinList().size())){
							
						}else{
							AreaItem item = mAreas.get(leftPostion).getMinList().get(rightPostion);
							// Area picks change only the tab text, not the action-bar title.
							if (leftPostion != 0) {
								mAreaId = item.getId();
								mAreaName = item.getName();
								top_tab_area.setText(mAreaName);
								reLoadData();
							}
						}
						
					}
				});
		
		selectorPop_right
		.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentID, String selectedID,
					String selectedName) {
				Log.d("parentID:" + parentID + ",selectedId:"
						+ selectedID + ",selectedName:" + selectedName);
			}
			
			@Override
			public void dismiss() {
				hideDim();
			}
			
			@Override
			public void onLeftClick(int leftPostion) {
					// Example: the fourth label, at position 3, sends sort=3, while position 0
					// sends an empty sort; this popup reacts to left clicks only.
					if(leftPostion == 0){
						mSortId = "";
					}else{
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
		// dim_framlayout is assigned in initView, and this check skips the alpha change until
		// then.
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(160);
		}
	}

	private void hideDim() {
		if (dim_framlayout != null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Wires the action-bar left button to finish this screen with the page-out animation, then
	 * returns true.
	 */
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				AnimUtil
						.pageChangeOutAnim(MallSearchResultActivity.this);
			}
		});

		return true;
	}

}
