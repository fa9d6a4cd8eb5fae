/*
 * Shows one coupon voucher: it reads the coupon id from the launching intent, posts a
 * "couponVoucher" request, and fills an image, a code text and a title from the reply. onCreate
 * must call initView before loadData, because the request sends couponId and the callback writes
 * into the views that initView looks up. If the request or the result check fails, a long toast is
 * shown and the fields stay empty. The back button finishes the page and plays the exit animation.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * 优惠卡 页面
 * 
 * 
 */
public class CouponCardActivity extends MyActivity {

	private ImageView code_img;
	private TextView code_text;
	private TextView code_discraption;
	/**
	 * Holds the "couponId" intent extra, which is sent as the request's "id" parameter; it is null
	 * if the extra is absent.
	 */
	private String couponId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_card_activity);
		initView();
		loadData();
	}

	private void initView() {
		couponId = getIntent().getStringExtra("couponId");
		code_img = (ImageView) findViewById(R.id.coupon_card);
		code_text = (TextView) findViewById(R.id.coupon_code);
		code_discraption = (TextView) findViewById(R.id.coupon_code_discraption);

	}

	@Override
	protected String getActionBarTitle() {
		return "优惠券凭证";
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "couponVoucher");
		params.put("id", couponId);
		// userId is added only when AppHolder holds a user, so the request still goes out without
		// a logged-in user.
		if (AppHolder.getInstance().getUser() != null) {
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is hidden before parsing, so it closes even when handleResult throws.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					// The "ecode" field is appended to the site base as a relative path, and
					// default_img is passed as the default drawable.
					Arad.imageLoader.display("http://www.shop.example/" + node.get("ecode").asText(), code_img,
							R.drawable.default_img);
					code_text.setText(node.get("code").asText());
					code_discraption.setText(node.get("title").asText());
				} catch (AradException e) {
					MessageUtil.showLongToast(CouponCardActivity.this, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(CouponCardActivity.this, "数据获取失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(CouponCardActivity.this);
			}
		});
		return true;
	}
}
