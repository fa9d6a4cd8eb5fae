/*
 * A base activity with one helper that enables or disables a button and swaps its background
 * between the red selector and the gray drawable, so the button's look follows whether it can be
 * clicked.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.os.Bundle;
import android.widget.Button;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.base.MyActivity;

/**
 * 注册base类
 */
public class UserCenterRegisterBaseActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置按钮是否可点
     */
    protected void setButtonEnable(Button button, boolean isEnable) {
        //设置按钮是否可点
        button.setEnabled(isEnable);
        if (isEnable) {
            //设置按钮背景
            button.setBackgroundResource(R.drawable.common_red_btn_selector);
        } else {
            //设置灰色背景
            button.setBackgroundResource(R.drawable.register_gray_btn);
        }
    }

}
