/*
 * Same result page as its parent, but it reports pay code 2.
 */
package com.ixvitra.zdsh;

/**
 * 智付支付结果（商城）
 */
public class MerchantPayResultMallActivity extends MerchantPayResultActivity {

	@Override
	protected int getPayWhat() {
		return 2;
	}
}
