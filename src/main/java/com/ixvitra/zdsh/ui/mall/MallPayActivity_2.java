/*
 * Drives the purchase-confirmation screen for one mall order, from showing the amounts to handing
 * off to a payment channel. It reads order and balance figures from the launching Intent and shows
 * them. Three edit fields apply account balance, card balance and vouchers; their watchers call
 * setters that recompute the remaining amount through shouldPay, which writes lastMoney. On
 * submit, paySuccess settles by balances alone when lastMoney is not positive. Otherwise beforepay
 * posts the deductions to the server and, on "001", starts either the Alipay flow (zhipay, whose
 * result returns through mHandler) or the Dinpay flow (pay).
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Result;
import com.ixvitra.zdsh.entity.OrderInfo;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.aliply.AliplyPay;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.base.MyApplication;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.DigestUtils;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 商城商品购买确认页面
 *
 */
public class MallPayActivity_2 extends MyActivity {
    private TextView text_name, text_pre_price, text_num,text_userMoney ,text_cardMoney,text_total_price, text_lastMoney,
            text_lastxuMoney, text_vouchers;
    private Button submit_btn;
    /**
     * Chooses which gateway beforepay launches once the server accepts the deductions; paySuccess
     * sets it from mPayType just before calling beforepay.
     */
    public  String paybool ="zhipay";
    /**
     * Amounts the user chose to apply from each source; shouldPay subtracts all three from
     * orderTotalPrice, and every payment path reports them.
     */
    private double userMoney_use = 0;
    private double cardMoney_use = 0;
    private double vouchers_use = 0;
    /**
     * Set by the radio group to 1, 2 or 3; the default of 1 means the Alipay path is used if the
     * user never touches the group.
     */
    private int mPayType = 1;

    private CheckBox userMoney_box;
    private EditText et_userMoney, et_cardMoney, et_vouchers;

    private RadioGroup pay_group;


    private double orderTotalPrice;// 原价格
    private double orderOnePrice;// 商品单价格
    private String orderId; // 订单id
    private int orderNum; // 购买商品数量
    private String orderName; // 商品名称
    private double userMoney;// 用户存在余额
    private double cardMoney;// 购物卡余额
    private double vouchers;// 代金券余额

    private String send_name, send_phone, send_addr, send_zipcode;
    private TextView address_name,address_phone,address_addr,address_zipcode;
    /**
     * Remaining amount due. It starts at orderTotalPrice and is overwritten by every shouldPay
     * call, so it always reflects the most recent recomputation.
     */
    private double lastMoney;

    private MyApplication mApplication = null;

