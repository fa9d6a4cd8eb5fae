/*
 * Shows a search box plus hot-keyword tags fetched from the server for the current city, and opens
 * MallSearchResultActivity with the chosen text in the "keywords" extra. onCreate binds the views
 * before loadData runs, because the response callback fills keyword_layout, which initView looks
 * up. The server reply is parsed into mData, and showHotKeywords turns each entry into a clickable
 * tag. The keyboard search action, the search button and a tag click all start the result page the
 * same way, with the page-in animation.
 */
package com.ixvitra.zdsh.ui.mall;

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

public class MallSearchActivity extends MyActivity {
	/**
	 * Keywords from the server response; this code only appends to it, and showHotKeywords renders
	 * every entry it holds.
	 */
	private List<Keyword> mData = new ArrayList<Keyword>();
	private EditText mSearchEdit;
	private LineBreakLayout keyword_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		initView();
		loadData();
	}

	/**
	 * Posts act=preRetrieve with the current city's code; both the success and failure callbacks
	 * close the loading dialog.
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
		
		AjaxParams parame = new AjaxParams();
		parame.put("act", "preRetrieve");
		parame.put("city", AppHolder.getInstance().currentCity.getCode());
		
		Arad.http
		.post("http://www.shop-service.example/mobile.do", parame , new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(t);

				UiUtil.hideLoadingDialog(dialog);

				try {
					// The "key" node of the handled result is mapped to a Keyword list; an
					// AradException raised here is shown as a long toast, and JSON or IO errors
					// are only printed.
					List<Keyword> data = JsonUtil.node2pojo(
							HttpUtil.handleResult(t).findValue("key"),
							new TypeReference<ArrayList<Keyword>>() {
							});
					
					// Null data leaves mData unchanged, but showHotKeywords still runs over
					// whatever it already holds.
					if (data != null)
						mData.addAll(data);
					showHotKeywords();
					

				} catch (AradException e) {
					MessageUtil.showLongToast(MallSearchActivity.this,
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
				MessageUtil.showLongToast(MallSearchActivity.this, "数据获取失败");
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void showHotKeywords() {
		// Inflates one search_more_item per keyword and appends it to keyword_layout in list
		// order.
		for(int i=0;i<mData.size();i++){
			LayoutInflater fei = LayoutInflater.from(this);
			View view = fei.inflate(R.layout.search_more_item, null);
			final TextView textView = (TextView) view.findViewById(R.id.search_more_item_text);
			textView.setText(mData.get(i).getName());
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MallSearchActivity.this,
							MallSearchResultActivity.class);
					// Reads the tag's own label rather than indexing mData, so the click sends
					// exactly the text shown, under the same "keywords" key the result page reads.
					intent.putExtra("keywords", textView.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(MallSearchActivity.this);
					
				}
			});
			keyword_layout.addView(view);
		}
		
	}

	private void initView() {
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        
	        @Override
	            public boolean onEditorAction(TextView v, int actionId,
	                                            KeyEvent event) {
	                // Only the keyboard's search action is consumed; returning false for other
	                // actions leaves them to default handling.
	                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                	// 隐藏软键盘
	                	UiUtil.hideKeyBoard(MallSearchActivity.this);
	                	Intent intent = new Intent(MallSearchActivity.this,
	        					MallSearchResultActivity.class);
	        			intent.putExtra("keywords", mSearchEdit.getText().toString());
	        			startActivity(intent);
	        			AnimUtil.pageChangeInAnim(MallSearchActivity.this);
	        			
	                    return true;
	                }
	                return false;
	            }
    });
		
		findViewById(R.id.search_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// An empty box shows a prompt toast instead of opening the result page.
						if(mSearchEdit.getText().toString().equals("")){
							MessageUtil.showLongToast(MallSearchActivity.this, "请输入关键字");
						}else{
						// 隐藏软键盘
	                	UiUtil.hideKeyBoard(MallSearchActivity.this);
						Intent intent = new Intent(MallSearchActivity.this,
								MallSearchResultActivity.class);
						intent.putExtra("keywords", mSearchEdit.getText().toString());
						startActivity(intent);
						AnimUtil.pageChangeInAnim(MallSearchActivity.this);
						}
					}
				});
		keyword_layout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
	}
	

	@Override
	protected String getActionBarTitle() {
		return "搜索";
	}

	/**
	 * Wires the action-bar left button to finish this screen with the page-out animation, then
	 * returns true.
	 */
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				AnimUtil.pageChangeOutAnim(MallSearchActivity.this);
			}
		});

		return true;
	}

}
