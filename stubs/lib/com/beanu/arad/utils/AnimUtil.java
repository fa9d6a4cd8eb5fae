// Stand-in for the Arad framework's page transition helper, on the platform's own animations.
package com.beanu.arad.utils;

import android.app.Activity;

public class AnimUtil {
	/** After starting a page: it slides in. */
	public static void pageChangeInAnim(Activity activity) {
		if (activity != null)
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	/** After finishing a page: it slides out. */
	public static void pageChangeOutAnim(Activity activity) {
		if (activity != null)
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
