/*
 * Loads the signed-in user's orders from the server into a pull-down list and shows them through
 * WaiMaiWaitCommentListAdapter. The list is reloaded with a loading dialog on every resume, so it
 * refreshes when the user comes back from another screen. Each successful response replaces the
 * adapter's data as a whole. No request is sent when UiUtil.checkLogin returns false.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixvitra.zdsh.entity.WaiMaiOrder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiWaitCommentListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseImageActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaiMaiWaitCommentActivity extends WaiMaiBaseImageActivity {

	private PullDownView mPullDownView;
	private ListView mListView;
	private WaiMaiWaitCommentListAdapter mAdapter;
	/**
	 * Starts empty so the adapter has a list before the first response; each successful load
	 * replaces it with a new list.
	 */
	private List<WaiMaiOrder> mData = new ArrayList<WaiMaiOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);

		initPullDownView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		// The divider and selector come from the app's own drawables rather than the list's
		// defaults.
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		mPullDownView.notifyDidMore();

		mAdapter = new WaiMaiWaitCommentListAdapter(this,
				mData, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);

		mListView.setSelector(R.drawable.whitebg_click_selector);
		// Tapping a row currently does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});

		// The header and footer are hidden, so the pull-down view shows no refresh or load-more
		// indicator; fresh data comes from onResume.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();
	}

	private void getData() {
		// When checkLogin returns false no request is made and the list keeps whatever it already
		// shows.
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(
					WaiMaiWaitCommentActivity.this, "正在加载");
			AjaxParams params = new AjaxParams();
			params.put("act", "sellOrder");
			params.put("userId", AppHolder.getInstance().getUser().getId());
			params.put("type", "4");

			Arad.http.post("http://www.takeout.example/mobile.do", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							// The dialog is hidden before parsing, so it also closes when parsing
							// fails.
							UiUtil.hideLoadingDialog(dialog);
							try {
								JsonNode node = HttpUtil.handleResult(t);
								// The "dataList" node is turned into a new order list and given to
								// the adapter. If parsing throws, the earlier list stays shown; an
								// AradException message is shown as a toast, other errors are only
								// printed.
								mData = JsonUtil.node2pojo(node.findValue("dataList"),
										new TypeReference<ArrayList<WaiMaiOrder>>() {});
								mAdapter.setData(mData);

							} catch (AradException e) {
								MessageUtil
										.showLongToast(
												WaiMaiWaitCommentActivity.this,
												e.getMessage());
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A network failure shows a generic load-error message and keeps the
							// earlier list.
							MessageUtil.showLongToast(
									WaiMaiWaitCommentActivity.this, 
									getResources().getString(R.string.getdata_error));
							UiUtil.hideLoadingDialog(dialog);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "待评价订单";
	}

	@Override
	protected boolean setActionBarRightButton(final TextView rightButton) {

		changeRightbtnState(rightButton);

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeRightbtnStateByClick(rightButton);
			}
		});
		return true;
	}

	private void changeRightbtnState(TextView rightButton) {

	}

	private void changeRightbtnStateByClick(TextView rightButton) {
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish comes first, then the exit animation is applied to the closing page.
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiWaitCommentActivity.this);

			}
		});
		return true;
	}
}
