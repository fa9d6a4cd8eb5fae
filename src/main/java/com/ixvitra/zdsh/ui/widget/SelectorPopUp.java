/*
 * Shows a two-level picker as a drop-down PopupWindow, with a left list of parent labels and a
 * right list of child labels. Each constructor fills leftData, and most also fill rightData, then
 * calls init, which builds both adapters, inflates the two lists and wraps them in the window.
 * Clicks go back through OnSelectedListener, which must be set before the user taps a row. The
 * last left click is kept in leftPostion and reused when a right row is picked, and each dismissal
 * ends in dismissPopupwindow.
 */
package com.ixvitra.zdsh.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beanu.arad.widget.compoundselector.adapter.SelectorLeftAdapter;
import com.beanu.arad.widget.compoundselector.adapter.SelectorRightAdapter;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.AreaItem;
import com.ixvitra.zdsh.entity.Category;
import com.ixvitra.zdsh.entity.CategoryChild;
import com.ixvitra.zdsh.entity.CityArea;
import com.ixvitra.zdsh.entity.MarketCityArea;
import com.ixvitra.zdsh.entity.MarketItem;
import com.ixvitra.zdsh.entity.WaimaiType;

import java.util.ArrayList;
import java.util.List;

public class SelectorPopUp {
	private ListView listLeft;
	private ListView listRight;
	private PopupWindow popupWindow;
	private LinearLayout layout;

	List<String> leftData = new ArrayList<String>();
	/**
	 * This starts as an empty array, not null. Only the two constructors taking a child array can
	 * make it null, and null hides the right list and makes a left click close the popup.
	 */
	String[][] rightData = new String[][] {  };
    String[] food = {};

	private OnSelectedListener listener;

	private Context context;

	private SelectorLeftAdapter leftAdapter;
	private SelectorRightAdapter rightAdapter;

	/**
	 * Index of the last clicked left row. It is 0 until the first click, which matches the row
	 * checked in initView and the position the right adapter starts with.
	 */
	private int leftPostion;

	public SelectorPopUp(Context ctx) {
		this.context = ctx;
        // food is empty, so nothing is added here: this popup opens with an empty left list, and
        // with the empty rightData array, so the right list stays visible.
        for(int i=0;i<food.length;i++)
        {
            leftData.add(food[i]);
        }
        init();
	}
	/**
	 * Only the left list is filled, with each type's title; rightData stays the empty array.
	 */
	public SelectorPopUp(Context context, ArrayList<WaimaiType> typeList ) {
		this.context = context;
        leftData.clear();
        for(int i=0;i<typeList.size();i++)
        {
            leftData.add(typeList.get(i).getTitle());
        }
		init();
	}
    public SelectorPopUp(Context context, List<Category> category ){
        this.context = context;
        // The first pass finds the longest child list so the rectangular array fits every parent;
        // a parent with a null list adds nothing to the width.
        int size=0;
        for(int a=0;a<category.size();a++){
            if(category.get(a).getMinList() != null ){
                if(category.get(a).getMinList().size()>size){
                    size=category.get(a).getMinList().size();
                }
            }
        }
        // Short rows are padded with null: for parents with 3 children, 1 child and a null list,
        // the array is 3 by 3, row 1 is name, null, null and row 2 holds only nulls.
        String[][] childNames = new String[category.size()][size];
        for(int a=0;a<category.size();a++){
            Category parent = category.get(a);
            leftData.add(parent.getName());
            List<CategoryChild> children = parent.getMinList();
            if(children != null) {
                for (int b = 0; b < children.size(); b++) {
                    childNames[a][b] = children.get(b).getName();
                }
            }
        }
        rightData=childNames;
        init();
    }
    /**
     * The int tells this constructor apart from the List<Category> one, because both list types
     * erase to List; the body repeats that logic for area names.
     */
    public SelectorPopUp(Context context, List<CityArea> cityArea,int city){
        this.context = context;
        int size=0;
        for(int a=0;a<cityArea.size();a++){
            if(cityArea.get(a).getMinList() != null ){
                if(cityArea.get(a).getMinList().size()>size){
                    size=cityArea.get(a).getMinList().size();
                }
            }
        }
        String[][] childNames = new String[cityArea.size()][size];
        for(int a=0;a<cityArea.size();a++){
            CityArea parent = cityArea.get(a);
            leftData.add(parent.getName());
            List<AreaItem> children = parent.getMinList();
            if(children != null) {
                for (int b = 0; b < children.size(); b++) {
                    childNames[a][b] = children.get(b).getName();
                }
            }
        }
        rightData=childNames;
        init();
    }
    /**
     * Same padding as above, with left labels from getCity_ids and right labels from each item's
     * title; the two ints keep the signature apart from the other List overloads.
     */
    public SelectorPopUp(Context context, List<MarketCityArea> marketCityArea,int aaa,int bbb){
        this.context = context;
        int size=0;
        for(int a=0;a<marketCityArea.size();a++){
            if(marketCityArea.get(a).getListSellCircle() != null ){
                if(marketCityArea.get(a).getListSellCircle().size()>size){
                    size=marketCityArea.get(a).getListSellCircle().size();
                }
            }
        }
        String[][] childNames = new String[marketCityArea.size()][size];
        for(int a=0;a<marketCityArea.size();a++){
            MarketCityArea parent = marketCityArea.get(a);
            leftData.add(parent.getCity_ids());
            List<MarketItem> children = parent.getListSellCircle();
            if(children != null) {
                for (int b = 0; b < children.size(); b++) {
                    childNames[a][b] = children.get(b).getTitle();
                }
            }
        }
        rightData=childNames;
        init();
    }
	public SelectorPopUp(Context context, List<String> parentArray,
			String[][] childArray) {

		this.context = context;
		for(int i=0;i<parentArray.size();i++)
		{
			leftData.add(parentArray.get(i));
		}
		// The array is stored as given, not copied.
		this.rightData = childArray;
		init();
	}
	public SelectorPopUp(Context context, String[] parentArray,
						 String[][] childArray) {

		this.context = context;
		for(int i=0;i<parentArray.length;i++)
		{
			leftData.add(parentArray[i]);
		}
		this.rightData = childArray;
		init();
	}