    //支付宝
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Registered with MyApplication in onCreate, so messages can reach it from outside this
     * activity. Only what == 2 is acted on: it reports success with zero balance deductions, the
     * current lastMoney and type 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            switch (msg.what) {
                case 2:// 支付成功
                    UiUtil.paySuccess(MallPayActivity_2.this, orderId,
                            0.0, 0.0, 0.0, lastMoney, 2);
                    Log.d("ZZZ", "支付结果：支付成功");
                    break;
            }
        }
    };
    private String orderDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (MyApplication)getApplication();
        mApplication.registerHandlerCallBack(handler);
        setContentView(R.layout.mall_pay_2_activity);

        // Missing extras fall back to defaults: a quantity of 1, prices and balances of 0, and
        // null strings.
        orderId = getIntent().getStringExtra("orderId");
        orderNum = getIntent().getIntExtra("num", 1);
        orderName = getIntent().getStringExtra("title");
        orderOnePrice = getIntent().getDoubleExtra("onePrice", 0);
        orderTotalPrice = getIntent().getDoubleExtra("totalPrice", 0);
        // Nothing has been deducted yet, so the amount due equals the order total until a watcher
        // runs shouldPay.
        lastMoney = orderTotalPrice;

        send_name = getIntent().getStringExtra("send_name");
        send_phone = getIntent().getStringExtra("send_phone");
        send_addr = getIntent().getStringExtra("send_addr");
        send_zipcode = getIntent().getStringExtra("send_zipcode");

        userMoney = getIntent().getDoubleExtra("userMoney", 0);
        cardMoney = getIntent().getDoubleExtra("cardMoney", 0);
        vouchers = getIntent().getDoubleExtra("vouchers", 0);

        // Must run after the extras are read, because initUserMoneyInfo pre-fills the deduction
        // fields from userMoney, cardMoney, vouchers and lastMoney.
        initView();
    }

    @Override
    protected void onDestroy() {
        //解除注册的全局handler回调方法
        super.onDestroy();
        // Pairs with the registration in onCreate so the application stops delivering messages to
        // this finished activity.
        mApplication.unRegisterHandlerCallBack(handler);

    }
    /**
     * Builds the Alipay order string for orderId and the current lastMoney, signs it, URL-encodes
     * only the signature and appends the sign type to form the full request.
     */
    public void zhipay(){

        String orderInfo = AliplyPay.getNewOrderInfo(orderId, orderName, orderDetail, lastMoney,"http://203.0.113.10:80/notify_url.jsp");

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = AliplyPay.sign(AliplyPay.getSignType(), orderInfo);
        /**
         * 仅需对sign 做URL编码
         */
        sign = URLEncoder.encode(sign);
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String info = orderInfo + "&sign=\"" + sign + "\"" + "&"
                + AliplyPay.getSignType();

        // PayTask.pay blocks until the user finishes in the Alipay UI. The raw result string
        // therefore travels in a Message to mHandler, so the toasts and the success report run on
        // the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MallPayActivity_2.this);
                // 调用支付接口
                String result = alipay.pay(info);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Builds a Dinpay XML request for the current lastMoney. The signature is the MD5 hex of every
     * non-empty OrderInfo entry, written as key=value& in the order getMap iterates them, followed
     * by key=<merchant key>.
     */
    private void pay(){
        OrderInfo info = new OrderInfo();
        info.setMerchant_code("YOUR_MERCHANT_CODE");
        info.setNotify_url("http://203.0.113.10:8888/sellweb/DinpayToMer_mobile_notify.jsp");
        info.setInterface_version("V3.0");
        info.setOrder_no(orderId);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        info.setOrder_time(formatter.format(new Date()));
        // The double is stringified directly, so 12.5 is sent as "12.5" and 30 as "30.0".
        info.setOrder_amount(""+lastMoney);
        info.setProduct_name("商城购物商品");
        info.setProduct_num(String.valueOf(orderNum));
        Map<String, String> maps = info.getMap();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : maps.entrySet()){
            String value = entry.getValue();
            // Empty values are left out of the signed string, so adding a field to OrderInfo
            // changes the signature only when that field is given a value.
            if (!TextUtils.isEmpty(value)) {
                sb.append(entry.getKey() + "=" + value + "&");
            }
        }
        String sign = sb.toString() + "key=" + "YOUR_MERCHANT_KEY";
        try {
            sign = DigestUtils.md5Hex(sign.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same OrderInfo values, plus the MD5 sign type and the computed sign, are written
        // into a fixed element order inside dinpay/request/trade.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<dinpay><request><merchant_code>" + info.getMerchant_code()
                + "</merchant_code>" + "<notify_url>" + info.getNotify_url()
                + "</notify_url><interface_version>"
                + info.getInterface_version()
                + "</interface_version><sign_type>MD5</sign_type><sign>" + sign
                + "</sign>" + "<trade><order_no>" + info.getOrder_no()
                + "</order_no><order_time>" + info.getOrder_time()
                + "</order_time><order_amount>" + info.getOrder_amount()
                + "</order_amount><product_name>" + info.getProduct_name()
                + "</product_name><redo_flag>" + info.getRedo_flag()
                + "</redo_flag><product_code>" + info.getProduct_code()
                + "</product_code><product_num>" + info.getProduct_num()
                + "</product_num><product_desc>" + info.getProduct_desc()
                + "</product_desc><extra_return_param>"
                + info.getExtra_return_param()
                + "</extra_return_param></trade></request></dinpay>";
        Log.i("xml=", xml);
        // 调用电商平台的支付SDK：
        Intent intent = new Intent(this, DinpayChannelActivity.class);
        intent.putExtra("xml", xml);
        // Passes the fully qualified class name of the activity that DinpayChannelActivity should
        // return to.
        intent.putExtra("ActivityName",
                "com.ixvitra.zdsh.MerchantPayResultMallActivity");
        startActivity(intent);
    }

    @Override
    protected String getActionBarTitle() {
        return "确认订单";
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
        // Finishes first and then applies the exit animation to this activity.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallPayActivity_2.this.finish();
                AnimUtil.pageChangeOutAnim(MallPayActivity_2.this);
            }
        });

        return true;
    }
    /**
     * Tells the server which balance, card and voucher amounts this order uses, and only then
     * opens a gateway. The loading dialog is hidden in both callbacks.
     */
    private  void beforepay(){
        //提交确认信息
        final Dialog dialog = UiUtil.showLoadingDialog(MallPayActivity_2.this, "正在提交");
        AjaxParams params = new AjaxParams();
        params.put("act", "modifyPayMoney");
        params.put("userId", Arad.preferences.getString("userid"));
        params.put("orderId", orderId);
        params.put("type", "t");
        params.put("userMoney", userMoney_use + "");
        params.put("cardMoney", cardMoney_use + "");
        params.put("vouchers", vouchers_use + "");

        Arad.http.post("http://www.mall-service.example/mobile.do", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {

                        Log.d("zzz", "222" + t);

                        UiUtil.hideLoadingDialog(dialog);
                        try {
                            // findValue returns null when "succeed" is absent, and the resulting
                            // NullPointerException falls into the catch below, so a malformed
                            // reply shows the generic failure toast.
                            String statue = JsonUtil.json2node(t).findValue("succeed").asText();
                            // Only "001" proceeds to payment, through the gateway named by
                            // paybool. The listed codes show toasts, and any other code does
                            // nothing visible.
                            if (statue.equals("001")) {
                                if(paybool.equals("zhipay")){
                                    zhipay();
                                }else if(paybool.equals("pay")){
                                    pay();
                                }
                            } else if (statue.equals("002")) {
                                MessageUtil.showLongToast(
                                        MallPayActivity_2.this, "订单提交失败");
                            } else if (statue.equals("003")) {
                                MessageUtil.showLongToast(
                                        MallPayActivity_2.this, "订单异常");
                            } else if (statue.equals("004")) {
                                MessageUtil.showLongToast(
                                        MallPayActivity_2.this, "订单已经支付");
                            } else if (statue.equals("501")) {
                                MessageUtil.showLongToast(
                                        MallPayActivity_2.this, "订单提交失败");
                            }

                        } catch (Exception e) {
                            MessageUtil
                                    .showLongToast(MallPayActivity_2.this,
                                            "订单提交失败，请确认订单信息无误");
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        MessageUtil.showLongToast(
                                MallPayActivity_2.this,
                                getResources().getString(
                                        R.string.getdata_error));
                        UiUtil.hideLoadingDialog(dialog);
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }
    /**
     * The order matters: initUserMoneyInfo ends with moneypay, whose setText calls fire the
     * watchers, and those write text_lastMoney. That view is found earlier in the same method,
     * before moneypay runs.
     */
    private void initView() {
        initOrderInfo();
        initUserMoneyInfo();
        initPayGroup();
        initSubmitBtn();
    }

    /**
     * 初始化订单信息
     */
    private void initOrderInfo() {
        text_name = (TextView) findViewById(R.id.mall_pay_name);
        text_pre_price = (TextView) findViewById(R.id.mall_pay_preprice);
        text_num = (TextView) findViewById(R.id.mall_pay_num);

        text_name.setText(orderName);
        text_pre_price.setText(orderOnePrice + "元");
        text_num.setText(orderNum + "");
    }

    /**
     * 初始化用户余额信息
     */
    private void initUserMoneyInfo() {
        text_userMoney = (TextView) findViewById(R.id.leftmenoy);
        text_cardMoney = (TextView) findViewById(R.id.cardMoney);
        text_vouchers = (TextView) findViewById(R.id.vouchers_money);
        text_total_price = (TextView) findViewById(R.id.totalprice);
        // The three totals all start at orderTotalPrice; later only text_lastMoney is updated by
        // the setters.
        text_total_price.setText(orderTotalPrice + "元");

        text_lastMoney = (TextView) findViewById(R.id.lastprice);
        text_lastMoney.setText(orderTotalPrice + "元");
        text_lastxuMoney = (TextView) findViewById(R.id.lastxuprice);
        text_lastxuMoney.setText(orderTotalPrice + "元");


        et_userMoney = (EditText) findViewById(R.id.leftmenoy_use);
        et_cardMoney = (EditText) findViewById(R.id.cardMoney_use);
        et_vouchers = (EditText) findViewById(R.id.vouchers_use);

        text_userMoney.setText(userMoney+"元");
        // Only the balance input is hidden when there is nothing to use. The card and voucher
        // layouts are always shown, even when those balances are zero.
        if(userMoney <= 0){
            et_userMoney.setVisibility(View.GONE);
        }else{
            et_userMoney.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.cardMoney_layout).setVisibility(View.VISIBLE);
        text_cardMoney.setText(cardMoney + "元");
        findViewById(R.id.vouchers_layout).setVisibility(View.VISIBLE);
        text_vouchers.setText(vouchers + "元");

        et_userMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field rather than s. The same text goes through three cases: empty
                // means 0, a lone "." is cleared, and input ending in "." such as "12." is ignored
                // until more digits arrive.
                String input = et_userMoney.getText().toString();
                if (input.equals("")) {
                    setUserMoney_use(0);
                } else if (input.equals(".")) {
                    et_userMoney.setText("");
                    setUserMoney_use(0);
                }else {
                    if(!(input.substring(input.length() - 1, input.length()).equals("."))){
                        setUserMoney_use(Double.parseDouble(input));
                        // The per-source limit is checked here against the balance;
                        // setUserMoney_use separately checks against the order total. For example,
                        // with a balance of 50, typing "60" shows a toast and clears the field.
                        if (userMoney_use > userMoney) {
                            MessageUtil.showLongToast(MallPayActivity_2.this, "已超出余额，请重新输入");

                            // Clearing the text fires this watcher again with "", which calls
                            // setUserMoney_use(0) once more; the value is already 0, so the repeat
                            // changes nothing.
                            et_userMoney.setText("");
                            setUserMoney_use(0);
                        }
                    }

                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_cardMoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String input = et_cardMoney.getText().toString();
                if (input.equals("")) {
                    setCardMoney_use(0);
                } else if (input.equals(".")) {
                    // Unlike the balance field, a lone "." here also shows an invalid-number toast
                    // before clearing.
                    MessageUtil.showLongToast(MallPayActivity_2.this, "请输入正确的数字");
                    et_cardMoney.setText("");
                    setCardMoney_use(0);
                }else {
                    if(!(input.substring(input.length() - 1, input.length()).equals("."))){

                        setCardMoney_use(Double.parseDouble(input));
                        // The card amount is capped by cardMoney the same way the balance is
                        // capped by userMoney.
                        if (cardMoney_use > cardMoney) {
                            MessageUtil.showLongToast(MallPayActivity_2.this, "已超出余额，请重新输入");

                            et_cardMoney.setText("");
                            setCardMoney_use(0);
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        et_vouchers.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String input = et_vouchers.getText().toString();
                if (input.equals("")) {
                    setVouchers_use(0);
                } else if (input.equals(".")) {
                    MessageUtil.showLongToast(MallPayActivity_2.this, "请输入正确的数字");
                    et_vouchers.setText("");
                    setVouchers_use(0);
                }else {
                    if(!(input.substring(input.length() - 1, input.length()).equals("."))){

                        setVouchers_use(Double.parseDouble(input));

                        // The voucher amount is capped by vouchers, with the same clear-and-reset
                        // path as the other two fields.
                        if (vouchers_use > vouchers) {
                            MessageUtil.showLongToast(MallPayActivity_2.this, "已超出余额，请重新输入");

                            et_vouchers.setText("");
                            setVouchers_use(0);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        moneypay();
    }
    /**
     * Pre-fills each field with the smaller of its balance and the current lastMoney. Each setText
     * fires a watcher that lowers lastMoney before the next comparison. For example, with a total
     * of 100, a balance of 30 and a card of 100: the balance field gets "30.0" and lastMoney
     * becomes 70; the card field then gets "70.0" and lastMoney becomes 0.
     */
    private void moneypay(){//控制初始化的现实处理

        // When a balance equals lastMoney, neither branch runs and that field is left unfilled.
        // The same applies to a zero voucher balance once lastMoney has reached 0.
        if (userMoney > lastMoney) {
            et_userMoney.setText(lastMoney+"");
        } else if (userMoney < lastMoney) {
            et_userMoney.setText(userMoney+"");
        }

        if (cardMoney > lastMoney) {
            et_cardMoney.setText(lastMoney+"");
        } else if (cardMoney < lastMoney) {
            et_cardMoney.setText(cardMoney + "");
        }

        if (vouchers > lastMoney) {
            et_vouchers.setText(lastMoney+"");
        } else if (vouchers < lastMoney) {
            et_vouchers.setText(vouchers + "");
        }
    }

    private void initPayGroup() {
        pay_group = (RadioGroup) findViewById(R.id.pay_group);
        pay_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Unknown ids leave mPayType unchanged.
                        switch (checkedId) {
                            case R.id.radiobutton_zhifubao:
                                mPayType = 1;
                                break;
                            case R.id.radiobutton_yinlian:
                                mPayType = 2;
                                break;
                            case R.id.radiobutton_caifutong:
                                mPayType = 3;
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 初始化提交按钮
     */
    private void initSubmitBtn() {
        submit_btn = (Button) findViewById(R.id.mall_submit_btn);
        // The button goes straight to paySuccess, which decides between settling by balances and
        // opening a gateway.
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySuccess();
            }
        });
    }

    /**
     * 校验订单商品库存，通过后进行支付
     *
     * @param orderId
     */
    public void validateOrderNum(String orderId) {

        AjaxParams params = new AjaxParams();
        params.put("act", "validateOrderNum");
        params.put("userId", AppHolder.getInstance().getUser().getId());
        params.put("type", "1");
        params.put("orderId", orderId);

        Arad.http.post("http://www.mall-service.example/mobile.do", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        try {
                            // toString on the JSON node keeps the surrounding quotes, for example
                            // "\"000\"". The substring below strips the first and last characters
                            // to get 000.
                            String biaozhi = HttpUtil.handleResult(t).findValue("succeed").toString();
                            if (biaozhi.substring(1, biaozhi.length() - 1).equals("000")) {
                                paySuccess();
                            } else {
                                MessageUtil.showLongToast(MallPayActivity_2.this, "该商家库存不足，请重新下单");
                            }

                        } catch (AradException e) {
                            // AradException raised by HttpUtil.handleResult carries a message that
                            // is shown to the user; any other exception is only printed.
                            MessageUtil.showLongToast(MallPayActivity_2.this, e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        MessageUtil.showLongToast(MallPayActivity_2.this, "付款信息提交失败，请联系客服");
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 按剩余金额和所选方式提交支付
     */
    private void paySuccess() {
        Log.d("zzz",lastMoney+"剩余支付");
        // When the deductions cover the whole total, no gateway is used and the balance amounts
        // are reported directly with type 4.
        if (lastMoney <= 0) {// 进行余额支付
            Log.d("zzz", "userMoney_use,"+userMoney_use+" cardMoney_use,"+cardMoney_use+" vouchers_use,"+vouchers_use);
            UiUtil.paySuccess(MallPayActivity_2.this, orderId, userMoney_use,
                    cardMoney_use, vouchers_use, lastMoney, 4);
        } else {
            // Both gateway cases go through beforepay, so the server records the deductions before
            // any external payment starts. Case 3 only shows a toast.
            switch (mPayType) {
                case 1:
                    paybool ="zhipay";
                    beforepay();
                    break;
                case 2:
                    paybool ="pay";
                    beforepay();
                    break;
                case 3:
                    MessageUtil.showLongToast(MallPayActivity_2.this,
                            "财付通支付暂未开放");
                    break;
            }
        }
    }

    /**
     * Stores the amount and recomputes the remainder. If the sources together exceed the total, it
     * shows a toast, clears the field and calls itself with 0, which recomputes lastMoney as the
     * total minus the other two amounts. For example, with a total of 100 and a card amount of 70,
     * entering 40 gives -10 and is reset.
     */
    private void setUserMoney_use(double money) {
            userMoney_use = money;
            if (shouldPay() < 0) {
                MessageUtil.showLongToast(this, "您输入的价格已超出总价格，请重新输入");
                et_userMoney.setText("");
                setUserMoney_use(0);
            } else {
                // shouldPay runs a second time here; it yields the same value and rewrites
                // lastMoney identically.
                text_lastMoney.setText(shouldPay() + "元");
            }
    }

    /**
     * Same check-and-reset flow as setUserMoney_use, applied to the voucher amount and field.
     */
    private void setVouchers_use(double money) {
            vouchers_use = money;
            if (shouldPay() < 0) {
                MessageUtil.showLongToast(this, "您输入的价格已超出总价格，请重新输入");
                et_vouchers.setText("");
                setVouchers_use(0);
            } else {
                text_lastMoney.setText(shouldPay() + "元");
            }
    }

    /**
     * Same check-and-reset flow as setUserMoney_use, applied to the card amount and field.
     */
    private void setCardMoney_use(double money) {
            cardMoney_use = money;
            if (shouldPay() < 0) {
                MessageUtil.showLongToast(this, "您输入的价格已超出总价格，请重新输入");
                et_cardMoney.setText("");
                setCardMoney_use(0);
            } else {
                text_lastMoney.setText(shouldPay() + "元");
            }
    }

    /**
     * Subtracts the three applied amounts from orderTotalPrice through Arith.sub. It also stores
     * the result in lastMoney, so every call, even one that is only checking, changes the amount
     * paySuccess and both gateways use. For example, 100 - 30 - 70 - 0 gives 0.
     */
    private double shouldPay() {
        double shouldPay = orderTotalPrice;
            shouldPay = Arith.sub(shouldPay, userMoney_use);
        shouldPay = Arith.sub(shouldPay, cardMoney_use);
        shouldPay = Arith.sub(shouldPay, vouchers_use);
        lastMoney = shouldPay;
        return shouldPay;
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string returned by PayTask.pay, and only its
                    // resultStatus is examined.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MallPayActivity_2.this, "支付成功", Toast.LENGTH_SHORT).show();


                        // On Alipay success the applied balance amounts and the remaining
                        // lastMoney are reported with type 1.
                        UiUtil.paySuccess(MallPayActivity_2.this, orderId,
                                userMoney_use, cardMoney_use, vouchers_use, lastMoney, 1);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MallPayActivity_2.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(MallPayActivity_2.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries, concatenated into the toast text.
                    Toast.makeText(MallPayActivity_2.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };
}
