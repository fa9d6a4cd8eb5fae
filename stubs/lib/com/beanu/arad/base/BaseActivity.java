// Stand-in for the Arad framework's base activity: a support FragmentActivity whose action bar is the framework's.
package com.beanu.arad.base;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
