/*
 * Shows the signed-in user's coupons in a list. onCreate builds the list and its adapter over the
 * shared mData list, then getData fetches the coupons once, appends them to mData and hands the
 * list back to the adapter. Tapping a row opens the coupon card for that coupon. The action-bar
 * right button toggles the adapter between normal and edit mode and switches its label to match.
 * After every load outcome, success or failure, UiUtil.checkData receives mData and the no-data
 * image, so the empty state is always refreshed.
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
import com.ixvitra.zdsh.entity.CouponItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.UserCenterMyCouponListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.ui.coupon.CouponCardActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class UserCenterCouponActivity extends BaseImageListActivity {

	private PullDownView				mPullDownView;
	private ListView					mListView;
	private UserCenterMyCouponListAdapter	mAdapter;
	/**
	 * The adapter and the click listener both hold this list by reference, so it must stay the
	 * same object. That is why loads append into it instead of replacing it.
	 */
	private List<CouponItem>				mData	= new ArrayList<CouponItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);

		// Creates mAdapter, which the load callback and the right-button handlers use.
		initPullDownView();

		getData();
	}

	private void getData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "userCouponList");
		params.put("id", AppHolder.getInstance().getUser().getId());

		Arad.http.post("http://www.shop-app.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);

				try {
					JsonNode data = HttpUtil.handleResult(t);
					// findValue searches the whole response tree for the first couponList field.
					// If node2pojo returns null, mData is left unchanged and the adapter gets the
					// list as it was.
					List<CouponItem> list = JsonUtil.node2pojo(data.findValue("couponList"),
							new TypeReference<ArrayList<CouponItem>>() {
							});
					if (list != null)
						mData.addAll(list);

					mAdapter.setData(mData);
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
				} catch (AradException e) {
					// An error whose message equals the code002 string is not shown as a toast.
					// The empty-state check still runs here, as on every other path.
					if (!e.getMessage().equals(UserCenterCouponActivity.this.getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(UserCenterCouponActivity.this, e.getMessage());
					}
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
				} catch (JsonProcessingException e1) {
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
					e1.printStackTrace();
				} catch (IOException e1) {
					UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure leaves mData as it was, so the empty-state image reflects
				// whatever was loaded before.
				MessageUtil.showLongToast(UserCenterCouponActivity.this,
						UserCenterCouponActivity.this.getResources().getString(R.string.getdata_error));
				UiUtil.checkData(mData, (ImageView) findViewById(R.id.nodata_img));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	private void initPullDownView() {
		mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);

		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		mAdapter = new UserCenterMyCouponListAdapter(this, mData, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(UserCenterCouponActivity.this, CouponCardActivity.class);
				// position is shifted down by one before indexing mData, so list position 1 opens
				// the coupon at mData.get(0).
				intent.putExtra("couponId", mData.get(position - 1).getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(UserCenterCouponActivity.this);
			}
		});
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
		return "我的优惠劵";
	}

	@Override
	protected boolean setActionBarRightButton(final TextView rightButton) {
		// Sets the starting label from the adapter's current edit flag before wiring up the click.
		changeRightbtnState(rightButton);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeRightbtnStateByClick(rightButton);
			}
		});

		return true;
	}

	// 右按钮可点击时的文字设置
	private void changeRightbtnState(TextView rightButton) {
		// The null branch covers a call made before initPullDownView has created the adapter. In
		// that case the label falls back to 编辑.
		if (mAdapter != null) {
			if (mAdapter.isEdit())
				rightButton.setText("完成");
			else
				rightButton.setText("编辑");
			mAdapter.notifyDataSetChanged();
		} else
			rightButton.setText("编辑");
	}

	// 点击后切换编辑状态并改变按钮文字
	private void changeRightbtnStateByClick(TextView rightButton) {
		// Flips the adapter's edit flag and sets the label to the opposite action.
		// notifyDataSetChanged then redraws the rows in the new mode. With no adapter yet, only
		// the label is reset.
		if (mAdapter != null) {
			if (mAdapter.isEdit()) {
				rightButton.setText("编辑");
				mAdapter.setEdit(false);
			} else {
				rightButton.setText("完成");
				mAdapter.setEdit(true);
			}
			mAdapter.notifyDataSetChanged();
		} else
			rightButton.setText("编辑");
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterCouponActivity.this);
			}
		});
		return true;
	}
}
