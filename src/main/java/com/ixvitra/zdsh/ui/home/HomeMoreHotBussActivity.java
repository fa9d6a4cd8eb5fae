/*
 * Shows the shared area list from AppHolder in a plain list screen with dividers and a fixed
 * action bar title. Its back button closes the screen with the page-out animation.
 */
package com.ixvitra.zdsh.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.adapter.HotBussMoreListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;

public class HomeMoreHotBussActivity extends MyActivity
{
	private ListView mListView;
	private HotBussMoreListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_hotbuss_more_list_activity);
		initView();
	}

	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));
		// The adapter gets AppHolder.areas as it stands now. The search screen treats that list as
		// possibly null, since it may never have been loaded.
		mAdapter = new HotBussMoreListAdapter(this,AppHolder.areas);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected String getActionBarTitle()
	{
		return "热门商圈";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton)
	{
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(HomeMoreHotBussActivity.this);
			}
		});
		return true;
	}
}
