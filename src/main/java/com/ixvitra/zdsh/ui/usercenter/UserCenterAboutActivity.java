/*
 * Shows the about screen: onCreate inflates the layout and then loads an image into erwei_img, and
 * the action bar gets a fixed title and a back button that closes the screen with the exit
 * animation.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.base.MyActivity;

public class UserCenterAboutActivity extends MyActivity{
	private ImageView erwei_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_about_activity);
		initView();
	}
	
	private void initView() {
		erwei_img = (ImageView) findViewById(R.id.erwei_img);
		// The image path comes from the about data held by AppHolder and is appended to the fixed
		// host, and default_img is the placeholder passed to the loader.
		Arad.imageLoader.display("http://www.shop.example/" + AppHolder.getInstance().getAbout().getAndroidCode(), erwei_img, R.drawable.default_img);
	}

	@Override
	protected String getActionBarTitle() {
		return "关于";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserCenterAboutActivity.this.finish();
				AnimUtil.pageChangeOutAnim(UserCenterAboutActivity.this);
			}
		});
		return true;
	}
}
