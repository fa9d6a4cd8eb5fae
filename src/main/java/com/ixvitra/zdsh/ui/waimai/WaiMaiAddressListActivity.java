/*
 * Shows the user's saved delivery addresses fetched from the server and returns the tapped one to
 * the caller. The list is reloaded in every onResume, so an address added in
 * WaiMaiAddAddressActivity, started from the add row without waiting for its result, appears when
 * this screen comes back. The adapter is built once in initView and gets each new list through
 * setData, while the same addresses field backs the lookup on an item click.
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

public class WaiMaiAddressListActivity extends WaiMaiMyActivity implements OnClickListener {
	public static final int REQUEST_REMARK = 0;
	private NoScrollListView mListView;
	/**
	 * Null until getData parses a reply and replaces it; item positions index into it, so it must
	 * match what the adapter was last given.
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
		// addresses is still null here, so the adapter starts empty until the first getData reply.
		mAdapter = new WaiMaiAddressListAdapter(this, addresses);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		findViewById(R.id.waimai_add_address_layout).setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index in the adapter, which was given this same list, so
				// get(position) returns the tapped address.
				WaiMaiOrderAddress address = addresses.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", address);
				intent.putExtras(bundle);
				// The caller receives the chosen address as the Serializable "address" extra.
				setResult(RESULT_OK, intent);
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiAddressListActivity.this);
			}
		});
	}

	private void getData() {
		// Empties the previous list before reloading; the field is null before the first reply
		// arrives.
		if (addresses != null) {
			addresses.clear();
		}
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

			AjaxParams params = new AjaxParams();
			// Posts act=sellAddressList for the logged-in user; nothing loads when
			// UiUtil.checkLogin returns false.
			params.put("act", "sellAddressList");
			params.put("userId", AppHolder.getInstance().getUser().getId());
			Arad.http.post("http://www.api-host.example/mobile.do", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					Log.d(t);
					UiUtil.hideLoadingDialog(dialog);
					try {
						JsonNode node = HttpUtil.handleResult(t);
						// The "dataList" node is mapped into a new ArrayList that replaces the
						// field and goes to the adapter. On AradException the message is shown as
						// a toast, and the field keeps the list that was cleared above.
						addresses = JsonUtil.node2pojo(node.findValue("dataList"),
								new TypeReference<ArrayList<WaiMaiOrderAddress>>() {
								});
						mAdapter.setData(addresses);
					} catch (AradException e) {
						MessageUtil.showLongToast(WaiMaiAddressListActivity.this, e.getMessage());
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
					MessageUtil.showLongToast(WaiMaiAddressListActivity.this,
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
			// Started without a request code, so a new address shows up here only through the
			// reload in onResume.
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
				AnimUtil.pageChangeOutAnim(WaiMaiAddressListActivity.this);
			}
		});
		return true;
	}
}
