/*
 * Shows the logged-in user's saved delivery addresses and returns the tapped one to the calling
 * screen. onResume calls loadData every time, so after the "add" action button opens
 * MallAddAddressActivity and that screen finishes, the list reloads and includes the new address.
 * loadData posts an addressList request and converts the "dataList" field into Address objects.
 * These go into the static mallAddresses list and are passed to the adapter. The item click
 * handler reads from that same list, so list positions and the adapter's data must stay in step.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.Address;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.AddressChooseListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MallAddressChooseActivity extends MyActivity {
	private AddressChooseListAdapter mAdapter;
	/**
	 * Static, so it is shared by all instances and outlives the activity; a new instance first
	 * shows whatever the last load left here until its own request returns.
	 */
	private static List<Address> mallAddresses = new ArrayList<Address>();
	private ListView mListView;
	private PullDownView mPullDownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start, so mAdapter already exists when the response
		// callback uses it.
		loadData();
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "addressList");
		if(AppHolder.getInstance().getUser() != null){
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}
		
		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);						
						try {
							// handleResult returns the parsed response node; findValue looks up
							// the "dataList" field, and node2pojo turns it into an ArrayList of
							// Address.
							mallAddresses = JsonUtil.node2pojo(HttpUtil.handleResult(t).findValue("dataList"),
									new TypeReference<ArrayList<Address>>() {});
							mAdapter.setData(mallAddresses);
						} catch (AradException e) {
							MessageUtil.showLongToast(MallAddressChooseActivity.this, e.getMessage());
						} catch (JsonProcessingException e) {
							// JSON errors are only printed, so the previously loaded addresses
							// stay on screen.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MessageUtil.showLongToast(MallAddressChooseActivity.this, "数据获取失败");
						// On failure the adapter just redraws the data it already holds.
						mAdapter.notifyDataSetChanged();
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void initView() {
		initPullDownView();
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();
		mListView = mPullDownView.getListView();
		mListView.setDivider(this.getResources().getDrawable(R.drawable.divider));
		mAdapter = new AddressChooseListAdapter(this, mallAddresses);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code subtracts one, so list position 1 maps to mallAddresses.get(0); one row
				// comes before the address rows.
				Address address = mallAddresses.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("addressId", address.getId());
				intent.putExtra("addressName", address.getName());
				intent.putExtra("addressPhone", address.getPhone());
				intent.putExtra("addressAddr", address.getAddress());
				intent.putExtra("addressZipcode", address.getZipcode());
				
				// The caller reads the chosen address from these five extra keys; finishing right
				// away hands the result back.
				setResult(Activity.RESULT_OK, intent);
				finish();
				AnimUtil.pageChangeInAnim(MallAddressChooseActivity.this);
			}
		});
		// The refresh and load-more callbacks below are empty, so pulling the list loads nothing;
		// data changes only through loadData in onResume.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onMore() {
				
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "选择收货方式";
	}
	
	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		rightButton.setText("添加");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转添加地址页面
				Intent intent = new Intent(MallAddressChooseActivity.this, MallAddAddressActivity.class);
				// Started without a request code, so no result comes back; the new address shows
				// up through the reload in onResume.
				startActivity(intent);
				AnimUtil.pageChangeInAnim(MallAddressChooseActivity.this);
			}
		});
		return true;
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(MallAddressChooseActivity.this);
			}
		});
		return true;
	}
}
