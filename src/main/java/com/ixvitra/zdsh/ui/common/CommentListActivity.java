/*
 * Shows a paged list of comments for the id, type and state from the intent. Each page is fetched
 * from the shop API's "commentList" action, appended to mData and shown by CommentListAdapter.
 * Pull-to-refresh and onResume call reLoadData, which empties the list and fetches page 1.
 * Reaching the list end calls onMore for the next page.
 */
package com.ixvitra.zdsh.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvitra.zdsh.entity.Comment;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.CommentListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 * 
 */
public class CommentListActivity extends MyActivity {

	private PullDownView mPullDownView;
	private ListView mListView;
	private CommentListAdapter mAdapter;
	private List<Comment> mData = new ArrayList<Comment>();
	/**
	 * Next page number to request. Each fetch posts the current value and then increments it.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;

	private Dialog dialog;
	private String id;
	private String type;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);

		initPullDownView();
	}

	private void initPullDownView() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		state = getIntent().getStringExtra("state");
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);

		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		mPullDownView.notifyDidMore();

		mAdapter = new CommentListAdapter(CommentListActivity.this, mData);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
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
				reLoadData();
			}

			@Override
			public void onMore() {
				// Posts the current page, then increments it. After a reload page is 2, so the
				// first onMore posts 2 and leaves page at 3.
				loadData(page++);
			}
		});

	}
	
	private void loadData(int page) {
		// Captures the reload count when the request is made, for the comparison in onSuccess.
		final int reload = reloads;
		// Only the first page shows a blocking dialog, and later pages load under the footer.
		if (page == 1) {
			dialog = UiUtil.showLoadingDialog(CommentListActivity.this, "正在加载");
		}
		AjaxParams params = new AjaxParams();
		params.put("act", "commentList");
		params.put("id", id);
		params.put("type", type);
		params.put("state", state);
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is dismissed before the stale check, so a reply that is dropped still
				// closes it.
				UiUtil.hideLoadingDialog(dialog);
				// Example: page 3 is pending when the user pulls to refresh. reloads rises, the
				// old page-3 reply no longer matches, and it is not appended to the freshly
				// cleared list.
				if (reload != reloads)
					return;
				try {
				List<Comment> data = JsonUtil.node2pojo(
						HttpUtil.handleResult(t).findValue("comment"), new TypeReference<ArrayList<Comment>>() {});
				// An empty or null page hides the footer, which ends further loading. Any non-null
				// rows are appended, never replacing earlier pages.
				if(data==null || data.size()==0){
					mPullDownView.setHideFooter();
				}
				if (data != null) {
					mData.addAll(data);
				}
				mAdapter.setData(mData);
				UiUtil.checkData(mData,
						(ImageView) findViewById(R.id.nodata_img));
				mPullDownView.notifyDidMore();
				mPullDownView.RefreshComplete();
				} catch (AradException e) {
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
					UiUtil.checkData(mData,
							(ImageView) findViewById(R.id.nodata_img));
					// A server error whose message equals the code002 string is shown silently.
					// Every other error message is toasted.
					if (e.getMessage().equals(getResources().getString(R.string.code002))) {
					} else {
						MessageUtil.showLongToast(CommentListActivity.this,
								e.getMessage());
					}
				} catch (JsonProcessingException e) {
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
				// On network failure the rows already loaded stay, and the footer is hidden so no
				// more pages are requested.
				MessageUtil.showLongToast(CommentListActivity.this,getResources().getString(R.string.getdata_error));
				UiUtil.checkData(mData,
						(ImageView) findViewById(R.id.nodata_img));
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	private void reLoadData() {
		// Resets page to 1, so loadData(page++) below posts page 1 and leaves page at 2.
		this.page = 1;
		reloads++;
		this.mData.clear();
		// The adapter is notified now so old rows disappear before the new page arrives.
		mAdapter.notifyDataSetChanged();
		// Shows the footer again, since an earlier empty or failed page may have hidden it.
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate does not load anything, so this call fetches the first page on start. It also
		// refetches the list each time the screen returns to the foreground.
		reLoadData();
	}

	@Override
	protected String getActionBarTitle() {
		return "评价";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(CommentListActivity.this);
			}
		});

		return true;
	}
}
