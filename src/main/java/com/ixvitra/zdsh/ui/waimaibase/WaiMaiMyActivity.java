/*
 * Gives every action bar hook of _WaiMaiMyActivity an answer that does nothing, so subclasses
 * override only the hooks they need.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Activity with no action bar items of its own. Every setter returns false, so the base hides
 * those views on each resume; a null title keeps the title text.
 */
public class WaiMaiMyActivity extends _WaiMaiMyActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getActionBarTitle() {
    return null;
  }

  @Override
  protected boolean setActionBarBackButton(ImageView leftButton) {
    // False here, as in every setter below, means nothing was set up on the view passed in.
    return false;
  }

  @Override
  protected boolean setActionBarRightButton(TextView rightButton) {
    return false;
  }

  @Override
  protected boolean setActionBarRightButton2(TextView rightButton2) {
    return false;
  }

  @Override
  protected boolean setActionBarRightCheckBox(CheckBox rihgtCheckBox) {
    return false;
  }

  @Override
  protected boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow) {
    return false;
  }

  /**
   * Left empty because setActionBarSearch returns false, so no search box is offered to call it.
   */
  @Override
  protected void doActionBarSearch(String keyword) {
  }

  @Override
  protected boolean setActionBarSearch(EditText mSeachEdit) {
    return false;
  }
}
