/*
 * Hosts the user's order list under three radio-button tabs, each a UserCenterOrderListFragment of
 * type 1, 2 or 3. A fragment is created and added only the first time its tab is chosen; after
 * that, switching hides the last shown fragment and shows the chosen one in a single transaction.
 * The "tabPosition" extra (0 to 2) picks the starting tab. The static isEdit flag is toggled by
 * the action bar's right button, and every fragment created so far has its adapter refreshed so
 * its rows follow the new mode.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.base.MyActivity;

/**
 * 我的订单页面
 */
public class UserCenterOrderActivity extends MyActivity {
	private RadioButton radiobtn_left;
	private RadioButton radiobtn_mid;
	private RadioButton radiobtn_right;
	private RadioGroup radioGroup;
	/**
	 * The fragment that the next tab switch hides; null until the first tab is shown.
	 */
	private Fragment lastshowFragment;
	/**
	 * Shared between tabChange and replaceFragment: tabChange must begin it before replaceFragment
	 * hides, shows and commits through it.
	 */
	private FragmentTransaction ft;
	private UserCenterOrderListFragment left_fragment;
	private UserCenterOrderListFragment mid_fragment;
	private UserCenterOrderListFragment right_fragment;
	/**
	 * Tab positions 0, 1 and 2 map to fragment types 1, 2 and 3.
	 */
	private int tab_postion;
	/**
	 * Static so the order lists can read the mode without a reference to this page; reset in
	 * onCreate so every new page starts outside edit mode.
	 */
	public static boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_order_activity);
		isEdit = false;
		tab_postion = getIntent().getIntExtra("tabPosition", 0);
		// Tabs restored with a recreated page are taken away; initView adds and shows them anew.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			// Empty slots in the manager's list are skipped before removal.
			for (Fragment fragment : getSupportFragmentManager().getFragments())
				if (fragment != null)
					restored.remove(fragment);
			restored.commit();
		}

		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initView() {
		radiobtn_left = (RadioButton) findViewById(R.id.order_btn_left);
		radiobtn_mid = (RadioButton) findViewById(R.id.order_btn_mid);
		radiobtn_right = (RadioButton) findViewById(R.id.order_btn_right);
		radioGroup = (RadioGroup) findViewById(R.id.order_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				switch (checkedId) {
				case R.id.order_btn_left:
					// The fragment field may still be null here; tabChange then creates the
					// fragment and stores it.
					tabChange(left_fragment, 1);
					break;
				case R.id.order_btn_mid:
					tabChange(mid_fragment, 2);
					break;
				case R.id.order_btn_right:
					tabChange(right_fragment, 3);
					break;
				default:
					break;
				}

			}
		});
		// With tab_postion 1, tabChange(null, 2) creates, adds and shows mid_fragment. If
		// setChecked then changes the selection, the listener calls tabChange again with the
		// stored fragment, which is only hidden and shown again. Values outside 0 to 2 show no
		// tab.
		switch (tab_postion) {
		case 0:
			tabChange(left_fragment, 1);
			radiobtn_left.setChecked(true);
			break;
		case 1:
			tabChange(mid_fragment, 2);
			radiobtn_mid.setChecked(true);
			break;
		case 2:
			tabChange(right_fragment, 3);
			radiobtn_right.setChecked(true);
			break;

		default:
			break;
		}
	}

	private void tabChange(UserCenterOrderListFragment fragment, int type) {
		ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

		// Null means this tab was never opened; the new instance is saved to the matching field so
		// later switches reuse it rather than adding another copy.
		if (fragment == null) {
			fragment = UserCenterOrderListFragment.getInstance(type);
			switch (type) {
			case 1:
				left_fragment = fragment;
				break;
			case 2:
				mid_fragment = fragment;
				break;
			case 3:
				right_fragment = fragment;
				break;

			default:
				break;
			}
			ft.add(R.id.order_content, fragment);
		}
		replaceFragment(fragment);
	}

	private void replaceFragment(Fragment fragment) {
		// Nothing to hide on the very first switch.
		if (lastshowFragment != null) {
			ft.hide(lastshowFragment);
		}
		ft.show(fragment);
		lastshowFragment = fragment;
		ft.commit();
	}

	@Override
	protected String getActionBarTitle() {
		return "我的订单";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(UserCenterOrderActivity.this);
			}
		});
		return true;
	}

	@Override
	protected boolean setActionBarRightButton(final TextView rightButton) {
		// The label follows the current isEdit each time the action bar is built.
		if (isEdit)
			rightButton.setText("完成");
		else
			rightButton.setText("编辑");
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEdit) {
					rightButton.setText("编辑");
					isEdit = false;
				} else {
					rightButton.setText("完成");
					isEdit = true;
				}
				// Tabs not yet opened have no fragment, hence each null check; the adapters are
				// refreshed so their rows redraw for the new isEdit value.
				if (left_fragment != null) {
					left_fragment.mAdapter.notifyDataSetChanged();
				}

				if (mid_fragment != null) {
					mid_fragment.mAdapter.notifyDataSetChanged();

				}
				if (right_fragment != null) {
					right_fragment.mAdapter.notifyDataSetChanged();

				}
			}
		});
		return true;
	}
}
