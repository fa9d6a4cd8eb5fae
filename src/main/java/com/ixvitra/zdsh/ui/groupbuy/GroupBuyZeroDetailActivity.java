/*
 * Shows one group-buy deal: it reads the deal id from the launching Intent, posts a details
 * request and, once the reply parses into a GroupBuyDetail, fills the views, the refund badges,
 * the package section, the rating and the list of other deals. All callbacks read the single
 * mDetail field, which stays null until loadData succeeds, and onCreate must run initView before
 * loadData because the request needs groupBuyId and the reply handler writes into the views found
 * there. The favourite button in the action bar switches between addFavor and deleteFavor based on
 * mDetail's collect id, and checkIsFavor redraws it after each change and on every resume.
 */
package com.ixvitra.zdsh.ui.groupbuy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.GroupBuyDetail;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.DetailOtherCouponListAdapter;
import com.ixvitra.zdsh.ui.adapter.GroupBuyTaoCanListAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.common.CommentListActivity;
import com.ixvitra.zdsh.ui.common.OtherShopActivity;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;
import com.ixvitra.zdsh.ui.widget.LinearLayoutForListView;
import com.ixvitra.zdsh.ui.widget.OrderView;
import com.ixvitra.zdsh.ui.widget.OrderView.StayViewListener;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

/**
 * 团购详情页
 */
public class GroupBuyZeroDetailActivity extends MyActivity implements OnClickListener {

    /**
     * Deal id taken from the "groupBuyId" Intent extra; it is sent with the details, favourite,
     * purchase, other-shop and comment requests.
     */
    private String groupBuyId;

    /**
     * Horizontal strip that receives one inflated image view per entry of the deal's image list.
     */
    private LinearLayout scroll_layout;

    private Button buy_btn;
    /**
     * Copy of buy_btn in the top bar that OrderView shows once the in-page price bar scrolls away;
     * both buttons open the same payment screen.
     */
    private Button buy_topbar_btn;
    private TextView price;
    private TextView old_price;
    private TextView topbar_price;
    private TextView topbar_old_price;
    private TextView name;
    private TextView descraption;
    private TextView site;
    private TextView phone;
    private RelativeLayout site_btn;
    private RelativeLayout phone_btn;
    /**
     * Adapter for deals of the same shop, built from mDetail.getOther() once the data arrives.
     */
    private DetailOtherCouponListAdapter other_adapter;
    private LinearLayoutForListView other_listView;

    /**
     * Refund badges: "tui" shows the Atwill flag and "guo" shows the Expired flag; both images
     * also open the refund explanation page through onClick.
     */
    private ImageView img_tui, img_guo;
    private TextView text_tui, text_guo;

    /**
     * Package section: layout 1 holds a native product list and layout 2 a WebView page;
     * setDataToView shows exactly one of them based on the deal type.
     */
    private LinearLayout taocan_1_layout, taocan_2_layout;
    private LinearLayoutForListView taocan_listView;

    private WebView buyKnow_webView;
    private WebView taocan_2_webview;

    private LinearLayout detail_layout;

    /**
     * Extra read from the Intent but never used by the code in this class.
     */
    private String iconUrl;
    private GroupBuyTaoCanListAdapter taoCanListAdapter;
    /**
     * Action-bar view that setActionBarRightButton2 hands over; checkIsFavor and the favourite
     * click handler both depend on it having been set.
     */
    private TextView favor_btn;
    /**
     * Parsed deal; null until loadData succeeds. Its collect value is "" when the user has not
     * saved the deal, and otherwise holds the collect record id that deleteFavor sends.
     */
    private GroupBuyDetail mDetail;
    private TextView taocan_oldPrice;
    private TextView taocan_newPrice;

