/*
 * Same result page as its parent, but it reports pay code 3.
 */
package com.ixvitra.zdsh;

/**
 * 智付支付结果（外卖）
 */
public class MerchantPayResultOutSellActivity extends MerchantPayResultActivity {

	@Override
	protected int getPayWhat() {
		return 3;
	}
}
