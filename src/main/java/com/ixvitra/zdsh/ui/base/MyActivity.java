/*
 * Supplies a default for every action bar hook of _MyActivity, so subclasses override only the
 * ones they use. IndexableListViewActivity, for example, overrides the title and back button and
 * returns true only after wiring the view it was given.
 */
package com.ixvitra.zdsh.ui.base;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Default hooks, as MyFragment has them: a null title leaves the title text unchanged, and every
 * false return makes _MyActivity.onResume hide that action bar item.
 */
public class MyActivity extends _MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		return false;
	}

	@Override
	protected String getActionBarTitle() {
		return null;
	}

	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		return false;
	}

	@Override
	protected boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox) {
		return false;
	}

	@Override
	protected boolean setActionBarRightButton2(TextView rightButton2) {
		return false;
	}

	@Override
	protected boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow) {
		return false;
	}

	/**
	 * Ignores the search text by default; it only matters in a subclass that also returns true
	 * from setActionBarSearch.
	 */
	@Override
	protected void doActionBarSearch(String searchText) {

	}

	@Override
	protected boolean setActionBarSearch(EditText mSeachEdit) {
		return false;
	}

}
