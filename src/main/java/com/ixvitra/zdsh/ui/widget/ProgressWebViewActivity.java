/*
 * Shows a web page with a progress bar driven by page load progress, takes the title and address
 * from the intent extras, and closes with the exit animation from the back button.
 */
package com.ixvitra.zdsh.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.base.MyActivity;

/**
 * 带进度条的网页页面。extras："title" 标题，"url" 网页地址（可能没有）
 */
public class ProgressWebViewActivity extends MyActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_webview_activity);
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progress);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar shows while a page loads and hides once progress reaches 100, so it
				// comes back when a new link starts loading.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			// With no address the page stays blank, so the bar is hidden rather than left at zero.
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getActionBarTitle() {
		// Returns null when the caller sent no title.
		return getIntent().getStringExtra("title");
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit animation is set right after finish so it replaces the default
				// transition for this close.
				finish();
				AnimUtil.pageChangeOutAnim(ProgressWebViewActivity.this);
			}
		});
		// Returning true tells the base class this back button is in use.
		return true;
	}
}
