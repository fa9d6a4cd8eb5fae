// Stand-in for the Baidu map SDK (a renderer): a click on one of a popup's pictures.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
