/*
 * Collects a review of a delivery order and posts it with the order id to the server. The review
 * has free text, a whole-star rating, and flavor and speed satisfaction percentages. The rating
 * bar and seek bar listeners copy each control's value into a field as the user changes it. The
 * submit button runs checkInput on those fields and calls submitData only if all of them are set.
 * submitData shows a loading dialog that both callbacks close, and it ends the screen only when
 * the server result is accepted.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * 外卖点评
 */
public class WaiMaiCommentActivity extends WaiMaiMyActivity {
	private EditText et_content;//评价内容
	private RatingBar score_ratingBar;//商家评分
	/**
	 * Whole stars from 0 to 5, derived from the rating bar. It stays 0 until the user rates, and 0
	 * blocks submission.
	 */
	private int mStarNum = 0;//商家星数
	private SeekBar flavor_seekBar;//口味满意度
	private SeekBar speed_seekBar;//速度满意度
	private TextView flavor_level;//口味满意度
	private TextView speed_level;//速度满意度
	/**
	 * Like mSpeedLevel, this holds the raw seek bar progress. It starts at 0, and 0 fails
	 * checkInput, so a level of exactly zero can never be submitted.
	 */
	private int mFlavorLevel = 0;//口味满意度
	private int mSpeedLevel = 0;//速度满意度
	
	private Button submit_btn;//提交按钮
	private String orderId;//订单ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_comment_activity);
		// Read from the launching intent and sent unchanged. If the extra is absent, it is null.
		orderId = getIntent().getStringExtra("orderId");
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		et_content = (EditText)findViewById(R.id.comment_content);
		score_ratingBar = (RatingBar)findViewById(R.id.comment_star);
		flavor_seekBar = (SeekBar) findViewById(R.id.comment_flavor_seekbar);
		speed_seekBar = (SeekBar) findViewById(R.id.comment_speed_seekbar);
		flavor_level = (TextView) findViewById(R.id.comment_flavor_level);
		// Matches the initial level of 0, since no progress callback has fired yet.
		flavor_level.setText("0%");
		speed_level = (TextView) findViewById(R.id.comment_speed_level);
		speed_level.setText("0%");
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				if(checkInput(content)){
					submitData(content);
				}
			}
		});
		score_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				System.out.println(rating);
				// Rounds the rating up to a whole star, so 2.5 gives 3 and 0.5 gives 1. A value
				// outside 0 to 5 leaves mStarNum unchanged.
				if(rating == 0.0f) mStarNum = 0;
				else if(rating > 0.0f && rating <= 1.0f) mStarNum = 1;
				else if(rating > 1.0f && rating <= 2.0f) mStarNum = 2;
				else if(rating > 2.0f && rating <= 3.0f) mStarNum = 3;
				else if(rating > 3.0f && rating <= 4.0f) mStarNum = 4;
				else if(rating > 4.0f && rating <= 5.0f) mStarNum = 5;
			}
		});
		flavor_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is shown with a percent sign and stored unchanged, so progress 75 shows
				// "75%" and sends 75.
				flavor_level.setText(progress + "%");
				mFlavorLevel = progress;
			}
		});
		speed_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				speed_level.setText(progress + "%");
				mSpeedLevel = progress;
			}
		});
	}
	
	/**
	 * 检查输入
	 */
	private boolean checkInput(String content){
		boolean canGo = false;
		// Checks run in order, and only the first failure is shown as a toast. Only an exactly
		// empty string counts as missing text.
		if(content.equals("")){
			MessageUtil.showLongToast(this, "请输入评价内容");
		}else if(mStarNum == 0){
			MessageUtil.showLongToast(this, "请设置评分");
		}else if(mFlavorLevel == 0){
			MessageUtil.showLongToast(this, "请设置口味满意度");
		}else if(mSpeedLevel == 0){
			MessageUtil.showLongToast(this, "请设置速度满意度");
		}else{
			canGo = true;
		}
		return canGo;
	}

	/**
	 * 提交
	 * @param content 评价内容
	 */
	private void submitData(String content){
		// Kept final so both callbacks can close it.
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellCommentsAdd");
		params.put("orderId", orderId);
		// Numbers go out as decimal strings, so 4 stars becomes "4".
		params.put("flavor", mFlavorLevel + "");
		params.put("star", mStarNum +"");
		params.put("speed", mSpeedLevel + "");
		params.put("content", content);
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// Throws AradException when the server reports an error. Its message is shown,
					// and the screen stays open so the user can submit again.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(WaiMaiCommentActivity.this, "提交成功");
					finish();
				} catch (AradException e) {
					MessageUtil.showLongToast(WaiMaiCommentActivity.this, e.getMessage());
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(WaiMaiCommentActivity.this, "提交失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@Override
	protected String getActionBarTitle() {
		return "点评";
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is finished before the exit animation is applied.
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiCommentActivity.this);
			}
		});
		return true;
	}

}
