/*
 * Lists the signed-in user's collected items and opens the matching detail screen when one is
 * tapped. onCreate first builds the pull-down list and its adapter over the shared mData list.
 * getData then posts a "collectList" request, appends the parsed items to mData and hands the list
 * back to the adapter. The action bar's right button switches the adapter's edit mode and its own
 * label. initPullDownView must run before getData, because the request callback calls mAdapter.
 */
package com.ixvitra.zdsh.ui.usercenter;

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
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.AttentionItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.UserCenterAttentionListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.coupon.CouponBussDetailActivity;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCenterAttentionActivity extends BaseImageListActivity{
	private ListView mListView;
	private UserCenterAttentionListAdapter mAdapter;
	private PullDownView mPullDownView;
	/**
	 * The one list shared by the adapter and the click handler. The shown code only appends to it,
	 * so row positions keep pointing at the same items.
	 */
	private List<AttentionItem> mData = new ArrayList<AttentionItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		initPullDownView();
		getData();
	}

	private void getData() {
		// The loading dialog opens before the request, and each callback hides it.
		final Dialog dialog = UiUtil.showLoadingDialog(UserCenterAttentionActivity.this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "collectList");
		params.put("id", AppHolder.getInstance().getUser().getId());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// handleResult throws AradException for a non-success reply. Jackson's
					// findValue returns the first "collectList" field in the node or any of its
					// descendants.
					JsonNode node = HttpUtil.handleResult(t);
					List<AttentionItem> list = JsonUtil.node2pojo(node.findValue("collectList"), new TypeReference<ArrayList<AttentionItem>>(){});
					// A null list (field missing or null) leaves mData unchanged. The adapter is
					// still refreshed, and checkData still decides whether the no-data image
					// shows.
					if (list != null)
						mData.addAll(list);
					mAdapter.setData(mData);
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				} catch (AradException e) {
					// A message equal to the code002 string resource is not toasted, and every
					// other server message is shown. Every error path still calls checkData, so
					// the empty-state image always reflects mData.
					if(!e.getMessage().equals(getResources().getString(R.string.code002))){
						MessageUtil.showLongToast(UserCenterAttentionActivity.this, e.getMessage());
					}
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				}catch (JsonProcessingException e) {
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(UserCenterAttentionActivity.this, getResources().getString(R.string.getdata_error));
				UiUtil.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);  
        mListView = mPullDownView.getListView();  
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        mAdapter = new UserCenterAttentionListAdapter(UserCenterAttentionActivity.this, mData, options, animateFirstDisplayListener);
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.drawable.whitebg_click_selector);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// List positions are offset by one from mData: position 1 maps to mData.get(0).
				AttentionItem item = mData.get(position - 1);
				// The type string picks the target screen, and each gets the item's info id under
				// its own extra key. "0" opens GroupBuyDetailActivity, "1" CouponDetailActivity,
				// "2" CouponBussDetailActivity and "3" MallDetailActivity. Any other type does
				// nothing.
				if(item.getType().equals("0")){
				Intent intent = new Intent(UserCenterAttentionActivity.this, GroupBuyDetailActivity.class);
				intent.putExtra("groupBuyId", item.getInfoId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(UserCenterAttentionActivity.this);
				}
				if(item.getType().equals("1")){
					Intent intent = new Intent(UserCenterAttentionActivity.this, CouponDetailActivity.class);
					intent.putExtra("couponId", item.getInfoId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(UserCenterAttentionActivity.this);
				}
				if(item.getType().equals("2")){
					Intent intent = new Intent(UserCenterAttentionActivity.this, CouponBussDetailActivity.class);
					intent.putExtra("bussId", item.getInfoId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(UserCenterAttentionActivity.this);
				}
				if(item.getType().equals("3")){
					Intent intent = new Intent(UserCenterAttentionActivity.this, MallDetailActivity.class);
					intent.putExtra("productId", item.getInfoId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(UserCenterAttentionActivity.this);
				}
			}
        	
		});
        // The header and footer are hidden and onRefresh and onMore are empty, so the list is
        // filled only by the single load in onCreate.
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
		return "我的关注";
	}


	@Override
	protected boolean setActionBarRightButton(final TextView rightButton) {
		// changeRightbtnState only matches the label to the adapter's current edit flag. Clicks go
		// through changeRightbtnStateByClick, which flips the flag.
		changeRightbtnState(rightButton);
		rightButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeRightbtnStateByClick(rightButton);
				
			}});
		return true;
	}

	/**
	 * If this runs before initPullDownView has created the adapter, the label falls back to the
	 * non-edit text and nothing is redrawn.
	 */
	private void changeRightbtnState(TextView rightButton) {
		if(mAdapter != null){
			if(mAdapter.isEdit())
				rightButton.setText("完成");
			else rightButton.setText("编辑");
			mAdapter.notifyDataSetChanged();
		}else {
			rightButton.setText("编辑");
		}
	}
	
	/**
	 * Example: with edit off, a click sets the done label and edit true, and notifyDataSetChanged
	 * redraws the rows in edit mode. A second click reverses both.
	 */
	private void changeRightbtnStateByClick(TextView rightButton) {
		if(mAdapter != null){
			if(mAdapter.isEdit()){
				rightButton.setText("编辑");
				mAdapter.setEdit(false);
			}else {
				rightButton.setText("完成");
				mAdapter.setEdit(true);
			}
			mAdapter.notifyDataSetChanged();
		}else {
			rightButton.setText("编辑");
		}
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserCenterAttentionActivity.this.finish();
				AnimUtil.pageChangeOutAnim(UserCenterAttentionActivity.this);
			}});
		return true;
	}
	
	

}
