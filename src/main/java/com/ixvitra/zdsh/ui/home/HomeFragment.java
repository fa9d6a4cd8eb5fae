/*
 * Builds the home screen: it inflates a layout, fills eight category icons, eight hot-keyword
 * labels and eight business-area labels from static lists in AppHolder, and binds each one to a
 * click listener that opens a search, detail or "more" screen. The listeners find the tapped item
 * by comparing the clicked view with the stored arrays, so initView (run from onCreateView) must
 * finish before any click is handled. Recommended group buys are rendered through an adapter into
 * a custom linear layout, and a tapped row is looked up by its view id. Action bar hooks supply a
 * search button, a fixed title and a city switcher, and onResume refreshes push tags.
 */
package com.ixvitra.zdsh.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.beanu.arad.Arad;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.adapter.HomeGroupBuyListAdapter;
import com.ixvitra.zdsh.ui.base.MyFragment;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends MyFragment {

    /**
     * Slot i of this array pairs with iconKeywordsIDs[i] and iconkeyword_texts[i]; the icon click
     * handler depends on that index pairing to read the label of a tapped icon. Slots 6 and 7 open
     * fixed screens instead of searching.
     */
    private ImageView[] iconKeywords = new ImageView[8];
    private int[] iconKeywordsIDs = {R.id.home_iconkeyword_1, R.id.home_iconkeyword_2,
            R.id.home_iconkeyword_3, R.id.home_iconkeyword_4, R.id.home_iconkeyword_5,
            R.id.home_iconkeyword_6, R.id.home_iconkeyword_7, R.id.home_iconkeyword_8}; // 8个

    private TextView[] iconkeyword_texts = new TextView[8];// 8个文字
    private int[] iconkeyword_textIDs = {R.id.home_iconkeyword_1_text, R.id.home_iconkeyword_2_text,
            R.id.home_iconkeyword_3_text, R.id.home_iconkeyword_4_text, R.id.home_iconkeyword_5_text,
            R.id.home_iconkeyword_6_text, R.id.home_iconkeyword_7_text,
            R.id.home_iconkeyword_8_text};

    /**
     * Slots 0 to 6 show hot keyword names; slot 7 is the entry that opens the full keyword list.
     */
    private TextView[] hotkeywords = new TextView[8];// 8个
    private int[] hotkeywordIDs = {R.id.home_hot_keyword_1, R.id.home_hot_keyword_2,
            R.id.home_hot_keyword_3, R.id.home_hot_keyword_4, R.id.home_hot_keyword_5,
            R.id.home_hot_keyword_6, R.id.home_hot_keyword_7, R.id.home_hot_keyword_8};

    /**
     * Slot i corresponds to AppHolder.circle.get(i); the click handler reads the area id at the
     * same index.
     */
    private TextView[] hotBuss = new TextView[8];// 8个
    private int[] hotBussIDs = {R.id.home_hot_bussess_1, R.id.home_hot_bussess_2,
            R.id.home_hot_bussess_3, R.id.home_hot_bussess_4, R.id.home_hot_bussess_5,
            R.id.home_hot_bussess_6, R.id.home_hot_bussess_7, R.id.home_hot_bussess_8};

    private HomeGroupBuyListAdapter mAdapter;// 推荐团购列表

    private LinearLayoutForListView linear_forlistview;

    private ImageView coupon_btn;
    private ImageView brand_btn;
    private ImageView mall_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes from XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.home_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        for (int i = 0; i < iconKeywords.length; i++) {
            iconKeywords[i] = (ImageView) view.findViewById(iconKeywordsIDs[i]);
            iconKeywords[i].setOnClickListener(onClickListener_iconkeyword);
            // Only the first six categories are drawn, so icons 6 and 7 keep their layout images.
            // If categories is null or shorter than i, the icon keeps its layout image but is
            // still clickable.
            if (AppHolder.categories != null && i < AppHolder.categories.size()) {
                //头6个分类图片不是空的
                if (i < 6) {
                    // The image URL is the fixed host prefix plus the category's image path, with
                    // default_img shown while loading or on failure.
                    Arad.imageLoader.display("http://www.shop.example/" + AppHolder.categories.get(i).getImage(), iconKeywords[i], R.drawable.default_img);
                }
            }
        }

        for (int i = 0; i < iconkeyword_texts.length; i++) {
            iconkeyword_texts[i] = (TextView)
                    view.findViewById(iconkeyword_textIDs[i]);
            if (AppHolder.categories != null && i < AppHolder.categories.size()) {
                //头6个分类不是空的 名称
                if (i < 6)
                    iconkeyword_texts[i].setText(AppHolder.categories.get(i).getName());
            }
        }

        for (int i = 0; i < hotkeywords.length; i++) {
            hotkeywords[i] = (TextView) view.findViewById(hotkeywordIDs[i]);

            // Example: with five hot keywords, slots 0 to 4 get text and a listener, slots 5 and 6
            // keep their layout text and have no listener, and slot 7 is handled below.
            if (AppHolder.hotKeywords != null && i < AppHolder.hotKeywords.size()) { //头7个热门关键词不是空的

                if (i < 7) {
                    hotkeywords[i].setText(AppHolder.hotKeywords.get(i).getName());
                    hotkeywords[i].setOnClickListener(onClickListener_hotkeyword);
                }
            }
            // Slot 7 gets its listener whatever the data holds, so the "more" entry works even
            // when hotKeywords is null.
            if (i == 7) {

                hotkeywords[i].setOnClickListener(onClickListener_hotkeyword);
            }
        }
        for (int i = 0; i < hotBuss.length; i++) {
            hotBuss[i] = (TextView) view.findViewById(hotBussIDs[i]);

            // Same rule as the hot keywords: at most seven areas are labelled, and only labelled
            // slots become clickable.
            if (AppHolder.circle != null && i < AppHolder.circle.size()) {//商圈不是空的

                if (i < 7) {
                    hotBuss[i].setText(AppHolder.circle.get(i).getName());
                    hotBuss[i].setOnClickListener(onClickListener_hotbussness);
                }
            }
            // The "more areas" entry is always clickable, independent of AppHolder.circle.
            if (i == 7) {

                hotBuss[i].setOnClickListener(onClickListener_hotbussness);
            }
        }

        coupon_btn = (ImageView) view.findViewById(R.id.home_coupon_btn);
        coupon_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到优惠券页面
                AppHolder.getInstance().getMainActivity().mTabHost.setCurrentTab(3);
            }
        });

        brand_btn = (ImageView) view.findViewById(R.id.home_brand_btn);
        brand_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转品牌
                Intent intent = new Intent(getActivity(), HomeBrandActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });

        mall_btn = (ImageView) view.findViewById(R.id.home_mall_btn);
        mall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到商城
                AppHolder.getInstance().getMainActivity().mTabHost.setCurrentTab(2);
            }
        });

        linear_forlistview = (LinearLayoutForListView) view.findViewById(R.id.home_linearlayout_forlistview);
        // The adapter receives the static recommendGroupBuy list itself, the same list the row
        // click handler indexes into.
        mAdapter = new HomeGroupBuyListAdapter(getActivity(), AppHolder.recommendGroupBuy);

        linear_forlistview.setOnclickLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupBuyDetailActivity.class);
                // The clicked view's id is used as an index into AppHolder.recommendGroupBuy, so
                // each row's id must equal its position in that list.
                intent.putExtra("groupBuyId", AppHolder.recommendGroupBuy.get(v.getId()).getId());
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        linear_forlistview.setAdapter(mAdapter);
    }

    /**
     * 图标搜索点击响应
     */
    private View.OnClickListener onClickListener_iconkeyword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Icons 6 and 7 open fixed screens; every other icon searches by the text of its
            // paired label.
            if (v == iconKeywords[6]) { // 跳转到今日上新界面
                Intent intent = new Intent(getActivity(), HomeDayNewActivity.class);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            } else if (v == iconKeywords[7]) {//跳转更多分类

                Intent intent = new Intent(getActivity(), HomeKeywordMoreSearchActivity.class);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            } else {
                String keywords = "";

                // The loop has no break, but the views are distinct, so at most one slot matches.
                // If none matches, the initial value is sent as the keyword.
                for (int i = 0; i < iconKeywords.length; i++) { // 获取当前的
                    // 控件对应的TextView
                    if (v == iconKeywords[i]) {
                        // For icons 0 to 5 this is the category name set in initView; with fewer
                        // categories it is whatever text the layout holds.
                        keywords = iconkeyword_texts[i].getText().toString();
                    }
                }
                Intent intent = new Intent(getActivity(),
                        HomeSearchResultActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            }

        }
    };

    /**
     * 热门关键词搜索点击响应
     */
    private View.OnClickListener onClickListener_hotkeyword = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Slot 7 opens the same "more" keyword screen that icon 7 opens.
            if (v == hotkeywords[7]) { //更多热门查询
                Intent intent = new Intent(getActivity(), HomeKeywordMoreSearchActivity.class);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            } else {
                String keywords = "";

                for (int i = 0; i < hotkeywords.length; i++) { // 获取当前的
                    // 控件对应的TextView
                    if (v == hotkeywords[i]) {
                        // For hot keywords the tapped view is itself the label, so its own text is
                        // the search term.
                        keywords = hotkeywords[i].getText().toString();
                    }
                }
                Intent intent = new Intent(getActivity(),
                        HomeSearchResultActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            }

        }
    };

    /**
     * 热门商圈查询点击响应
     */
    private View.OnClickListener onClickListener_hotbussness = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Slot 7 only opens the full area list and never reads AppHolder.circle.
            if (v == hotBuss[7]) { //查看更多

                Intent intent = new Intent(getActivity(), HomeMoreHotBussActivity.class);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            } else {
                String areaName = "";
                String areaId = "";
                for (int i = 0; i < hotBuss.length; i++) { // 获取当前的
                    // 控件对应的TextView
                    if (v == hotBuss[i]) {
                        areaName = hotBuss[i].getText().toString();
                        // Only labelled slots (i < circle.size()) received this listener in
                        // initView, so for them get(i) is in range as long as AppHolder.circle has
                        // not shrunk since.
                        areaId = AppHolder.circle.get(i).getId();
                    }
                }
                Intent intent = new Intent(getActivity(),
                        HomeHotBussSearchResultActivity.class);
                // The area name and id travel together; the id comes from the data list, not from
                // the label text.
                intent.putExtra("areaName", areaName);
                intent.putExtra("areaId", areaId);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            }

        }
    };

    @Override
    protected boolean setActionBarRightButton(TextView rightButton) {
        // Replaces the right button's background with a search icon, and a tap opens the search
        // screen with the page-in animation.
        rightButton.setBackgroundResource(R.drawable.actionbar_search);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
                startActivity(intent);
                // 对页面渐入动画
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        return true;
    }

    @Override
    protected String getActionBarTitle() {

        // The title is a fixed string and does not depend on the current city or data.
        return "团购";
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置标签
        List<String> tags = new ArrayList<String>();
        // Runs on every resume, so an empty tag list is set again each time the fragment returns
        // to the foreground, and then the tag list is requested.
        PushManager.setTags(getActivity(), tags);
        PushManager.listTags(getActivity());

    }

    @Override
    protected boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow) {

        // Reads the current city each time this hook is called, so AppHolder's currentCity must be
        // non-null when the action bar is built.
        leftTextWithArrow.setText(AppHolder.getInstance().currentCity.getCityName());

        // 开启切换城市的页面
        leftTextWithArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker; the new choice appears in this label the next time the
                // action bar hook runs.
                Intent intent = new Intent(getActivity(), IndexableListViewActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });

        return true;
    }

}
