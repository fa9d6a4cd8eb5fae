/*
 * A concrete fragment on top of _WaiMaiMyFragment that opts out of every action-bar hook: each
 * setter returns false, the title is null and search does nothing.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class WaiMaiMyFragment extends _WaiMaiMyFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
    
    @Override
    protected String getActionBarTitle() {
      // Returning null leaves the action-bar title text as it is.
      return null;
    }
    @Override
    protected boolean setActionBarRightButton(TextView rightButton) {
      // Returning false makes the base onResume hide this button; the other false returns either
      // hide their widgets the same way or leave them unshown.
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
    protected boolean setActionBarLeftButton(TextView leftButton) {
      return false;
    }

    @Override
    protected boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow) {
      return false;
    }

    @Override
    protected void doActionBarSearch(String keyword) {
    }

    @Override
    protected boolean setActionBarSearch(EditText mSeachEdit) {
      return false;
    }

    @Override
    protected boolean setActionBarSearchAddress(TextView mSeachAddress) {
      return false;
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
      return false;
    }
}
