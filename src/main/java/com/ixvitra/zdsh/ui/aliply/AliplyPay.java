/*
 * Builds an Alipay order string from the partner and seller details held in AppHolder, signs it
 * with the merchant RSA key, and runs the payment on a background thread. pay joins the order
 * info, the URL-encoded signature and the sign type into one string and passes it to the SDK's
 * PayTask. It parses the returned string with Result and delivers true or false to the listener on
 * the UI thread. getNewOrderInfo and sign are static and need no instance.
 */
package com.ixvitra.zdsh.ui.aliply;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.app.Activity;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Result;
import com.ixvitra.zdsh.entity.ZhifuBaoInfo;

/**
 * 支付宝支付：订单串、RSA签名（账户信息来自initProgram的alipay）
 */
public class AliplyPay {

	public interface PayStateListener {
		void doAfterAliplyPay(boolean isSuccess);
	}

	private Activity mActivity;
	private PayStateListener mListener;

	public AliplyPay(Activity activity, PayStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** 在工作线程中支付，结果（resultStatus为9000即成功）在主线程交给监听器 */
	public void pay(String orderId, String subject, double price) {
		// No body or notify URL is passed, so body falls back to subject and notify_url is sent
		// empty.
		String orderInfo = getNewOrderInfo(orderId, subject, null, price, null);
		// Only the signature value is URL-encoded. The order info goes in exactly as built, and
		// that unencoded string is also what sign covers.
		final String info = orderInfo + "&sign=\"" + java.net.URLEncoder.encode(sign(getSignType(), orderInfo))
				+ "\"&" + getSignType();
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay is called on this worker thread, and the result is posted back with
				// runOnUiThread so the listener always runs on the main thread.
				final boolean success = "9000".equals(new Result(new PayTask(mActivity).pay(info)).resultStatus);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.doAfterAliplyPay(success);
						}
					}
				});
			}
		}.start();
	}

	/** 订单信息，body为空时用subject */
	public static String getNewOrderInfo(String orderId, String subject, String body, double price,
			String notifyUrl) {
		// A missing ZhifuBaoInfo leaves partner and seller empty instead of throwing here.
		ZhifuBaoInfo zfb = AppHolder.getInstance().getZhifuBaoInfo();
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(zfb == null ? "" : text(zfb.getPartner()));
		sb.append("\"&seller_id=\"").append(zfb == null ? "" : text(zfb.getSeller()));
		sb.append("\"&out_trade_no=\"").append(text(orderId));
		sb.append("\"&subject=\"").append(text(subject));
		sb.append("\"&body=\"").append(text(body == null ? subject : body));
		// The price is rounded from its decimal string form rather than from the raw double. So
		// 12.345 becomes "12.35" and 5 becomes "5.00".
		sb.append("\"&total_fee=\"").append(new BigDecimal(Double.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		sb.append("\"&notify_url=\"").append(text(notifyUrl));
		sb.append("\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
		return sb.toString();
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/** 用商户私钥做SHA1withRSA签名（Base64）；没有或无效的私钥返回"" */
	public static String sign(String signType, String content) {
		// A null ZhifuBaoInfo or private key throws inside the try, and the catch turns that into
		// the same "" result as a malformed key.
		ZhifuBaoInfo zfb = AppHolder.getInstance().getZhifuBaoInfo();
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(zfb.getPrivateKey(), Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// Bytes are taken as UTF-8, matching the _input_charset that the order string
			// declares.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
