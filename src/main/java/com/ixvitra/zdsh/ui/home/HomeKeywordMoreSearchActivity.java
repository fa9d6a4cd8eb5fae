/*
 * Shows the shared category list from AppHolder in a plain list screen with a fixed action bar
 * title. Its back button closes the screen with the page-out animation.
 */
package com.ixvitra.zdsh.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.adapter.KeywordSearchMoreListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;

/**
 * 首页更多分类
 * 
 */
public class HomeKeywordMoreSearchActivity extends MyActivity
{
	private ListView mListView;
	private KeywordSearchMoreListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_keyword_more_list_activity);
		initView();
	}

	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		// The adapter gets AppHolder.categories as it stands now. The search screen treats that
		// list as possibly null, since it may never have been loaded.
		mAdapter = new KeywordSearchMoreListAdapter(this, AppHolder.categories);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected String getActionBarTitle()
	{
		return "更多分类";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton)
	{
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(HomeKeywordMoreSearchActivity.this);
			}
		});
		return true;
	}
}
