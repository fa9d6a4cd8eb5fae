// Stand-in for the Baidu map SDK (a renderer): the engine's network and key listener (the stand-in never calls it).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
