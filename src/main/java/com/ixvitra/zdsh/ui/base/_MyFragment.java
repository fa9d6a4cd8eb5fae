/*
 * Fragment base that, when it is the top-level fragment in a MyActivity whose own
 * getActionBarTitle returns null, installs the custom action-bar layout on that activity and
 * configures it through abstract hooks. onActivityCreated stores the controls in fields only in
 * that case; otherwise the fields stay null and onResume returns at once. On each resume every
 * control goes to its hook, and the boolean returned decides its visibility. Compared with
 * _MyActivity it also handles the left text button and an address search button. The search check
 * box toggles between the title and the input field.
 */
package com.ixvitra.zdsh.ui.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.base.BaseFragment;
import com.ixvitra.zdsh.R;

public abstract class _MyFragment extends BaseFragment {
	private TextView mTitle;
	private TextView mLeftButton,mLeftTextWithArrow;
	private CheckBox mRightCheckBox;
	private TextView mRightButton, mRightButton2, mSeachAdrress;
	private CheckBox mSeachBox;
	private ImageView mBackButton;
	private EditText mSeachEdit;
	private LinearLayout mSeachLayout;

	@SuppressLint("InlinedApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The instanceof test runs before any cast, so a host that is not a MyActivity skips setup
		// and leaves every field null.
		FragmentActivity activity = getActivity();
		// 只有外层的主Fragment，并且MyActivity中没有定义ActionBar的才执行初始化操作。
		// 后面的Fragment使用该Fragment以及继承的Fragment的，则自动不再重复加载ActionBar
		if (getParentFragment() == null && activity instanceof MyActivity && ((MyActivity) activity).getActionBarTitle() == null) {
			((MyActivity) activity).getSupportActionBar().setCustomView(R.layout.actionbar);
			((MyActivity) activity).getSupportActionBar().setDisplayShowCustomEnabled(true);

			// 去掉icon
			View home = activity.findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.home);
			((View) home.getParent()).setVisibility(View.GONE);

			// All controls, including the back button, are looked up inside the host's custom
			// action-bar view.
			View view = ((BaseActivity) activity).getSupportActionBar().getCustomView();
			mTitle = (TextView) view.findViewById(R.id.actionbar_title);
			mLeftButton = (TextView) view.findViewById(R.id.actionbar_text_left);
			mBackButton = (ImageView) view.findViewById(R.id.actionbar_button_left);
			mRightButton = (TextView) view.findViewById(R.id.actionbar_button_right);
			mRightButton2 = (TextView) view.findViewById(R.id.actionbar_button_right_2);
			mLeftTextWithArrow = (TextView) view.findViewById(R.id.actionbar_text_witharrow);
			mSeachLayout = (LinearLayout) view.findViewById(R.id.actionbar_seachlayout);
			mSeachEdit = (EditText) view.findViewById(R.id.actionbar_edit_seach);
			
			mRightCheckBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_right);
			mSeachBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_seach);
			// Only the fragment that set up the bar handles the search toggle, since only it has
			// these fields set.
			mSeachBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						showSearchEditTextBar();
					} else {
						hideSearchEditTextBar();
					}
				}
			});
			// This address button is looked up only here, not in _MyActivity.
			mSeachAdrress = (TextView)view.findViewById(R.id.actionbar_address_seach);
		}
	}
	
	/**
	 * 具体搜索功能函数在这里定义
	 * @param searchText 搜索的字符串
	 */
	protected abstract void doActionBarSearch(String searchText) ;

	/**
	 * get title
	 * 
	 * @return title string
	 */
	protected abstract String getActionBarTitle();

	/**
	 * A false return hides the left, right, back, second right and check-box controls in onResume;
	 * for the arrow text, search layout and address button a true return shows them instead.
	 */
	protected abstract boolean setActionBarLeftButton(TextView leftButton);

	protected abstract boolean setActionBarRightButton(TextView rightButton);

	protected abstract boolean setActionBarBackButton(ImageView leftButton);

	protected abstract boolean setActionBarRightButton2(TextView rightButton2);

	protected abstract boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox);

	protected abstract boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow);

	/** 设置初始化状态是否隐藏
	 */
protected abstract boolean setActionBarSearch(EditText mSeachEdit);

/** 设置是否显示地址搜索按钮
 */
protected abstract boolean setActionBarSearchAddress(TextView addressButton);
	
	/**
	 * 显示搜索栏输入框
	 */
	private void showSearchEditTextBar() {
		// Hides the title and arrow text so the input field takes their place in the bar.
		mSeachEdit.setVisibility(View.VISIBLE);
		mSeachBox.setText("\u53d6\u6d88");
		mSeachBox.setBackgroundResource(0);
		mTitle.setVisibility(View.GONE);
		mLeftTextWithArrow.setVisibility(View.GONE);
	}

	/**
	 * 取消显示搜索栏输入框，并重新显示标题栏
	 */
	private void hideSearchEditTextBar() {
		// Unlike the activity version, this hides the input field first and then restores the
		// search icon, the title and, if it holds text, the arrow label.
		mSeachEdit.setVisibility(View.GONE);
		mSeachBox.setText("");
		mSeachBox.setBackgroundResource(R.drawable.actionbar_search);
		mTitle.setVisibility(View.VISIBLE);
		if (!mLeftTextWithArrow.getText().equals("")) {
			mLeftTextWithArrow.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mTitle is null when this fragment did not set up the action bar; then there is nothing
		// here to set.
		if (mTitle == null)
			return;
		// After the early return mTitle is set, so only a null hook result keeps the current
		// title.
		if (mTitle != null && getActionBarTitle() != null) {
			mTitle.setText(getActionBarTitle());
		}

		// These hooks only ever hide their control, so a control hidden on one resume stays hidden
		// even if the hook later returns true.
		if ( ! setActionBarLeftButton(mLeftButton) ) {
			mLeftButton.setVisibility(View.GONE);
		}

		if ( ! setActionBarBackButton(mBackButton) ) {
			mBackButton.setVisibility(View.GONE);
		}

		if ( ! setActionBarRightButton(mRightButton) ) {
			mRightButton.setVisibility(View.GONE);
		}

		if ( ! setActionBarRightButton2(mRightButton2) ) {
			mRightButton2.setVisibility(View.GONE);
		}
		
		// True shows the arrow text; false leaves it as the layout or the search toggle last left
		// it.
		if (setActionBarLeftTextWithArrow(mLeftTextWithArrow)) {
			mLeftTextWithArrow.setVisibility(View.VISIBLE);
		}

		if (setActionBarSearch(mSeachEdit)) {
			mSeachLayout.setVisibility(View.VISIBLE);
		}
		
		if (!setActionBarRightCheckBox(mRightCheckBox)) {
			mRightCheckBox.setVisibility(View.GONE);
		}
		
		// True shows the address button; false leaves it as the layout declares it.
		if (setActionBarSearchAddress(mSeachAdrress)) {
			mSeachAdrress.setVisibility(View.VISIBLE);
		}
	}
	
}
