/*
 * Lists the user's saved delivery addresses and lets a tap on a row make that address the default
 * on the server. Like the selection screen, it reloads in each onResume and opens
 * WaiMaiAddAddressActivity from the add row. A successful default change calls getData again, so
 * the list reflects the server's new state. The action bar's right button toggles the adapter's
 * edit mode and switches its label between 编辑 and 完成 to match.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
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
import com.ixvitra.zdsh.entity.WaiMaiOrderAddress;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiAddressListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.ui.widget.NoScrollListView;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaiMaiAddressManageActivity extends WaiMaiMyActivity implements OnClickListener {
	public static final int REQUEST_REMARK = 0;
	private NoScrollListView mListView;
	/**
	 * Null until the first getData reply; changeAddress reads ids from it by row position.
	 */
	private List<WaiMaiOrderAddress> addresses;
	private WaiMaiAddressListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_address_list_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void initView() {
		mListView = (NoScrollListView) findViewById(R.id.noscrolllistview);
		// addresses is still null here; rows appear once getData passes the parsed list to
		// setData.
		mAdapter = new WaiMaiAddressListAdapter(this, addresses);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		findViewById(R.id.waimai_add_address_layout).setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap here returns nothing to a caller; it asks the server to make that address
				// the default.
				changeAddress(position);
			}
		});
	}

	private void changeAddress(int index) {
		// Unlike getData, this makes no login check; the request carries only the address id.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellAddressDefault");
		// index is the adapter position, so it must refer to the same list the adapter was last
		// given.
		params.put("id", addresses.get(index).getId());
		Arad.http.post("http://www.api-host.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// The parsed reply is not used; handleResult is called so that a rejected
					// reply raises AradException, whose message is shown instead of the success
					// text.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(WaiMaiAddressManageActivity.this, "默认地址已修改");
					// Reloads the list so the new default shows; this opens a second loading
					// dialog after the first one was hidden.
					getData();
				} catch (AradException e) {
					MessageUtil.showLongToast(WaiMaiAddressManageActivity.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(WaiMaiAddressManageActivity.this, "地址失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void getData() {
		// Unlike the selection screen, the old list is not cleared first; the field is only
		// replaced when a reply parses.
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

			AjaxParams params = new AjaxParams();
			params.put("act", "sellAddressList");
			params.put("userId", AppHolder.getInstance().getUser().getId());
			Arad.http.post("http://www.api-host.example/mobile.do", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					Log.d(t);
					UiUtil.hideLoadingDialog(dialog);
					try {
						JsonNode node = HttpUtil.handleResult(t);
						addresses = JsonUtil.node2pojo(node.findValue("dataList"),
								new TypeReference<ArrayList<WaiMaiOrderAddress>>() {
								});
						// Mapping errors are only printed and leave the previous list both in the
						// field and in the adapter.
						mAdapter.setData(addresses);
					} catch (AradException e) {
						MessageUtil.showLongToast(WaiMaiAddressManageActivity.this, e.getMessage());
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					UiUtil.hideLoadingDialog(dialog);
					MessageUtil.showLongToast(WaiMaiAddressManageActivity.this,
							getResources().getString(R.string.getdata_error));
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_add_address_layout:
			Intent intent = new Intent(this, WaiMaiAddAddressActivity.class);
			startActivity(intent);
			AnimUtil.pageChangeInAnim(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "选择送餐地址";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiAddressManageActivity.this);
			}
		});
		return true;
	}

	@Override
	protected boolean setActionBarRightButton(final TextView rightButton) {
		changeRightbtnState(rightButton);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRightbtnStateByClick(rightButton);
			}
		});
		return true;
	}

	/**
	 * 根据adapter里的修改状态改变
	 */
	private void changeRightbtnState(TextView rightButton) {
		// With no adapter yet, the label defaults to 编辑 and nothing is redrawn.
		if (mAdapter != null) {
			if (mAdapter.isEdit())
				rightButton.setText("完成");
			else {
				rightButton.setText("编辑");
			}
			// Redraws the rows so they match the edit state that the label now shows.
			mAdapter.notifyDataSetChanged();
		} else {
			rightButton.setText("编辑");
		}
	}

	/**
	 * 切换adapter里的修改状态并改变按钮文字
	 */
	private void changeRightbtnStateByClick(TextView rightButton) {
		if (mAdapter != null) {
			// Moves from editing to 编辑 with edit off, or otherwise to 完成 with edit on;
			// notifyDataSetChanged then redraws the rows in the new mode.
			if (mAdapter.isEdit()) {
				rightButton.setText("编辑");
				mAdapter.setEdit(false);
			} else {
				rightButton.setText("完成");
				mAdapter.setEdit(true);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			rightButton.setText("编辑");
		}
	}
}
