/*
 * Compile-time constants used across the app: payment signing parameters, server and notification
 * addresses, preference and storage key names, a paging size, and asset and download paths.
 * Because they are static final strings and ints, the compiler copies their values into the code
 * that uses them.
 */
package com.ixvitra.zdsh.common;

/**
 *常量
 */
public class Constant {

 /** 签名类型. */
    public static final String SIGN_TYPE = "MD5" ;

    /**
     * 版本号.
     */
    public static final String INTERFACE_VERSION = "V3.0" ;

    /**
     * 商户号.
     */
    public static final String MERCHANT_CODE = "YOUR_MERCHANT_CODE";

    /**
     * 渠道ID.
     */
    public static final String CHANNEL_ID ="" ;

    /**
     * 密钥.
     */
    public static final String SIGN ="YOUR_SIGN_KEY" ;
	
	public static final String SHARE_PREFERENCE = "_dd";
	
	/**
	 * Single endpoint that the other server addresses below share their host with.
	 */
	public static final String URL = "http://www.service.example/mobile.do";
	/**
	 * Holds the same string as _url, so moving the host means editing both of these as well as
	 * URL, TUIKUAN_URL and NOTIFY_URL_MALL.
	 */
	public static final String URL_IMAGE = "http://www.service.example/";
	/**
	 * Fixed at 10 rows; any code that pages by this value shifts when it changes.
	 */
	public static final int rowCountPerPage = 10;
	public  static final  String CITY = "_city";
	public  static final  String CITY_CODE = "_city_code";
	public  static final  String NOTIFY_URL_MALL = "http://203.0.113.10:8888/DinpayToMer_notify.jsp";
	public  static final  String NOTIFY_URL_OUT_SELL = "http://203.0.113.10:8888/sellweb/DinpayToMer_mobile_notify.jsp";
	public  static final  String TUIKUAN_URL = "http://www.service.example/restoremoneysummary.jsp";
    /**
     * 服务地址.
     */
    public static final String server_url = "https://msp.alipay.com/x.htm" ;
	   /**
	    * Key strings for the username, password and user ID entries, kept separate from their
	    * values.
	    */
	   public static final String USER_NAME = "username";

	   public static final String USER_PASSWORD = "password";

	   public static final String USER_ID = "userid";
	   
	   public static final String _url = "http://www.service.example/";
	   
	   /** 开关设置 */
	   public static final String PUSH_SWITCH = "push";
	   
	   /**
	    * 支付宝插件
	    */
	   public static final String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";
	   /**
	    * 对应 assets 下的文件名。
	    */
	   public final static String ASSETS_GUIDE = "guide";
	   /**
	    *SD存储路径
	    */
	      public static final String SD_DOWNLOAD_PATH = "zdsh/download";
}
