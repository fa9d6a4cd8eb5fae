/*
 * Shows the guide screen full screen, with no title bar and locked to portrait, and fills its
 * ViewPager with pages from a GuideAdapter built on the support fragment manager.
 */
package com.ixvitra.zdsh.ui.guide;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.adapter.GuideAdapter;

public class GuideActivity extends FragmentActivity {
    private GuideAdapter mGuideAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制转换竖屏
        setContentView(R.layout.guide_activity);
        initView();
    }
    //初始化视图
    private void initView(){
        mViewPager= (ViewPager)findViewById(R.id.guide_viewpager);
        // getSupportFragmentManager is available because this activity extends the support
        // FragmentActivity.
        mGuideAdapter=new GuideAdapter(getSupportFragmentManager(),this);
        mViewPager.setAdapter(mGuideAdapter);
    }
}
