/*
 * Hosts a shop page with two top tabs, each backed by a fragment that is created the first time
 * its tab opens and then kept in one shared content container. Switching tabs hides the fragment
 * shown last and shows the chosen one, in one animated transaction. The id, title, isPay and
 * sendPrice extras are read once and passed to the fragment factories. initFirstTab runs before
 * the checked-change listener is attached, so checking the left tab there never reaches tabChange.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;

public class WaiMaiShopActivity extends WaiMaiMyActivity{

	protected RadioGroup tab_parent;
	protected RadioButton tab_left;
	protected RadioButton tab_right;
	
	private WaiMaiDingCanFragment dingCanFragment;
	private WaiMaiCantingIntroFragment introFragment;
	
	private String mId;
	private String mTitle;
	private String isPay;
	private double sendPrice;

	/**
	 * Shared by tabChange, initFirstTab and replaceFragment; replaceFragment commits it, so a
	 * fresh transaction must be begun before each call.
	 */
	private FragmentTransaction ft;

	/**
	 * The fragment now visible; it is null only before the first tab is shown, so that first
	 * transaction hides nothing.
	 */
	private Fragment lastshowFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_shop_activity);
		// Tabs restored with a recreated page are taken away; initView adds and shows them anew.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : getSupportFragmentManager().getFragments())
				if (fragment != null)
					restored.remove(fragment);
			restored.commit();
		}
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void initView() {
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		isPay = getIntent().getStringExtra("isPay");
		// Falls back to 0 when the caller sends no sendPrice extra.
		sendPrice = getIntent().getDoubleExtra("sendPrice", 0);
		tab_parent = (RadioGroup)findViewById(R.id.top_tab_parent);
		tab_left = (RadioButton)findViewById(R.id.top_tab_left);
		tab_right = (RadioButton)findViewById(R.id.top_tab_right);
		
		initFirstTab();
		tab_parent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.top_tab_left:
					tabChange(dingCanFragment,1);
					break;

				case R.id.top_tab_right:
					tabChange(introFragment,2);
					break;
				}
			}
		});
		
	}
	
	private void tabChange(Fragment fragment,int position) {
		ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_bottom_in,R.anim.push_bottom_out);
		// The new fragment is stored in its field, so a later switch to the same tab finds it
		// non-null and only shows it instead of adding a second copy.
		if (fragment == null) {
			// 如果fragment为空，则创建一个并添加到界面上
			switch (position) {
			case 1:
				dingCanFragment = WaiMaiDingCanFragment.newInstance(mId,mTitle,isPay,sendPrice);
				fragment = dingCanFragment;
				ft.add(R.id.base_contentLayout, dingCanFragment);
				break;

			case 2:
				introFragment = WaiMaiCantingIntroFragment.newInstance(mId,mTitle);
				fragment = introFragment;
				ft.add(R.id.base_contentLayout, introFragment);
				break;

			}

		} 
		replaceFragment(fragment);
	
	}
	
	/**
	 * Fragments are only hidden, never removed, so each tab keeps its state while the other is
	 * shown.
	 */
	private void replaceFragment(Fragment fragment) {
		if(lastshowFragment!=null){
			ft.hide(lastshowFragment);
		}		
		ft.show(fragment);
		lastshowFragment = fragment;
		ft.commit();
	}
	
	/**
	 * 第一次进入或初始化
	 */
	private void initFirstTab(){
		// Stored in the field so that later selecting the left tab reuses this instance rather
		// than creating one.
		dingCanFragment = WaiMaiDingCanFragment.newInstance(mId,mTitle,isPay,sendPrice);
		tab_left.setChecked(true);
		ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.base_contentLayout, dingCanFragment);
		replaceFragment(dingCanFragment);
	}
}
