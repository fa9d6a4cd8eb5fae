/*
 * Shows a search screen that loads hot keywords for the current city from the server and lays them
 * out as tappable labels, then opens HomeSearchResultActivity with the chosen text. onCreate
 * builds the views and listeners in initView before loadData starts the request, so the keyword
 * layout exists when the reply arrives. The reply is parsed into mData, and showHotKeywords turns
 * each entry into one label. Every search path, whether typed or tapped, passes the query as the
 * "keywords" extra.
 */
package com.ixvitra.zdsh.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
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

public class HomeSearchActivity extends MyActivity {
	private AutoCompleteTextView autoCompleteTextView;
	private EditText mSearchEdit;
	private LineBreakLayout keyword_layout;
	/**
	 * Hot keywords from the server: loadData appends to this list, and showHotKeywords reads all
	 * of it.
	 */
	private List<Keyword> mData = new ArrayList<Keyword>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// initView must run first, because showHotKeywords, called from the request callback, adds
		// views to keyword_layout, which initView assigns.
		initView();
		loadData();
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(HomeSearchActivity.this,
				"正在加载");
		// The request names the preRetrieve action and the code of the city held in AppHolder, so
		// the keywords returned depend on the selected city.
		AjaxParams params = new AjaxParams();
		params.put("act", "preRetrieve");
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		Arad.http.post("http://www.shopserver.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The loading dialog is closed here and in onFailure, so it is dismissed on both
				// the success and the failure path.
				UiUtil.hideLoadingDialog(dialog);

				try {
					// handleResult returns the parsed reply or throws AradException, whose message
					// is shown as a toast; the "key" value is then mapped to a list of Keyword. A
					// JSON or IO error is only printed, which leaves mData unchanged and adds no
					// labels.
					JsonNode node = HttpUtil.handleResult(t)
							.findValue("key");
					List<Keyword> data = JsonUtil.node2pojo(node,
							new TypeReference<ArrayList<Keyword>>() {
							});
					// A null list adds nothing, but showHotKeywords still runs over whatever mData
					// already holds.
					if (data != null)
						mData.addAll(data);
					showHotKeywords();
				} catch (AradException e) {
					MessageUtil.showLongToast(HomeSearchActivity.this,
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
				MessageUtil.showLongToast(HomeSearchActivity.this, "数据获取失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	private void showHotKeywords() {
		// Adds one label per entry of mData, in list order, and keeps any children keyword_layout
		// already has.
		for (int i = 0; i < mData.size(); i++) {
			final View view = LayoutInflater.from(HomeSearchActivity.this)
					.inflate(R.layout.search_more_item, null);

			final TextView textView = (TextView) view
					.findViewById(R.id.search_more_item_text);
			textView.setText(mData.get(i).getName());
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeSearchActivity.this,
							HomeSearchResultActivity.class);
					// The query is read from the label text when it is clicked, and that text is
					// the keyword name set above.
					intent.putExtra("keywords", textView.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(HomeSearchActivity.this);
				}
			});

			keyword_layout.addView(view);
		}
	}

	private void initView() {
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning true consumes the search action, and any other action returns
						// false so the editor's default handling still applies. Unlike the button,
						// this path sends the text without checking whether it is empty.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							UiUtil.hideKeyBoard(HomeSearchActivity.this);
							Intent intent = new Intent(HomeSearchActivity.this,
									HomeSearchResultActivity.class);
							intent.putExtra("keywords", mSearchEdit.getText()
									.toString());

							startActivity(intent);
							AnimUtil.pageChangeInAnim(HomeSearchActivity.this);
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.search_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only an exactly empty string is rejected, so text made only of spaces
						// still starts a search.
						if (mSearchEdit.getText().toString().equals("")) {
							MessageUtil.showLongToast(HomeSearchActivity.this,
									"请输入关键字");
							return;
						}
						UiUtil.hideKeyBoard(HomeSearchActivity.this);
						Intent intent = new Intent(HomeSearchActivity.this,
								HomeSearchResultActivity.class);
						intent.putExtra("keywords", mSearchEdit.getText()
								.toString());
						startActivity(intent);
						AnimUtil.pageChangeInAnim(HomeSearchActivity.this);
					}
				});

		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompletTextView);
		// The field starts hidden, and its suggestions are set up under the "search_history" key,
		// which is the same key that saveSearchHistory writes to below.
		autoCompleteTextView.setVisibility(View.GONE);
		UiUtil.initAutoComplete(HomeSearchActivity.this, "search_history",
				autoCompleteTextView);

		autoCompleteTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 保存历史搜索记录
							UiUtil.saveSearchHistory(HomeSearchActivity.this,
									"search_history", autoCompleteTextView);
							// The query is stored before the result screen opens, so the history
							// includes this search.
							UiUtil.hideKeyBoard(HomeSearchActivity.this);

							Intent intent = new Intent(HomeSearchActivity.this,
									HomeSearchResultActivity.class);
							intent.putExtra("keywords", autoCompleteTextView.getText()
									.toString());
							startActivity(intent);
							AnimUtil.pageChangeInAnim(HomeSearchActivity.this);
							return true;
						}
						return false;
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
				// finish closes this screen before the exit animation is applied.
				finish();
				AnimUtil.pageChangeOutAnim(HomeSearchActivity.this);
			}
		});
		return true;
	}
}
