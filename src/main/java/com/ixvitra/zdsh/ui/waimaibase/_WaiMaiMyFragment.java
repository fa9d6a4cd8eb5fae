/*
 * Fragment counterpart of _WaiMaiMyActivity that takes over the host activity's action bar and
 * adds a left text button and a search-address view to the same set of hooks. Setup in
 * onActivityCreated happens only for a fragment with no parent fragment, hosted by a
 * WaiMaiMyActivity whose own getActionBarTitle returns null; otherwise every widget field stays
 * null. onResume then either returns early or asks each hook whether its widget is used, hiding or
 * showing it by the result. The search checkbox swaps the title for a search field, as in the
 * activity.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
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

public abstract class _WaiMaiMyFragment extends BaseFragment {

  private TextView mTitle;
  private TextView mLeftButton;
  private ImageView mBackButton;
  private TextView mRightButton;
  private TextView mRightButton2;
  private CheckBox mRightCheckBox;
  private TextView mLeftTextWithArrow;
  private TextView mSeachAdrress;
  private CheckBox mSeachBox;
  private EditText mSeachEdit;
  private LinearLayout mSeachLayout;
  
  protected abstract String getActionBarTitle();
  protected abstract boolean setActionBarLeftButton(TextView leftButton);
  protected abstract boolean setActionBarBackButton(ImageView leftButton);
  protected abstract boolean setActionBarRightButton(TextView rightButton);
  protected abstract boolean setActionBarRightButton2(TextView rightButton2);
  protected abstract boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox);
  protected abstract boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow);
  protected abstract void doActionBarSearch(String keyword);
  protected abstract boolean setActionBarSearch(EditText mSeachEdit);
  protected abstract boolean setActionBarSearchAddress(TextView mSeachAddress);

  @SuppressLint("InlinedApi")
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FragmentActivity parent = getActivity();
    // All three conditions must hold; a nested fragment, another host type or a host that supplies
    // its own title leaves the bar untouched. Example: a top-level fragment in a WaiMaiMyActivity
    // whose title is null installs the layout.
    if ((this.getParentFragment() == null) && (parent instanceof WaiMaiMyActivity) && (((WaiMaiMyActivity) parent).getActionBarTitle() == null)) {
      ((WaiMaiMyActivity) parent).getSupportActionBar().setCustomView(R.layout.waimai_actionbar);
      ((WaiMaiMyActivity) parent).getSupportActionBar().setDisplayShowCustomEnabled(true);
      
      // 隐藏系统默认的 home 图标区域
      View homeIcon = parent.findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.home);
      ((View) homeIcon.getParent()).setVisibility(View.GONE);
      
      // Widgets are found in the custom view just installed, so setCustomView above must run
      // first.
      View view = ((BaseActivity) parent).getSupportActionBar().getCustomView();

      mTitle = (TextView) view.findViewById(R.id.actionbar_title);
      mLeftButton = (TextView) view.findViewById(R.id.actionbar_text_left);
      // Unlike in the activity, the back button is found inside the custom view.
      mBackButton = (ImageView) view.findViewById(R.id.actionbar_button_left);
      mRightButton = (TextView) view.findViewById(R.id.actionbar_button_right);
      mRightButton2 = (TextView) view.findViewById(R.id.actionbar_button_right_2);      
      mLeftTextWithArrow = (TextView) view.findViewById(R.id.actionbar_text_witharrow);
      mSeachLayout = (LinearLayout) view.findViewById(R.id.actionbar_seachlayout);
      mSeachEdit = (EditText) view.findViewById(R.id.actionbar_edit_seach);
      mRightCheckBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_right);
      
      mSeachEdit.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          //if keycode is enter,do search
          if (keyCode == KeyEvent.KEYCODE_ENTER) {
            doActionBarSearch(mSeachEdit.getText().toString());
          }
          
          // Returning false lets the field handle the key normally. Enter triggers a search on
          // each key event with that code, press and release alike.
          return false;
        }
      });

      mSeachBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_seach);
      mSeachBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            showSearchEditTextBar();
          }else {
            hideSearchEditTextBar();
          }
        }
      });
      // The address view is looked up here but is shown only when setActionBarSearchAddress
      // returns true in onResume.
      mSeachAdrress = (TextView) view.findViewById(R.id.actionbar_address_seach);
    }
  }

  /**
   * Called from the search checkbox listener, so it runs only after setup, since the listener
   * exists only then.
   */
  private void showSearchEditTextBar() {
    mSeachEdit.setVisibility(View.VISIBLE);
    mSeachBox.setText("取消");
    mSeachBox.setBackgroundResource(0);
    
    mTitle.setVisibility(View.GONE);
    mLeftTextWithArrow.setVisibility(View.GONE);
  }
  
  private void hideSearchEditTextBar() {
    mSeachEdit.setVisibility(View.GONE);
    mSeachBox.setText("");
    mSeachBox.setBackgroundResource(R.drawable.actionbar_search);
    
    mTitle.setVisibility(View.VISIBLE);
    // The arrow text reappears only if it holds text.
    if (!mLeftTextWithArrow.getText().equals(""))
      mLeftTextWithArrow.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // If the setup in onActivityCreated was skipped, there are no views here to set.
    if (mTitle == null)
      return;
    if (mTitle != null) {
      if (getActionBarTitle() != null)
        mTitle.setText(getActionBarTitle());
    }
    // From here on, every widget field is set. The hooks run on each resume. False hides the left,
    // back, right, second right and checkbox controls, and true shows the arrow text, search
    // layout and address view. Nothing here reverses either change.
    if (!setActionBarLeftButton(mLeftButton))
      mLeftButton.setVisibility(View.GONE);
    if (!setActionBarBackButton(mBackButton))
      mBackButton.setVisibility(View.GONE);
    if (!setActionBarRightButton(mRightButton))
      mRightButton.setVisibility(View.GONE);
    if (!setActionBarRightButton2(mRightButton2))
      mRightButton2.setVisibility(View.GONE);
    if (setActionBarLeftTextWithArrow(mLeftTextWithArrow))
      mLeftTextWithArrow.setVisibility(View.VISIBLE);
    if (setActionBarSearch(mSeachEdit)) {
      mSeachLayout.setVisibility(View.VISIBLE);
    }
    if (!setActionBarRightCheckBox(mRightCheckBox))
      mRightCheckBox.setVisibility(View.GONE);
    if (setActionBarSearchAddress(mSeachAdrress)) {
      mSeachAdrress.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Only usable after setup has run; mTitle stays null when onActivityCreated skipped it.
   */
  protected void setActionBarTitle(String title) {
    mTitle.setText(title);
  }
}