    private RatingBar ratingBar;
    private TextView commentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupbuy_detail_activity);

        // Order matters: initView reads groupBuyId and binds every view that the asynchronous
        // reply from loadData writes into.
        initView();
        loadData();
    }

    private void initView() {
        groupBuyId = getIntent().getStringExtra("groupBuyId");
        iconUrl = getIntent().getStringExtra("iconUrl");

        OrderView refreshableView = (OrderView) findViewById(R.id.orderview);
        // Once the price_buy_bar scrolls out of the ScrollView, OrderView reports it and the copy
        // in the top bar is shown; scrolling back hides the copy again, so a buy button is always
        // reachable.
        refreshableView.setStayView(findViewById(R.id.price_buy_bar), (ScrollView) findViewById(R.id.scroller), new StayViewListener() {

            @Override
            public void onStayViewShow() {
                findViewById(R.id.topprice_buy_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onStayViewGone() {
                findViewById(R.id.topprice_buy_bar).setVisibility(View.GONE);
            }
        });

        detail_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_layout);

        scroll_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_top_scroll_layout);
        price = (TextView) findViewById(R.id.newPrice);
        old_price = (TextView) findViewById(R.id.oldPrice);
        // Draws the market price struck through so it reads as the former price next to the team
        // price.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        topbar_price = (TextView) findViewById(R.id.topbar_newPrice);
        topbar_old_price = (TextView) findViewById(R.id.topbar_oldPrice);
        topbar_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        name = (TextView) findViewById(R.id.groupbuy_detail_name);
        descraption = (TextView) findViewById(R.id.groupbuy_detail_descraption);

        site = (TextView) findViewById(R.id.groupbuy_detail_site);
        phone = (TextView) findViewById(R.id.groupbuy_detail_phone);
        site_btn = (RelativeLayout) findViewById(R.id.groupbuy_detail_site_btn);
        phone_btn = (RelativeLayout) findViewById(R.id.groupbuy_detail_phone_btn);

        taocan_newPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_new_price);
        taocan_oldPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_old_price);

        // Dials the phone number from the loaded deal; this reads mDetail, so it only works after
        // loadData has filled it.
        phone_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dial(GroupBuyZeroDetailActivity.this, mDetail.getPhone());
            }
        });

        // Opens the map screen with the deal title and its mapx/mapy coordinates taken from
        // mDetail.
        site_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyZeroDetailActivity.this, SiteMapActivity.class);
                intent.putExtra("name", mDetail.getTitle());
                intent.putExtra("mapx", mDetail.getMapx());
                intent.putExtra("mapy", mDetail.getMapy());
                startActivity(intent);
                AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
            }
        });

        buyKnow_webView = (WebView) findViewById(R.id.buyneed_tokonw_webview);
        buyKnow_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 跳转页面的加载也在WebView中完成，不然就会调用系统自带的浏览器
                view.loadUrl(url);
                return true;
            }
        });

        other_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview);

        img_tui = (ImageView) findViewById(R.id.groupbuy_detail_img_tui);
        img_guo = (ImageView) findViewById(R.id.groupbuy_detail_img_guo);
        img_tui.setOnClickListener(this);
        img_guo.setOnClickListener(this);
        text_tui = (TextView) findViewById(R.id.groupbuy_detail_text_tui);
        text_guo = (TextView) findViewById(R.id.groupbuy_detail_text_guo);

        taocan_2_webview = (WebView) findViewById(R.id.taocan_webview);
        taocan_1_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_1);
        taocan_2_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_2);
        taocan_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);

        buy_btn = (Button) findViewById(R.id.buy_btn);
        // Purchase only goes ahead when UiUtil.checkLogin(..., true) returns true; the payment
        // screen gets the deal id under the key "productId".
        buy_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtil.checkLogin(GroupBuyZeroDetailActivity.this, true)) {
                    Intent intent = new Intent(GroupBuyZeroDetailActivity.this, GroupBuyPayActivity_1.class);
                    intent.putExtra("productId", groupBuyId);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
                }
            }
        });

        buy_topbar_btn = (Button) findViewById(R.id.topbar_buy_btn);
        buy_topbar_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UiUtil.checkLogin(GroupBuyZeroDetailActivity.this, true)) {
                    Intent intent = new Intent(GroupBuyZeroDetailActivity.this, GroupBuyPayActivity_1.class);
                    intent.putExtra("productId", groupBuyId);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
                }
            }
        });

        // Lists other shops for this deal; type "1" is passed to OtherShopActivity with the deal
        // id.
        findViewById(R.id.groupbuy_detail_otherbuss_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyZeroDetailActivity.this, OtherShopActivity.class);
                intent.putExtra("id", groupBuyId);
                intent.putExtra("type", "1");
                startActivity(intent);
                AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.groupbuy_detail_star);
        commentNum = (TextView) findViewById(R.id.groupbuy_detail_star_comment_num);
    }

    /**
     * Copies mDetail into the views and must run only after mDetail is non-null. Each call appends
     * another set of images to scroll_layout, so it runs once per successful load.
     */
    private void setDataToView() {
        // The same team and market prices fill the in-page bar and the top bar; for example a team
        // price of 9.9 shows as "￥9.9元".
        price.setText("￥" + mDetail.getTeamPrice() + "元");
        old_price.setText("￥" + mDetail.getMarketPrice() + "元");

        topbar_price.setText("￥" + mDetail.getTeamPrice() + "元");
        topbar_old_price.setText("￥" + mDetail.getMarketPrice() + "元");

        taocan_oldPrice.setText("价值：" + mDetail.getMarketPrice() + "元  ");
        taocan_newPrice.setText(mDetail.getTeamPrice() + "");

        name.setText(mDetail.getTitle());
        descraption.setText(mDetail.getSummary());
        site.setText(mDetail.getAddress());
        phone.setText(mDetail.getPhones());

        // Only the exact string "Y" counts as supported; any other value, including "y" or "",
        // shows the greyed icon and the "not supported" text.
        if (mDetail.getAtwill().equals("Y")) {
            img_tui.setImageResource(R.drawable.bt_tui);
            text_tui.setText(R.string.support_suishi_tui);
        } else {
            img_tui.setImageResource(R.drawable.bt_tui_no);
            text_tui.setText(R.string.not_support_suishi_tui);
        }

        if (mDetail.getExpired().equals("Y")) {// Y为过期退
            img_guo.setImageResource(R.drawable.bt_guo);
            text_guo.setText(R.string.support_guoqi_tui);
        } else {
            img_guo.setImageResource(R.drawable.bt_guo_no);
            text_guo.setText(R.string.not_support_guoqi_tui);
        }

        // Buy notes come as a relative path joined to the server base, so getBuyNeedToKnow must
        // not start with a slash.
        buyKnow_webView.loadUrl("http://www.groupbuy-app.example/" + mDetail.getBuyNeedToKnow());

        // Type "1" deals list their products natively through GroupBuyTaoCanListAdapter; every
        // other type loads the getDetail page into the second WebView instead.
        if (mDetail.getType().equals("1")) {
            taocan_1_layout.setVisibility(View.VISIBLE);
            taocan_2_layout.setVisibility(View.GONE);

            taoCanListAdapter = new GroupBuyTaoCanListAdapter(GroupBuyZeroDetailActivity.this, mDetail.getProduct());
            taocan_listView.setAdapter(taoCanListAdapter);
        } else {
            taocan_1_layout.setVisibility(View.GONE);
            taocan_2_layout.setVisibility(View.VISIBLE);

            taocan_2_webview.loadUrl("http://www.groupbuy-app.example/" + mDetail.getDetail());
        }

        // A grade of 0 is shown as five full stars instead of empty ones; any other grade, such as
        // 3, is passed to the RatingBar as it is.
        if (mDetail.getGrade() == 0) {
            ratingBar.setRating(5);
        } else {
            ratingBar.setRating(mDetail.getGrade());
        }

        commentNum.setText(mDetail.getCommentNum() + "人评价");

        other_adapter = new DetailOtherCouponListAdapter(this, mDetail.getOther());
        // The clicked row's view id is used as the index into getOther(), so the list widget must
        // give each row its position as its id. The tap opens a new instance of this same activity
        // for the chosen deal.
        other_listView.setOnclickLinstener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupBuyZeroDetailActivity.this, GroupBuyZeroDetailActivity.class);
                intent.putExtra("groupBuyId", mDetail.getOther().get(v.getId()).getId());
                startActivity(intent);
                AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
            }
        });
        other_listView.setAdapter(other_adapter);

        View view;
        ImageView top_img;

        // Inflates one image_top_scroll item per image and loads its relative path with a default
        // placeholder; an empty image list leaves the strip empty.
        for (int i = 0; i < mDetail.getImg().size(); i++) {
            view = LayoutInflater.from(this).inflate(R.layout.image_top_scroll, null);
            top_img = (ImageView) view.findViewById(R.id.top_image);
            Arad.imageLoader.display("http://www.groupbuy-app.example/" + mDetail.getImg().get(i).getImg(), top_img, R.drawable.default_img);
            scroll_layout.addView(view);
        }

        // Redraws the favourite icon now that the collect state from the server is known.
        checkIsFavor();

        findViewById(R.id.groupbuy_detail_comment_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens the comment list for this deal with type "2" and state "1".
                Intent intent = new Intent(GroupBuyZeroDetailActivity.this, CommentListActivity.class);
                intent.putExtra("id", groupBuyId);
                intent.putExtra("type", "2");
                intent.putExtra("state", "1");
                startActivity(intent);
                AnimUtil.pageChangeInAnim(GroupBuyZeroDetailActivity.this);
            }
        });
    }

    /**
     * Picks the favourite icon. When logged out it always shows the empty icon. When logged in it
     * shows the filled icon only if mDetail exists and its collect id is non-empty. When logged in
     * with no data yet, the icon is left as it is.
     */
    private void checkIsFavor() {
        if (UiUtil.checkLogin(this, false)) {
            if (mDetail != null) {
                if (mDetail.getCollect().equals("")) {
                    favor_btn.setBackgroundResource(R.drawable.ic_fav);
                } else {
                    favor_btn.setBackgroundResource(R.drawable.ic_fav_press);
                }
            }
        } else {
            favor_btn.setBackgroundResource(R.drawable.ic_fav);
        }
    }

    /**
     * Removes the favourite by sending the stored collect id. On a success result it clears the id
     * to "" so the next tap adds it again. An error result from HttpUtil.handleResult keeps the
     * old id and shows the server message.
     */
    private void deleteFavor() {
        if (UiUtil.checkLogin(this, true)) {
            // The loading dialog is hidden in both callbacks, before parsing in onSuccess, so an
            // error result still closes it.
            final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
            AjaxParams params = new AjaxParams();
            params.put("act", "delCollect");
            params.put("id", mDetail.getCollect());
            Arad.http.post("http://www.groupbuy-app.example/mobile.do", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    Log.d(t);
                    UiUtil.hideLoadingDialog(dialog);
                    try {
                        HttpUtil.handleResult(t);
                        mDetail.setCollect("");
                        checkIsFavor();
                    } catch (AradException e) {
                        MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, e.getMessage());
                    }
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, "提交失败");
                    UiUtil.hideLoadingDialog(dialog);
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Saves the deal as a favourite (type "0") for the current user. The collect id returned by
     * the server is stored so deleteFavor can remove it later.
     */
    private void addFavor() {
        if (UiUtil.checkLogin(this, true)) {
            final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
            AjaxParams params = new AjaxParams();
            params.put("act", "addCollect");
            params.put("id", groupBuyId);
            params.put("type", "0");
            params.put("userId", AppHolder.getInstance().getUser().getId());
            Arad.http.post("http://www.groupbuy-app.example/mobile.do", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    Log.d(t);
                    UiUtil.hideLoadingDialog(dialog);
                    try {
                        JsonNode resultNode = HttpUtil.handleResult(t);
                        // A missing "collect" field gives "", and the null check keeps the value
                        // non-null anyway; a "" result leaves the deal looking not saved even
                        // after success.
                        String collectId = resultNode.path("collect").asText("");
                        if (collectId == null) {
                            collectId = "";
                        }
                        mDetail.setCollect(collectId);
                        checkIsFavor();
                    } catch (AradException e) {
                        MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, e.getMessage());
                    }
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, "提交失败");
                    UiUtil.hideLoadingDialog(dialog);
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    /**
     * Fetches the deal (type "1") and shows either the detail layout or the no-data image.
     */
    private void loadData() {
        final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

        AjaxParams params = new AjaxParams();
        params.put("act", "details");
        params.put("id", groupBuyId);
        params.put("type", "1");
        // The user id is sent only when someone is logged in, so the reply can carry that user's
        // collect state; anonymous requests leave it out.
        if (AppHolder.getInstance().getUser() != null) {
            params.put("userId", AppHolder.getInstance().getUser().getId());
        }
        Arad.http.post("http://www.groupbuy-app.example/mobile.do", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(t);
                UiUtil.hideLoadingDialog(dialog);
                try {
                    JsonNode dataNode = HttpUtil.handleResult(t);
                    // findValue searches the whole reply tree for the first "team" field; if there
                    // is none, node2pojo's result decides whether the no-data branch runs.
                    mDetail = JsonUtil.node2pojo(dataNode.findValue("team"), GroupBuyDetail.class);
                    if (mDetail != null) {
                        detail_layout.setVisibility(View.VISIBLE);
                        findViewById(R.id.nodata_img).setVisibility(View.GONE);
                        setDataToView();
                    } else {
                        detail_layout.setVisibility(View.GONE);
                        findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                    }
                } catch (AradException e) {
                    findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                    MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, e.getMessage());
                } catch (JsonProcessingException e) {
                    findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                    e.printStackTrace();
                } catch (IOException e) {
                    findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure shows the load-error string and the no-data image; mDetail
                // stays null, so the share and favourite taps do nothing.
                MessageUtil.showLongToast(GroupBuyZeroDetailActivity.this, getResources().getString(R.string.getdata_error));
                findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                UiUtil.hideLoadingDialog(dialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the favourite icon each time the screen comes back, so a login or logout done on
        // another screen is reflected.
        checkIsFavor();
    }

    @Override
    protected String getActionBarTitle() {
        return "团购详情";
    }

    @Override
    protected boolean setActionBarRightButton2(TextView rightButton2) {
        favor_btn = rightButton2;
        favor_btn.setBackgroundResource(R.drawable.ic_fav);
        favor_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    if (mDetail.getCollect().equals("")) {
                        addFavor();
                    } else {
                        deleteFavor();
                    }
                }
            }
        });
        // Returning true tells MyActivity that this button is in use.
        return true;
    }

    @Override
    protected boolean setActionBarRightButton(TextView rightButton) {
        rightButton.setBackgroundResource(R.drawable.ic_share);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    AndroidUtil.shareText(GroupBuyZeroDetailActivity.this, "优惠助手", mDetail.getTitle() + "，" + mDetail.getSummary() + "http://www.groupbuy-app.example/" + AppHolder.getInstance().getVersionInfo().getApkurl());
                }
            }
        });
        return true;
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimUtil.pageChangeOutAnim(GroupBuyZeroDetailActivity.this);
            }
        });
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both refund badges open the same refund explanation page in ProgressWebViewActivity; any
        // other view id is ignored.
        switch (v.getId()) {
        case R.id.groupbuy_detail_img_tui:// 随时退
            Intent intent1 = new Intent(this, ProgressWebViewActivity.class);
            intent1.putExtra("url", "http://www.groupbuy-app.example/restoremoneysummary.jsp");
            intent1.putExtra("title", "退款说明");
            startActivity(intent1);
            break;
        case R.id.groupbuy_detail_img_guo:// 过期退
            Intent intent2 = new Intent(this, ProgressWebViewActivity.class);
            intent2.putExtra("url", "http://www.groupbuy-app.example/restoremoneysummary.jsp");
            intent2.putExtra("title", "退款说明");
            startActivity(intent2);
            break;
        default:
            break;
        }
    }
}
