/*
 * Shows a paged list of comments for one partner, with an overall score shown above the list. The
 * partner id comes from the "partnerId" intent extra. Every resume and every pull-to-refresh runs
 * reLoadData. It clears the shared list, bumps the reload counter and asks for page 1. Pulling for
 * more asks for the next page. Each response is appended to the same list the adapter holds. A
 * response whose reload count no longer matches is dropped, so a page from before a refresh is
 * never mixed into the new list.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.WaiMaiComment;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiCantingCommentListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 外卖餐厅列表评论
 */
public class WaiMaiCantingCommentListActivity extends WaiMaiMyActivity {

	private PullDownView mPullDownView;
	private ListView mListView;
	private WaiMaiCantingCommentListAdapter mAdapter;
	/**
	 * The adapter is built on this same list (see initPullDownView) and is handed it again after
	 * each page, so clearing or appending here changes what the list shows.
	 */
	private List<WaiMaiComment> WaimaicommData = new ArrayList<WaiMaiComment>();
	private String partnerId;
	/**
	 * The number of the next page to ask for. Each call site passes page++, so the request uses
	 * the current value and the field moves one ahead.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;
	/**
	 * Only assigned when page 1 is asked for. Callbacks for later pages hide whatever dialog this
	 * field holds at that time.
	 */
	private Dialog dialog;
	
	private RatingBar ratingBar;
	private TextView overall_score;
	private int totalScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_canting_comment_list_activity);
		initView();
	}

	private void initView() {
		partnerId = getIntent().getStringExtra("partnerId");
		initPullDownView();
		
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		overall_score = (TextView) findViewById(R.id.canting_overall_comment_score);
	}

	/**
	 * 
	 * 初始化Listview 控件
	 */
	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(
				R.drawable.divider));
		mPullDownView.notifyDidMore();
		mAdapter = new WaiMaiCantingCommentListAdapter(this,WaimaicommData);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			}
		});
		mPullDownView.enableAutoFetchMore(true, 1);
		// 显示页脚
		mPullDownView.setShowFooter();
		// 设置页眉
		mPullDownView.setShowHeader();
		// 刷新及加载更多监听器
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {//刷新
				reLoadData();
			}

			@Override
			public void onMore() {//加载更多
				// With page at 3, this requests page 3 and leaves page at 4.
				loadData(page++);
			}
		});
	}
	
	//加载数据
	private void reLoadData() {
		
		// Clearing and resetting before the request means the response for page 1 lands in an
		// empty list. After this call page is 2.
		page = 1;
		reloads++;
		WaimaicommData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen refetches from page 1, including the first time it is shown.
		reLoadData();
	}
	
	private void loadData(int page) {
		// Snapshot of the reload count for the callback. For example, a reload made on resume sets
		// reloads to 1 and this request carries 1. A pull-to-refresh then raises reloads to 2 and
		// clears the list. When the older response arrives, 1 != 2, so it is ignored.
		final int reload = reloads;
		if(page == 1){//显示对话框
			dialog = UiUtil.showLoadingDialog(this, "正在加载");
		}
		AjaxParams params = new AjaxParams();
		params.put("act", "sellCommentsList");
		params.put("partnerId", partnerId);
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.app-server.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(t);
						// The dialog is hidden before the staleness check, so a stale response
						// still closes the loading dialog.
						UiUtil.hideLoadingDialog(dialog);
						if (reload != reloads)
							return;
						try {
							JsonNode jsonNode = HttpUtil.handleResult(t);
							//添加头部商家综合评价
							totalScore = jsonNode.findValue("total").asInt();
							
							List<WaiMaiComment> data = 
									JsonUtil.node2pojo(jsonNode.findValue("dataList"),new TypeReference<ArrayList<WaiMaiComment>>(){});
							// An empty or missing page hides the footer. The score is still
							// updated and the refresh is still completed below.
							if(data == null || data.size() == 0){
								mPullDownView.setHideFooter();
							}
							
							ratingBar.setRating(totalScore);
							overall_score.setText(totalScore+"");
							
							if (data != null)
								WaimaicommData.addAll(data);
							mAdapter.setData(WaimaicommData);
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();
						} catch (AradException e) {
							// Refreshes the view so a list cleared by reLoadData shows as empty
							// when the server reports an error.
							mAdapter.notifyDataSetChanged();
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							// The message that equals the code002 string resource gets no toast.
							// Every other error message is shown to the user.
							if(!e.getMessage().equals(getResources().getString(R.string.code002))){
								MessageUtil.showLongToast(WaiMaiCantingCommentListActivity.this, e.getMessage());
							}
							
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// This runs for every failed request, stale ones included. It shows a
						// toast, hides the footer, ends the refresh indicator and closes the
						// dialog.
						MessageUtil.showLongToast(WaiMaiCantingCommentListActivity.this, getResources().getString(R.string.getdata_error));
						mAdapter.notifyDataSetChanged();
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	@Override
	protected String getActionBarTitle() {
		return "评价";
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiCantingCommentListActivity.this);
			}
		});
		return true;
	}


}
