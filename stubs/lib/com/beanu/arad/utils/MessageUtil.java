// Stand-in for the Arad framework's toast helper.
package com.beanu.arad.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {
	/** Does nothing without a context (a callback arriving after its page closed). */
	public static void showLongToast(Context context, String text) {
		if (context != null)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
