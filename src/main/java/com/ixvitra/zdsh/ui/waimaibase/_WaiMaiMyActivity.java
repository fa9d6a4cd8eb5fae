/*
 * Base activity that locks the screen to portrait, replaces the action bar with the
 * waimai_actionbar layout and finds its widgets once in onCreate. On every onResume it calls the
 * abstract hooks, one per widget, and hides or shows each widget by the boolean it returns, so
 * subclasses decide which controls appear and attach their own listeners. The search checkbox
 * swaps the title for a search field, and Enter in that field passes its text to
 * doActionBarSearch. It also offers a full-screen progress overlay: addProgressBar must run before
 * hideView or showView, which find the bar by R.id.root_progress.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;

/**
 * 外卖模块活动基类
 */
@SuppressLint("InlinedApi")
public abstract class _WaiMaiMyActivity extends BaseActivity {

  private TextView mTitle;
  private TextView mTitle_below;
  
  private TextView mLeftButton;
  private ImageView mBackButton;
  private TextView mRightButton;
  private TextView mRightButton2;
  private CheckBox mRightCheckBox;
  private TextView mLeftTextWithArrow;
  private CheckBox mSeachBox;
  private EditText mSeachEdit;
  private LinearLayout mSeachLayout;
  
  protected abstract String getActionBarTitle();

  protected abstract boolean setActionBarBackButton(ImageView leftButton);
  
  protected abstract boolean setActionBarRightButton(TextView rightButton);

  protected abstract boolean setActionBarRightButton2(TextView rightButton2);
  
  protected abstract boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox);
 
  protected abstract boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow);

  protected abstract void doActionBarSearch(String keyword);

  protected abstract boolean setActionBarSearch(EditText mSeachEdit);


    @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
    getSupportActionBar().setCustomView(R.layout.waimai_actionbar);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    
    // 隐藏系统默认的 home 图标区域
    View homeIcon = findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.home);
    ((View) homeIcon.getParent()).setVisibility(View.GONE);
    // Widgets are looked up inside the custom view just installed, so the setCustomView call above
    // must come first.
    View view = getSupportActionBar().getCustomView();

    mTitle = (TextView) view.findViewById(R.id.actionbar_title);
    mTitle_below = (TextView) view.findViewById(R.id.actionbar_title_below);
    mLeftButton = (TextView) view.findViewById(R.id.actionbar_text_left);
    mBackButton = (ImageView) findViewById(R.id.actionbar_button_left);
    mRightButton = (TextView) view.findViewById(R.id.actionbar_button_right);
    mRightButton2 = (TextView) view.findViewById(R.id.actionbar_button_right_2);
    mRightCheckBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_right);
    mLeftTextWithArrow = (TextView) view.findViewById(R.id.actionbar_text_witharrow);
    
    mSeachLayout = (LinearLayout) view.findViewById(R.id.actionbar_seachlayout);
    
    mSeachEdit = (EditText) view.findViewById(R.id.actionbar_edit_seach);
    
    mSeachEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        //if keycode is enter,do search
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          doActionBarSearch(mSeachEdit.getText().toString());
        }
        
        // Returning false lets the key event continue to the field's default handling. The event
        // action is not checked, so the press and the release of Enter each trigger a search.
        return false;
      }
    });

    mSeachBox = (CheckBox) view.findViewById(R.id.actionbar_checkBox_seach);
    mSeachBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box means the search bar is open; unchecking it closes the bar.
        if (isChecked) {
          showSearchEditTextBar();
        }else {
          hideSearchEditTextBar();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The title is set only when the hook returns non-null, so a null title keeps whatever text is
    // already shown.
    if (mTitle != null) {
      if (getActionBarTitle() != null)
        mTitle.setText(getActionBarTitle());
    }
    // The hooks run on every resume. For these buttons, false hides them and nothing here makes
    // them visible again. For the arrow text and search layout below, true shows them and nothing
    // here hides them.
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
  }
  
  /**
   * Sets the title at once; the next onResume replaces it if getActionBarTitle returns non-null.
   */
  protected void setActionBarTitle(String title) {
    mTitle.setText(title);
  }
  
  /**
   * Does nothing if the layout has no title_below view; otherwise the view is made visible.
   */
  protected void setActionBarTitleBelow(String title_below) {
    if (mTitle_below != null) {
      mTitle_below.setVisibility(View.VISIBLE);
      mTitle_below.setText(title_below);
    }
  }

  /**
   * 物理按键back
   */
  @Override
  public void onBackPressed() {
    // After the default back handling, finish is called and then the exit transition plays.
    super.onBackPressed();
    finish();
    AnimUtil.pageChangeOutAnim(this);
  }
  
  private void showSearchEditTextBar() {
    mSeachEdit.setVisibility(View.VISIBLE);
    mSeachBox.setText("取消");
    // Resource id 0 removes the search icon, so the checkbox shows only its 取消 (cancel) text.
    mSeachBox.setBackgroundResource(0);
    
    mTitle.setVisibility(View.GONE);
    mLeftTextWithArrow.setVisibility(View.GONE);
  }
  
  private void hideSearchEditTextBar() {
    mSeachBox.setText("");
    mSeachBox.setBackgroundResource(R.drawable.actionbar_search);
    
    mTitle.setVisibility(View.VISIBLE);
    // The arrow text comes back only when it holds text, so an unused arrow stays hidden.
    if (!mLeftTextWithArrow.getText().equals(""))
      mLeftTextWithArrow.setVisibility(View.VISIBLE);
    mSeachEdit.setVisibility(View.GONE);
  }
  
  public void addProgressBar() {
    ProgressBar progressBar = new ProgressBar(this);
    // This fixed id is how hideView and showView find the bar later.
    progressBar.setId(R.id.root_progress);
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    param.gravity = Gravity.CENTER;
    progressBar.setLayoutParams(param);
    // addContentView lays the bar over the existing content, centred by the gravity in its layout
    // params.
    addContentView(progressBar, param);
  }
  
  public void hideView() {
    // INVISIBLE, not GONE, keeps the content's space in the layout while the bar is shown.
    getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
    getWindow().getDecorView().findViewById(R.id.root_progress).setVisibility(View.VISIBLE);
  }
  
  public void showView() {
    getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.VISIBLE);
    getWindow().getDecorView().findViewById(R.id.root_progress).setVisibility(View.INVISIBLE);
  }
}