	private void init() {

		// Both adapters must exist before initView, which attaches them to the lists; the right
		// one starts at left position 0.
		leftAdapter = new SelectorLeftAdapter(context, leftData);
		rightAdapter = new SelectorRightAdapter(context, rightData, 0);
		initView();

		// 创建PopupWindow
		popupWindow = new PopupWindow(context);

		// 设置PopupWindow的显示的窗口的大小
		popupWindow.setWidth((int) (context.getResources().getDimension(R.dimen.popupWindow_width)));
		// getDimension returns pixels as a float, cut to int here.
		popupWindow.setHeight((int) (context.getResources().getDimension(R.dimen.popupWindow_height)));

		// 设置PopupWindow的视图内容
		popupWindow.setContentView(layout);

		// 设置一个透明的背景，这样才能响应back按键，并且有选在外部的时候能够取消popupwindow
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow是否能响应点击事件
		popupWindow.setTouchable(true);
		// 设置点击外部的时候能够取消弹出框
		popupWindow.setOutsideTouchable(true);

		// Sends each dismissal, including outside taps and the back key, through
		// dismissPopupwindow so the listener's dismiss callback runs.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				dismissPopupwindow();
			}
		});

	}

	private void initView() {
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.acs_selector_list_activity, null);
		listLeft = (ListView) layout.findViewById(R.id.listLeft);
		listLeft.setAdapter(leftAdapter);
		listLeft.setItemChecked(0, true);
		listLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The right adapter gets the new index and is redrawn before the listener is told;
				// with null rightData the popup closes first and onLeftClick still runs.
				leftPostion = position;
				rightAdapter.setLeftPosition(leftPostion);
				rightAdapter.notifyDataSetChanged();
				if (rightData == null)
					dismissPopupwindow();
				listener.onLeftClick(leftPostion);
			}
		});

		listRight = (ListView) layout.findViewById(R.id.listRight);
		// Null rightData leaves the right list without an adapter and hides it; an empty array
		// keeps it shown.
		if (rightData != null)
			listRight.setAdapter(rightAdapter);
		else
			listRight.setVisibility(View.GONE);
		listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup closes before the listener hears of the pick; the left index is the
				// last left click, or 0 if none was made.
				dismissPopupwindow();
				listener.onRigthClick(leftPostion, position);
			}
		});
	}



	/**
	 * 显示popupWindow
	 * 
	 */
	public void showPopupwindow(View parent) {
		// Works as a toggle: a call while showing closes the popup, otherwise it opens below the
		// parent view.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(parent);
			}
		}
	}

	/**
	 * 隐藏popupWindow
	 */
	public void dismissPopupwindow() {
		// Unlike the click handlers, this checks listener for null, so it works when none is set.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (listener != null)
			listener.dismiss();
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Positions are list indexes: leftPosition in leftData and rightPosition in the right list.
	 */
	public interface OnSelectedListener {
		public void onSelected(String province, String cities, String area);

		public void onLeftClick(int lefPositon);

		public void onRigthClick(int leftPosition, int rightPosition);

		public void dismiss();
	}
}
