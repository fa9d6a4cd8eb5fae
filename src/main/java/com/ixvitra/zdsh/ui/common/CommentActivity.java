/*
 * Collects a star rating, two satisfaction percentages and review text, then posts them to the
 * shop API as the "comment" action. The intent supplies id, type and state, and type decides
 * whether id is sent as partnerId ("1") or orderId ("2"). The rating bar and seek bar listeners
 * keep mStarNum, mServeLevel and mEnvirLevel current. The submit button sends only after
 * checkInput accepts all four inputs. A loading dialog covers the request and both callbacks hide
 * it, and the screen closes only when HttpUtil.handleResult accepts the reply.
 */
package com.ixvitra.zdsh.ui.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * 评论
 * 
 */
public class CommentActivity extends MyActivity implements OnClickListener {

	private RatingBar score_ratingBar; // 评分
	private SeekBar serve_seekBar; // 服务满意度
	private SeekBar envir_seekBar; // 环境满意度
	private TextView serve_level; // 服务满意度数字
	private TextView envir_level; // 环境满意度数字
	private EditText et_content; // 评论内容
	private Button submit_btn; // 提交

	private String id; // 门店或订单ID
	/**
	 * Whole stars from 0 to 5, where 0 means the user has not rated yet and blocks submission.
	 */
	private int mStarNum = 0; // 几颗星
	private int mServeLevel = 0; // 服务满意度
	private int mEnvirLevel = 0; // 环境满意度
	private String mType;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		id = getIntent().getStringExtra("id");
		mType = getIntent().getStringExtra("type");
		state = getIntent().getStringExtra("state");

		initView();
	}

	private void initView() {
		et_content = (EditText) findViewById(R.id.comment_content);
		score_ratingBar = (RatingBar) findViewById(R.id.comment_star);
		serve_seekBar = (SeekBar) findViewById(R.id.comment_serve_seekbar);
		envir_seekBar = (SeekBar) findViewById(R.id.comment_envir_seekbar);
		serve_level = (TextView) findViewById(R.id.comment_serve_level);
		serve_level.setText("0%");
		envir_level = (TextView) findViewById(R.id.comment_envir_level);
		envir_level.setText("0%");
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				if (checkInput(content)) {
					submitData(content);
				}
			}
		});
		score_ratingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						System.out.println(rating);
						// Fractional ratings round up to the next whole star: 2.5 becomes 3 and
						// 0.5 becomes 1. A rating above 5 matches no branch and leaves mStarNum
						// unchanged.
						if (rating == 0) {
							mStarNum = 0;
						} else if (rating > 0 && rating <= 1) {
							mStarNum = 1;
						} else if (rating > 1 && rating <= 2) {
							mStarNum = 2;
						} else if (rating > 2 && rating <= 3) {
							mStarNum = 3;
						} else if (rating > 3 && rating <= 4) {
							mStarNum = 4;
						} else if (rating > 4 && rating <= 5) {
							mStarNum = 5;
						}
					}
				});
		serve_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The seek bar progress is used directly as the percentage, so the label and the
				// value sent as "service" always agree.
				serve_level.setText(progress + "%");
				mServeLevel = progress;
			}
		});
		envir_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				envir_level.setText(progress + "%");
				mEnvirLevel = progress;
			}
		});
	}

	private boolean checkInput(String content) {
		boolean flag = false;
		// Checks run in order and only the first failing one shows a toast. A slider left at 0
		// counts as unset, so 0% satisfaction can never be submitted.
		if (content.equals("")) {
			MessageUtil.showLongToast(CommentActivity.this, "请输入评价内容");
		} else if (mStarNum == 0) {
			MessageUtil.showLongToast(CommentActivity.this, "请设置评分");
		} else if (mServeLevel == 0) {
			MessageUtil.showLongToast(CommentActivity.this, "请设置服务满意度");
		} else if (mEnvirLevel == 0) {
			MessageUtil.showLongToast(CommentActivity.this, "请设置环境满意度");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 提交评论
	 * 
	 * @param content
	 */
	private void submitData(String content) {
		final Dialog dialog = UiUtil.showLoadingDialog(CommentActivity.this,
				"正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "comment");
		// Only type "1" or "2" attaches the id, each under its own key. Any other type sends no id
		// at all.
		if (mType.equals("1")) {
			params.put("partnerId", id);
		}
		if (mType.equals("2")) {
			params.put("orderId", id);
		}
		// The current user's id from AppHolder goes with every comment, so a user must be held
		// there before submitting.
		params.put("userId", AppHolder.getInstance().getUser().getId());
		params.put("content", content);
		// Numbers are sent as strings by concatenation, e.g. 4 stars becomes "4".
		params.put("grade", mStarNum + "");
		params.put("environment", mEnvirLevel + "");
		params.put("type", mType);
		params.put("state", state);
		params.put("service", mServeLevel + "");
		Arad.http.post("http://api.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						Log.d(t);
						try {
							// handleResult throws AradException when the server rejects the reply.
							// The catch shows the server's message and keeps the screen open, so
							// the user can edit the comment and submit again.
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(CommentActivity.this,
									"提交成功");
							finish();
						} catch (AradException e) {
							MessageUtil.showLongToast(CommentActivity.this,
									e.getMessage());
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The dialog is hidden before the toast, so it never stays up after a
						// network failure.
						UiUtil.hideLoadingDialog(dialog);
						MessageUtil.showLongToast(CommentActivity.this, "提交失败");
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

		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity finishes first, then the exit animation is applied to the
				// transition.
				finish();
				AnimUtil.pageChangeOutAnim(CommentActivity.this);
			}
		});

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_content:
			// 点击输入框 隐藏软键盘
			UiUtil.hideKeyBoard(CommentActivity.this);
			break;

		default:
			break;
		}
	}
}
