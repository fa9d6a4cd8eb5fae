/*
 * Shows a coupon search screen. On creation it fetches the current city's hot keywords from the
 * server and lays each one out as a tappable label in a wrapping layout. Tapping a label, pressing
 * the keyboard's search action or pressing the search button opens CouponSearchResultActivity with
 * the text in the "keywords" extra. mData is filled only by the response callback, which then
 * builds the label views from it.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.ixvitra.zdsh.entity.Keyword;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.widget.LineBreakLayout;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CouponSearchActivity extends MyActivity {

	private EditText mSearchEdit;
	private LineBreakLayout keyword_layout;
	/**
	 * Hot keywords from the preRetrieve response; it is only ever appended to.
	 */
	private List<Keyword> mData = new ArrayList<Keyword>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// initView runs first so keyword_layout and the listeners are in place before the
		// asynchronous response adds label views.
		initView();
		loadData();
	}

	/**
	 * Posts act=preRetrieve with the current city code and shows a loading dialog until the reply
	 * arrives. The reply's "key" array becomes the hot keyword labels.
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this,
				"正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "preRetrieve");
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		Arad.http.post("http://www.api.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is dismissed before parsing so it closes even when the result turns
				// out to be an error.
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode jsonNode = HttpUtil.handleResult(t);
					List<Keyword> data = JsonUtil.node2pojo(
							jsonNode.findValue("key"), new TypeReference<ArrayList<Keyword>>() {
							});
					// When parsing gives null, nothing is added, but showHotKeywords still runs
					// over the existing list.
					if (data != null)
						mData.addAll(data);
					showHotKeywords();
				} catch (AradException e) {
					// An AradException from handleResult carries a message that is shown to the
					// user; JSON and IO errors below are only printed, leaving no labels.
					MessageUtil.showLongToast(CouponSearchActivity.this,
							e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(CouponSearchActivity.this,
						"数据获取失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Inflates one search_more_item per keyword and appends it to keyword_layout; a click sends
	 * that label's own text as the search keywords.
	 */
	private void showHotKeywords() {
		for (int i = 0; i < mData.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.search_more_item, null);
			final TextView textView = (TextView) view
					.findViewById(R.id.search_more_item_text);
			textView.setText(mData.get(i).getName());
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CouponSearchActivity.this,
							CouponSearchResultActivity.class);
					intent.putExtra("keywords", textView.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(CouponSearchActivity.this);
				}
			});
			keyword_layout.addView(view);
		}
	}

	private void initView() {
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled, and returning false lets other
				// actions take their default path. Unlike the button, this path sends the text
				// even when it is empty.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					UiUtil.hideKeyBoard(CouponSearchActivity.this);
					Intent intent = new Intent(CouponSearchActivity.this,
							CouponSearchResultActivity.class);
					intent.putExtra("keywords", mSearchEdit.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(CouponSearchActivity.this);
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box shows a prompt instead of opening the results screen.
				if (mSearchEdit.getText().toString().equals("")) {
					MessageUtil.showLongToast(CouponSearchActivity.this, "请输入关键字");
				} else {
					UiUtil.hideKeyBoard(CouponSearchActivity.this);
					Intent intent = new Intent(CouponSearchActivity.this,
							CouponSearchResultActivity.class);
					intent.putExtra("keywords", mSearchEdit.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(CouponSearchActivity.this);
				}

			}
		});
		keyword_layout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
	}

	@Override
	protected String getActionBarTitle() {
		return "搜索";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the screen with the page-out animation, the counterpart of the
				// page-in animation used when results open.
				finish();
				AnimUtil.pageChangeOutAnim(CouponSearchActivity.this);
			}
		});
		return true;
	}

}
