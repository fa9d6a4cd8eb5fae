/*
 * Base activity that locks portrait orientation, hides the action-bar home icon, installs a custom
 * action-bar layout and lets subclasses set up its controls through abstract hooks. onCreate looks
 * the controls up once and keeps them in fields. Each onResume then passes every control to its
 * hook, and the boolean returned decides visibility. Checking the search check box swaps the title
 * for the input field, and unchecking swaps them back. addProgressBar must run before hideView or
 * showView, which find the bar by its id.
 */
package com.ixvitra.zdsh.ui.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;

@SuppressLint("InlinedApi")
public abstract class _MyActivity extends BaseActivity {

	private TextView mTitle;
	private TextView mLeftButton, mRightButton, mRightButton2,mLeftTextWithArrow;
	private CheckBox mSeachBox,mRightCheckBox;
	private ImageView mBackButton;
	private EditText mSeachEdit;
	private LinearLayout mSeachLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The custom view has to be set and enabled here, before getCustomView below can return it
		// for the lookups.
		getSupportActionBar().setCustomView(R.layout.actionbar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// 去掉icon
		View home = findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.home);
		((View) home.getParent()).setVisibility(View.GONE);

		View view = getSupportActionBar().getCustomView();
		mTitle = (TextView) view.findViewById(R.id.actionbar_title);
		mLeftButton = (TextView) view.findViewById(R.id.actionbar_text_left);
		// Unlike the other controls, this is searched across the whole activity window, not only
		// inside the custom view.
		mBackButton = (ImageView) findViewById(R.id.actionbar_button_left);
		mRightButton = (TextView) view.findViewById(R.id.actionbar_button_right);
		mRightButton2 = (TextView) view.findViewById(R.id.actionbar_button_right_2);
		mRightCheckBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_right);
		mLeftTextWithArrow = (TextView) view.findViewById(R.id.actionbar_text_witharrow);
		mSeachLayout = (LinearLayout) view.findViewById(R.id.actionbar_seachlayout);
		mSeachEdit = (EditText) view.findViewById(R.id.actionbar_edit_seach);
		mSeachBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_seach);
		// Search mode is driven only by this check box's state; the two private helpers below keep
		// the title, arrow text and input field in step.
		mSeachBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showSearchEditTextBar();
				} else {
					hideSearchEditTextBar();
				}
			}
		});
	}

	/**
	 * Each boolean hook gets its control to fill in; a false return hides the back, right, second
	 * right and check-box controls in onResume, while a true return shows the arrow text and
	 * search layout.
	 */
	protected abstract boolean setActionBarBackButton(ImageView leftButton);

	/**
	 * get title
	 * 
	 * @return title string
	 */
	protected abstract String getActionBarTitle();

	protected abstract boolean setActionBarRightButton(TextView rightButton);
	
	protected abstract boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox);

	protected abstract boolean setActionBarRightButton2(TextView rightButton2);
	
	protected abstract boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow);

	/**
	 * 具体搜索功能函数在这里定义
	 * 
	 * @param searchText
	 *            搜索的字符串
	 */
	protected abstract void doActionBarSearch(String searchText);

	/**
	 * 设置初始化状态是否隐藏
	 */
	protected abstract boolean setActionBarSearch(EditText mSeachEdit);

	@Override
	protected void onResume() {
		super.onResume();
		// The hook is called twice here; a null result leaves the current title, for example one
		// set through setActionBarTitle.
		if (mTitle != null && getActionBarTitle() != null) {
			mTitle.setText(getActionBarTitle());
		}

		// onResume runs on every return to the activity, but it only ever sets these controls to
		// GONE, so once hidden they stay hidden even if the hook later returns true.
		if (!setActionBarBackButton(mBackButton)) {
			mBackButton.setVisibility(View.GONE);
		}

		if (!setActionBarRightButton(mRightButton)) {
			mRightButton.setVisibility(View.GONE);
		}

		if (!setActionBarRightButton2(mRightButton2)) {
			mRightButton2.setVisibility(View.GONE);
		}
		
		// Reversed sense: true shows the arrow text and search layout, while false leaves them as
		// the layout declares them.
		if (setActionBarLeftTextWithArrow(mLeftTextWithArrow)) {
			mLeftTextWithArrow.setVisibility(View.VISIBLE);
		}

		if (setActionBarSearch(mSeachEdit)) {
			mSeachLayout.setVisibility(View.VISIBLE);
		}
		
		if (!setActionBarRightCheckBox(mRightCheckBox)) {
			mRightCheckBox.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 设置标题栏title
	 * 
	 * @param titleStr
	 *            传入参数String
	 */
	protected void setActionBarTitle(String titleStr) {
		// Sets the text right away; the next onResume replaces it if getActionBarTitle returns
		// non-null.
		mTitle.setText(titleStr);
	}

	@Override
	public void onBackPressed() {
		// The exit animation is started only after finish has been called.
		super.onBackPressed();
		finish();
		AnimUtil.pageChangeOutAnim(this);
	}

	/**
	 * 显示搜索栏输入框
	 */
	private void showSearchEditTextBar() {
		mSeachEdit.setVisibility(View.VISIBLE);
		mSeachBox.setText("\u53d6\u6d88");
		// Resource 0 removes the search icon background, so only the text label shows while the
		// input is open.
		mSeachBox.setBackgroundResource(0);
		mTitle.setVisibility(View.GONE);
		mLeftTextWithArrow.setVisibility(View.GONE);
	}

	/**
	 * 取消显示搜索栏输入框，并重新显示标题栏
	 */
	private void hideSearchEditTextBar() {
		mSeachBox.setText("");
		mSeachBox.setBackgroundResource(R.drawable.actionbar_search);
		mTitle.setVisibility(View.VISIBLE);
		// The arrow text comes back only if it holds text, so an empty arrow label stays hidden
		// after search closes.
		if (!mLeftTextWithArrow.getText().equals("")) {
			mLeftTextWithArrow.setVisibility(View.VISIBLE);
		}
		mSeachEdit.setVisibility(View.GONE);
	}

	/**
	 * 通过代码添加ProgressBar
	 */
	public void addProgressBar() {

		ProgressBar pb = new ProgressBar(this);
		pb.setId(R.id.root_progress);
		// Centred in the decor view with wrap-content size.
		LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		pb.setLayoutParams(param);
		// Added beside the content, not inside it, so hideView does not hide it too.
		((ViewGroup) getWindow().getDecorView()).addView(pb, param);
	}

	/**
	 * 隐藏页面的内容，并显示ProgressBar
	 */
	public void hideView() {
		// INVISIBLE keeps the content's layout space while the bar is shown; if addProgressBar has
		// not run, the root_progress lookup finds no view.
		getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
		getWindow().getDecorView().findViewById(R.id.root_progress).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示页面的内容，并隐藏ProgressBar
	 */
	public void showView() {
		// Reverses hideView and has the same need for addProgressBar to have run first.
		getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.VISIBLE);
		getWindow().getDecorView().findViewById(R.id.root_progress).setVisibility(View.INVISIBLE);
	}
}
