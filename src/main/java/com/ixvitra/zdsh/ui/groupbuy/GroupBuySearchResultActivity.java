/*
 * Lists group-buy deals matching a keyword passed in the "keywords" intent extra, paged through a
 * PullDownView and narrowed by three popup selectors for category, area and sort order. onCreate
 * builds the selector data and popups, attaches their listeners, finds the views, and only then
 * requests page 1. The order matters: setSelectedWindowListener needs the popups, and loadData
 * needs mAdapter and mPullDownView. Every filter change goes through reLoadData, which clears
 * mData and fetches page 1 again, while reaching the end of the list appends the next page. The
 * filter ids and the page counter are shared state read by each request.
 */
package com.ixvitra.zdsh.ui.groupbuy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.GroupbuyListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp.OnSelectedListener;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;
import com.tools.listviewloadmore.PullDownView.OnPullDownListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupBuySearchResultActivity extends BaseImageListActivity {
    private PullDownView mPullDownView;
    private ListView mListView;
    private List<GroupBuyItem> mData = new ArrayList<GroupBuyItem>();
    private GroupbuyListAdapter mAdapter;
    private String keywords;
    private LinearLayout top_layout;
    private TextView top_tab_category,top_tab_area,top_tab_sort;
    /**
     * An empty string means no filter for that dimension; all three values are sent in every
     * request, empty or not.
     */
    private String mCategoryId = "",mAreaId="",mSortId="";
    private SelectorPopUp selectorPop_left,selectorPop_mid,selectorPop_right;
    private FrameLayout dim_framlayout;
    /**
     * mCategoryName starts as the all-categories label, but initView overwrites it with the search
     * keyword, and loadData compares it with keywords to decide whether to send the title.
     */
    private String mCategoryName = "全部分类",mAreaName = "全部区域",mSortName = "默认排序";
    private List<Category> mCategories = new ArrayList<Category>();
    private List<CityArea> mAreas = new ArrayList<CityArea>();
    /**
     * Sort labels indexed by the sort popup's left position; the same index becomes mSortId, with
     * 0 mapped to an empty id.
     */
    String[] sortData = {"默认排序","距离排序","评价最高","价格最低","最新时间"};
    /**
     * Next page number to request; each loadData(page++) sends the current value and leaves it one
     * higher, so onCreate sends 1 and leaves 2 for the first onMore.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchresult_activity);

        initCategory();
        setSelectedWindowListener();
        initView();
        loadData(page++);

        // keywords is assigned inside initView, so the title can only be set after that call.
        setActionBarTitle(keywords);
    }

    /**
     * Prepends an entry with an empty id and an empty child list to both the category and area
     * lists, then appends the app-wide lists when present, so position 0 in those two popups means
     * no filter.
     */
    private void initCategory() {
        // 分类
        Category categoryAll = new Category();
        categoryAll.setId("");
        categoryAll.setName(getResources().getString(R.string.categroy_all));
        List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
        CategoryChild child = new CategoryChild();
        child.setId("");
        child.setName("");
        // Because this child list is empty, the size check in the category popup's right-click
        // handler rejects every right index under position 0.
        categoryAll.setMinList(childsAll);
        mCategories.add(categoryAll);
        if(AppHolder.categories != null){
            mCategories.addAll(AppHolder.categories);
        }

        // 区域
        CityArea area = new CityArea();
        List<AreaItem> aItems = new ArrayList<AreaItem>();
        area.setId("");
        area.setName(getResources().getString(R.string.area_all));
        area.setMinList(aItems);
        mAreas.add(area);
        if(AppHolder.areas != null){
            mAreas.addAll(AppHolder.areas);
        }

        selectorPop_left=new SelectorPopUp(this,mCategories);
        selectorPop_mid=new SelectorPopUp(this,mAreas,0);
        selectorPop_right=new SelectorPopUp(this,sortData,null);
    }


    private void initView() {
        keywords = getIntent().getStringExtra("keywords");
        // Seeding mCategoryName with the keyword makes loadData send it as the title until some
        // category choice replaces the name.
        mCategoryName = keywords;

        initPullDownView();

        top_layout = (LinearLayout) findViewById(R.id.top_tab);
        top_tab_category = (TextView) findViewById(R.id.top_tab_category);
        top_tab_area = (TextView) findViewById(R.id.top_tab_area);
        top_tab_sort = (TextView) findViewById(R.id.top_tab_sort);
        top_tab_category.setText(keywords);

        top_tab_category.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectorPop_left.showPopupwindow(top_tab_category);
                showDim();
            }
        });


        top_tab_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectorPop_mid.showPopupwindow(top_tab_area);
                showDim();
            }
        });

        top_tab_sort.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectorPop_right.showPopupwindow(top_tab_sort);
                showDim();
            }
        });

        dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
        // The dim overlay is a foreground drawable on this frame layout, kept fully transparent at
        // alpha 0 until a popup opens.
        dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
        dim_framlayout.getForeground().setAlpha(0);
    }

    private void loadData(final int page) {
        final Dialog dialog = UiUtil.showLoadingDialog(GroupBuySearchResultActivity.this, "正在加载");
        final AjaxParams params = new AjaxParams();
        params.put("act", "teamList");
        // 如果分类名称不等于传进来的分类名称，视为已经按分类进行搜索
        if(mCategoryName.equals(keywords)){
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
        Arad.http.post("http://www.shop.example/mobile.do",params,new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                Log.d(data);
                UiUtil.hideLoadingDialog(dialog);

                try {
                    JsonNode node = HttpUtil.handleResult(data);
                    // Items are read from the first "team" field found anywhere in the response.
                    List<GroupBuyItem> groupBuyList = JsonUtil.node2pojo(node.findValue("team"), new TypeReference<ArrayList<GroupBuyItem>>() {
                    });
                    // An empty or missing page hides the load-more footer, which ends further
                    // fetching; the page counter is not moved back.
                    if(groupBuyList == null || groupBuyList.size() == 0){
                        mPullDownView.setHideFooter();
                    }

                    // New items are appended, so pages pile up in mData until reLoadData clears
                    // it, and the adapter is handed the same list object each time.
                    if (groupBuyList != null)
                        mData.addAll(groupBuyList);
                    mAdapter.setData(mData);
                    // checkData gets mData and the no-data image after success and after each
                    // error path, so the empty-state view is re-evaluated whatever the outcome.
                    UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
                    // Both the load-more and refresh indicators are completed because this
                    // callback serves the first load, onMore and onRefresh alike.
                    mPullDownView.notifyDidMore();
                    mPullDownView.RefreshComplete();

                } catch (AradException e) {
                    mAdapter.notifyDataSetChanged();
                    mPullDownView.setHideFooter();
                    mPullDownView.RefreshComplete();
                    UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
                    if(!e.getMessage().equals(getResources().getString(R.string.code002))){
                        MessageUtil.showLongToast(GroupBuySearchResultActivity.this, e.getMessage());
                    }
                } catch (JsonProcessingException e) {
                    // Parse and IO errors update the empty-state check and are otherwise only
                    // logged.
                    UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
                    e.printStackTrace();
                } catch (IOException e) {
                    UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
                    e.printStackTrace();
                }

                super.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A transport failure toasts a generic error, hides the footer, completes both
                // indicators and refreshes the empty state before closing the dialog.
                MessageUtil.showLongToast(GroupBuySearchResultActivity.this, getResources().getString(R.string.getdata_error));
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

    /**
     * Restarts paging for a new filter or a pull-to-refresh: page drops to 1, mData is cleared and
     * the adapter notified so old rows disappear before the request, then loadData(page++) sends
     * page 1 and leaves page at 2.
     */
    private void reLoadData(){
        page=1;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        loadData(page++);
    }

    private void initPullDownView() {
        mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
        mListView=mPullDownView.getListView();
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        mAdapter=new GroupbuyListAdapter(this, mData, options, animateFirstDisplayListener);
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.drawable.whitebg_click_selector);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position counts one row ahead of the data rows, so it is shifted back
                // by one: list position 1 opens mData item 0.
                GroupBuyItem item = mData.get(position - 1);
                Intent intent = new Intent(GroupBuySearchResultActivity.this,GroupBuyDetailActivity.class);
                intent.putExtra("groupBuyId", item.getId());
                startActivity(intent);
                AnimUtil.pageChangeInAnim(GroupBuySearchResultActivity.this);
            }
        });

        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setShowFooter();
        mPullDownView.setShowHeader();
        // onRefresh restarts from page 1, while onMore requests the next page with the current
        // filters.
        mPullDownView.setOnPullDownListener(new OnPullDownListener() {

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
     * Wires the three popups: each dismiss callback clears the dim, selections update the filter
     * fields and tab labels and then reload the list, and onSelected only logs.
     */
    private void setSelectedWindowListener(){
        selectorPop_left.setOnSelectedListener(new OnSelectedListener(){

            @Override
            public void onSelected(String parentId, String selectedId,
                                   String selectedName) {
                Log.d("parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
            }

            @Override
            public void dismiss() {
                hideDim();
            }

            @Override
            public void onLeftClick(int leftPostion) {
                // Position 0 is the prepended all-categories entry: it clears the category id,
                // shows the generic label on the tab and the action bar, reloads, and closes the
                // popup.
                if(leftPostion == 0){ // 全部分类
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
                // The bounds check stops a right index past the child list, which also rules out
                // position 0 with its empty list. A real subcategory becomes the filter id, tab
                // label and title, and the popup is left open.
                if(rightPostion < mCategories.get(leftPostion).getMinList().size()){
                    CategoryChild cChild=mCategories.get(leftPostion).getMinList().get(rightPostion);
                    if(leftPostion != 0){
                        mCategoryId=cChild.getId();
                        mCategoryName=cChild.getName();
                        setActionBarTitle(mCategoryName);
                        top_tab_category.setText(mCategoryName);
                        reLoadData();
                    }
                }
            }
        });

        selectorPop_mid.setOnSelectedListener(new OnSelectedListener(){

            @Override
            public void onSelected(String parentId, String selectedId,
                                   String selectedName) {
                Log.d("parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
            }

            @Override
            public void dismiss() {
                hideDim();
            }

            @Override
            public void onLeftClick(int leftPostion) {
                // Same handling as the category popup, except the action bar title is left
                // unchanged.
                if(leftPostion==0){
                    mAreaId = "";
                    mAreaName = getResources().getString(R.string.area_all);
                    top_tab_area.setText(mAreaName);
                    reLoadData();
                    selectorPop_mid.dismissPopupwindow();
                }
            }

            @Override
            public void onRigthClick(int leftPostion, int rightPostion) {
                // Area child lists may be null, so null is checked before size. Example: left 2,
                // right 1 picks the second item of the third entry, which is the second area from
                // AppHolder.areas after the prepended entry.
                if (mAreas.get(leftPostion).getMinList()!= null&&rightPostion < mAreas.get(leftPostion).getMinList().size()) {
                    AreaItem cChild = mAreas.get(leftPostion)
                            .getMinList().get(rightPostion);
                    if (leftPostion != 0) {
                        mAreaId = cChild.getId();
                        mAreaName = cChild.getName();
                        top_tab_area.setText(mAreaName);
                        reLoadData();
                    }
                }
            }

        });

        selectorPop_right.setOnSelectedListener(new OnSelectedListener(){

            @Override
            public void onSelected(String parentId, String selectedId,
                                   String selectedName) {
                Log.d("parentID:"+parentId+",selectedId:"+selectedId+",selectedName:"+selectedName);
            }

            @Override
            public void dismiss() {
                hideDim();
            }

            @Override
            public void onLeftClick(int leftPostion) {
                // Sort uses only the left column: index 0 sends an empty sort id and any other
                // index sends its own number, so position 3 sends sort=3 and shows sortData[3].
                // This popup is not dismissed here.
                if(leftPostion == 0){ // 默认排序
                    mSortId = "";
                }else{
                    mSortId= leftPostion+"";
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

    /**
     * Raises the overlay to alpha 160 out of 255 while a popup is open; hideDim sets it back to 0
     * from each popup's dismiss callback.
     */
    private void showDim(){
        if (dim_framlayout != null) {
            dim_framlayout.getForeground().setAlpha(160);
        }
    }

    private void hideDim(){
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
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                AnimUtil.pageChangeOutAnim(GroupBuySearchResultActivity.this);
            }
        });
        return true;
    }
}
