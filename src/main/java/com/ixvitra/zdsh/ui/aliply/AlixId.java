/*
 * Two integer codes, 1 and 2, each counted up from a base of 0.
 */
package com.ixvitra.zdsh.ui.aliply;

public final class AlixId {

	public final static int BASE_ID = 0;

	public final static int RQF_PAY = BASE_ID + 1;

	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
