// Stand-in for the Arad framework's one-argument debug log, on android.util.Log.
package com.beanu.arad.utils;

public class Log {
	public static void d(String msg) {
		android.util.Log.d("Arad", String.valueOf(msg));
	}
}
