// Stand-in for the Baidu map SDK (a renderer): the map engine; plain, it checks no key and init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
