/*
 * Shows the user's messages as a paged list that fetches further pages on demand and reloads from
 * page 1 on pull-to-refresh. Every fetch goes through loadData, which posts act=news with the page
 * number and page size, then parses the dataList array from the response. It appends the parsed
 * messages to mData, the list the adapter displays. mPage always holds the next page to request.
 * Tapping a row opens the detail screen for that message.
 */
package com.ixvitra.zdsh.ui.usercenter;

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
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.MyMessage;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.UserCenterMessageListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCenterMessageActivity extends MyActivity {

	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * Shared with the adapter. Each load appends to it and only reLoadData empties it, so it grows
	 * page by page.
	 */
	private List<MyMessage> mData = new ArrayList<MyMessage>();
	private UserCenterMessageListAdapter mAdapter;
	
	/**
	 * Next page to fetch. loadData(mPage++) sends the current value and then increments it, so
	 * after onCreate requests page 1 the field holds 2 for the first onMore.
	 */
	private int mPage=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		
		initPullDownView();
		loadData(mPage++);
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(
				R.drawable.divider));
		mPullDownView.notifyDidMore();
		mAdapter = new UserCenterMessageListAdapter(this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Row positions count the list header as 0, so tapping the first message (position 1)
			// reads mData index 0. That message's id becomes the msgId extra the detail screen
			// reads.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// page从1开始，position从0开始
				// 除掉头部的position
				MyMessage item = mData.get(position - 1);
				Intent intent = new Intent(UserCenterMessageActivity.this,
						UserCenterMessageDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("msgId", item.getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(UserCenterMessageActivity.this);
			}

		});

		mPullDownView.enableAutoFetchMore(true, 1);


		// 手动隐藏更多
		mPullDownView.setHideFooter();
		// 设置显示更多
		mPullDownView.setShowFooter();
		// 设置隐藏头部
		mPullDownView.setHideHeader();
		// 设置显示头部
		mPullDownView.setShowHeader();
		// 刷新设置
		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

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

	private void reLoadData() {
		// Clears the shown rows before requesting, so a refresh replaces the list instead of
		// appending to it. The footer is shown again because an earlier empty page may have hidden
		// it.
		mPage=1;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(mPage++);
	}

	private void loadData(int page) {
		final Dialog dialog = UiUtil.showLoadingDialog(this,
				"正在加载");
		AjaxParams params=new AjaxParams();
		params.put("act", "news");
		params.put("currentPage", page+"");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.service.example/mobile.do",params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						
						try {
							List<MyMessage> data = JsonUtil
									.node2pojo(HttpUtil.handleResult(t).findValue("dataList"),
											new TypeReference<ArrayList<MyMessage>>() {
									});
							// An empty or missing page means there is nothing more to fetch, so
							// the load-more footer is hidden. A null page also skips the append
							// below.
							if(data==null||data.size()==0){
								mPullDownView.setHideFooter();
							}
							
							if (data != null)
								mData.addAll(data);
							mAdapter.setData(mData);
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							mPullDownView.notifyDidMore();
							mPullDownView.RefreshComplete();
							
						} catch (AradException e) {
							// A server-reported error ends the refresh and hides the footer. The
							// toast is skipped only when the message equals the code002 string
							// resource.
							mAdapter.notifyDataSetChanged();
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							// 去掉更多布局
							mPullDownView.setHideFooter();
							mPullDownView.RefreshComplete();
							if(!e.getMessage().equals(getResources().getString(R.string.code002))){
								MessageUtil.showLongToast(UserCenterMessageActivity.this, e.getMessage());
							}
						} catch (JsonProcessingException e) {
							// A parse failure keeps the rows already loaded and leaves the footer
							// and refresh state as they were.
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();
						} catch (IOException e) {
							UiUtil.checkData(mData,
									(ImageView) findViewById(R.id.nodata_img));
							e.printStackTrace();
						}
						
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A network failure mirrors the server-error path: a toast, a hidden
						// footer and a finished refresh. The loading dialog is closed last.
						MessageUtil.showLongToast(UserCenterMessageActivity.this, getResources()
								.getString(R.string.getdata_error));
						mAdapter.notifyDataSetChanged();
						mPullDownView.notifyDidMore();
						mPullDownView.setHideFooter();
						mPullDownView.RefreshComplete();
						// 显示nodata图片
						UiUtil.checkData(mData,
								(ImageView) findViewById(R.id.nodata_img));
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
					
				});
	}

	@Override
	protected String getActionBarTitle() {
		return "我的消息";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterMessageActivity.this);

			}
		});
		return true;
	}
}
