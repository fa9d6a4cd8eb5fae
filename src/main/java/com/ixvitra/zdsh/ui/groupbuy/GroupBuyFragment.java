/*
 * Shows a paged list of group-buy deals fetched from the server, filtered by the category, area
 * and sort picked in three pop-up selectors. onCreate builds the selector lists from AppHolder
 * data, each with an "all" entry at index 0, and then attaches the selector listeners.
 * onCreateView binds the tabs and the dim overlay, and onViewCreated fetches the first page once.
 * Pull-to-refresh and every filter change go through reLoadData, which resets paging, clears the
 * list and fetches again. Reaching the end of the list fetches the next page, and each response is
 * appended to mData, the list the adapter shows.
 */
package com.ixvitra.zdsh.ui.groupbuy;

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
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.GroupbuyListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListMyFragment;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupBuyFragment extends BaseImageListMyFragment {
	
	private GroupbuyListAdapter mAdapter;
	private ListView mListView;
	private PullDownView mPullDownView;
	private ImageView nodata_img;
	private List<GroupBuyItem> mData = new ArrayList<GroupBuyItem>();
	/**
	 * Holds the next page number to request. Every call site passes page++, so the request uses
	 * the current value and the field moves on; after reLoadData the request is for page 1 and
	 * page becomes 2.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;
	
	private TextView top_tab_category;//顶部Tab
	private TextView top_tab_area;
	private TextView top_tab_sort;
	private FrameLayout dim_framlayout;//蒙版
	
	private SelectorPopUp selectorPop_left;//分类弹窗
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	/**
	 * An empty id means no filter, and each id is sent unchanged as the group, area or sort
	 * request parameter.
	 */
	private String mCategoryId="";
	private String mAreaId="";
	private String mSortId="";
	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	/**
	 * The array index doubles as the sort code: position 0 sends an empty sort and any other
	 * position sends its index as text, so "评价最高" sends "2".
	 */
	String[] sortData = {"默认排序","距离排序","评价最高","价格最低","最新时间"};
	
	private Dialog loadingDialog;
	/**
	 * Stops onViewCreated from fetching again when the view is rebuilt for the same fragment
	 * instance, which still holds its mData and page.
	 */
	private boolean firstLoad=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setSelectedWindowListener, because that method sets listeners on the
		// pop-ups created here and would hit null references otherwise.
		initCategory();
		
		setSelectedWindowListener();
	}
	
	/** 初始化分类数据  **/
	private void initCategory(){
		//第一项，全部
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName(getResources().getString(R.string.categroy_all));
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);
		
		if (AppHolder.categories != null) {
			// The entries are copied into mCategories, so the removals below change only this
			// fragment's list and not AppHolder.categories.
			mCategories.addAll(AppHolder.categories);
			for(int i = 0;i<mCategories.size();i++){
				if(mCategories.get(i).getName().equals("小家电")||
						mCategories.get(i).getName().equals("应季产品")||
						mCategories.get(i).getName().equals("家纺")||
						mCategories.get(i).getName().equals("鞋帽")||
						mCategories.get(i).getName().equals("服装")||
						mCategories.get(i).getName().equals("3C数码")){
					Log.d("zzz",mCategories.get(i).getName());
					mCategories.remove(i);
					// Stepping back after a removal makes the loop test the element that shifted
					// into index i; without it, a match right after another match would be
					// skipped.
					i--;
				}
			}
		}
		
		// Inserted only after the filtering, so the "all" entry always sits at index 0, which the
		// listeners treat as clearing the category filter; its child list is empty.
		mCategories.add(0,categoryAll);
		
		//区域分类
		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName(getResources().getString(R.string.area_all));
		areaAll.setMinList(areaItems);
		// Added before the AppHolder areas so that the "all" area is also index 0.
		mAreas.add(areaAll);
		
		if (AppHolder.areas != null) {
			mAreas.addAll(AppHolder.areas);
		}
		
		selectorPop_left = new SelectorPopUp(getActivity(),mCategories);
		selectorPop_mid = new SelectorPopUp(getActivity(),mAreas,0);
		selectorPop_right = new SelectorPopUp(getActivity(),sortData,null);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.groupbuy_fragment, null);
		
		initPullDownView(view);
		
		nodata_img = (ImageView) view.findViewById(R.id.nodata_img);
		
		//顶部分类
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
		
		//蒙版
		dim_framlayout = (FrameLayout) view.findViewById(R.id.dim_framlayout);
		// The dim drawable stays installed with alpha 0, so it is invisible until showDim raises
		// the alpha, which avoids swapping drawables on every tap.
		dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
		
		return view ;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		if (firstLoad) {
			// Requests page 1 and leaves page at 2 for the first load-more.
			loadData(page++);
			firstLoad=false;
		}
	}
	
	
	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		
		rightButton.setBackgroundResource(R.drawable.actionbar_search);
		
		rightButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//搜索
				Intent intent = new Intent(getActivity(),GroupBuySearchActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			
		});
		
		return true;
	}
	
	@Override
	protected boolean setActionBarRightButton2(TextView rightButton2) {
		rightButton2.setBackgroundResource(R.drawable.ic_adress);
		
		rightButton2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//地图位置搜索
				Intent intent = new Intent(getActivity(),GroupBuyMapActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			
		});
		return true;
	}
	
	
	private void loadData(final int page){
		// Records which reload this request belongs to so that onSuccess can tell whether a newer
		// reload has started since.
		final int reload = reloads;
		// Only the first page shows the blocking loading dialog; later pages load behind the list
		// footer.
		if (page == 1) 
			loadingDialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "teamList");
		params.put("group", mCategoryId);
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("area", mAreaId);
		params.put("sort", mSortId);
		params.put("mapx", AppHolder.MAPX+"");
		params.put("mapy", AppHolder.MAPY+"");
		params.put("currentPage", page+"");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz", t);
				// The dialog is hidden before the stale check so that a dropped response still
				// closes it.
				UiUtil.hideLoadingDialog(loadingDialog);
				// Example: a refresh starts while page 3 is loading, so reloads goes from 0 to 1;
				// the page-3 reply carries reload 0 and is ignored, which keeps old items out of
				// the new list.
				if (reload != reloads)
					return;
				try {
					// Any AradException, JsonProcessingException or IOException thrown from here
					// to the adapter update is handled in the catch blocks below.
					JsonNode node = HttpUtil.handleResult(t);
					JsonNode listNode=node.findValue("team");
					
					List<GroupBuyItem> data = JsonUtil.node2pojo(listNode, new TypeReference<ArrayList<GroupBuyItem>>() {
						});
					// An empty or missing page hides the load-more footer; a non-empty page is
					// appended after the items already shown.
					if (data==null || data.size()==0) {
						mPullDownView.setHideFooter();
					}
					if (data != null) {
						mData.addAll(data);
					}
					
					// Hands the adapter the same mData list it was built with, now holding every
					// page loaded since the last reload.
					mAdapter.setData(mData);
					
					UiUtil.checkData(mData,nodata_img);//判断是否存在数据，显示或者隐藏无数据提示图标
					
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();

				} catch (AradException e) {
					
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					
					UiUtil.checkData(mData,nodata_img);//判断是否存在数据，显示或者隐藏无数据提示图标
					
					// No toast is shown when the fragment is detached or when the message equals
					// the code002 string; any other error message is shown.
					if (getActivity() != null && !e.getMessage().equals(getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(getActivity(), e.getMessage());
					}
				} catch (JsonProcessingException e) {
					
					UiUtil.checkData(mData,nodata_img);//判断是否存在数据，显示或者隐藏无数据提示图标
					
					e.printStackTrace();
				} catch (IOException e) {
					
					UiUtil.checkData(mData,nodata_img);//判断是否存在数据，显示或者隐藏无数据提示图标
					
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Returns early once detached, because getResources and the toast need an attached
				// activity.
				if (getActivity() == null)
					return;
				MessageUtil.showLongToast(getActivity(), getResources().getString(R.string.getdata_error));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.hideLoadingDialog(loadingDialog);
				UiUtil.checkData(mData,nodata_img);//判断是否存在数据，显示或者隐藏无数据提示图标
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	
	private void initPullDownView(View view) {

		mPullDownView=(PullDownView) view.findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();
        mListView=mPullDownView.getListView();
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        mAdapter= new GroupbuyListAdapter(getActivity(), mData,options,animateFirstDisplayListener);
        
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.drawable.whitebg_click_selector);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),GroupBuyDetailActivity.class);
				// List positions are one ahead of mData indexes, so position 1 opens mData[0].
				intent.putExtra("groupBuyId", mData.get(position-1).getId());
				intent.putExtra("iconUrl", "http://www.shop.example/" + mData.get(position-1).getImage());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}});
		
        mPullDownView.enableAutoFetchMore(true, 1);//设置是否允许滚动到最后一个item自动加载下一页数据
        mPullDownView.setHideFooter();//隐藏底部栏
        mPullDownView.setShowFooter();//显示底部栏
        mPullDownView.setHideHeader();//隐藏头标签
        mPullDownView.setShowHeader();//显示头标签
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
	 * Order matters: page is reset before loadData(page++) so page 1 is requested, reloads is
	 * bumped so in-flight replies are discarded, and the list is cleared and redrawn so it empties
	 * right away.
	 */
	private void reLoadData(){
		page=1;
		reloads++;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		// Brings the footer back, since an earlier empty page may have hidden it.
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	@Override
	protected String getActionBarTitle() {
		return "团购";
	}

	private void setSelectedWindowListener(){
		selectorPop_left.setOnSelectedListener(new SelectorPopUp.OnSelectedListener(){
			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz","parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				//点击全部,或者左侧分类无子分类则设置该分类下数据为当前
				if (leftPostion == 0) {
					mCategoryId = "";
					mCategoryName = getResources().getString(R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
				
				else if (mCategories.get(leftPostion).getMinList()==null || 
						mCategories.get(leftPostion).getMinList().size()==0) {//左侧分类无子分类
					
					mCategoryId = mCategories.get(leftPostion).getId();
					mCategoryName =mCategories.get(leftPostion).getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// A right position beyond the child list is ignored.
				if (rightPostion < mCategories.get(leftPostion).getMinList().size()) {
					CategoryChild child = mCategories.get(leftPostion).getMinList().get(rightPostion);
					
					if (leftPostion == 0) {//点击“全部分类”左侧父分类时，右侧空列表时点击不执行数据刷新
						
					}else{
						mCategoryId = child.getId();
						mCategoryName = child.getName();
						top_tab_category.setText(mCategoryName);
						reLoadData();
					}
				}
			}
		});
		
		selectorPop_mid.setOnSelectedListener(new SelectorPopUp.OnSelectedListener(){

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz","parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				//点击全部
				if (leftPostion == 0) {
					mAreaId = "";
					mAreaName = getResources().getString(R.string.area_all);
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
				else if (mAreas.get(leftPostion).getMinList()==null || 
						mAreas.get(leftPostion).getMinList().size()==0) {//左侧区域无子区域
					
					mAreaId = mAreas.get(leftPostion).getId();
					mAreaName =mAreas.get(leftPostion).getName();
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// Unlike the category version, this also checks for a null child list before using
				// it.
				if (mAreas.get(leftPostion).getMinList()!= null && 
						(rightPostion < mAreas.get(leftPostion).getMinList().size())) {
					AreaItem child = mAreas.get(leftPostion).getMinList().get(rightPostion);
					// The "all" area makes no selection here, so its filter can only be cleared
					// through onLeftClick.
					if (leftPostion == 0) {
						
					}else{
						mAreaId = child.getId();
						mAreaName = child.getName();
						top_tab_area.setText(mAreaName);
						reLoadData();
					}
				}
			}

		});
		
		selectorPop_right.setOnSelectedListener(new SelectorPopUp.OnSelectedListener(){

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz","parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Maps the tapped row to the sort code, so row 0 clears the sort and row 4 "最新时间"
				// sends "4", then reloads from page 1.
				if (leftPostion == 0) {
					mSortId = "";
				}else{
					mSortId = leftPostion+"";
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

	
	/** 显示蒙版方法  **/
	private void showDim() {
		if (dim_framlayout!= null) {
			// Alpha 160 of 255 darkens the list while a pop-up is open; each selector's dismiss
			// callback calls hideDim to set it back to 0.
			dim_framlayout.getForeground().setAlpha(160);
		}
	}
	/** 隐藏蒙版方法  **/
	private void hideDim() {
		if (dim_framlayout!= null) {
			dim_framlayout.getForeground().setAlpha(0);
		}
	}
}
