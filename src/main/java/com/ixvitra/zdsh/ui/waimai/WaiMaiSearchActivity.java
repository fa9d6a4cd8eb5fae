/*
 * Lets the user choose an address and returns it to the calling activity. onCreate initialises the
 * Baidu map engine, and initView fills the address line from a location fix and wires a search box
 * whose text drives suggestion searches in the current city. Choosing a suggestion starts a
 * geocode, whose callback stores the coordinates and calls returnAddress to send "mapx", "mapy"
 * and "address" back with RESULT_OK. The location and geocode callbacks write the same fields,
 * mapx, mapy and selectAddress, so whichever finished last decides what is returned.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiSearchSuggestionListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.BaiduLocationUtil;

import java.util.ArrayList;
import java.util.List;

public class WaiMaiSearchActivity extends WaiMaiMyActivity implements View.OnClickListener{

	private TextView location_address;
	private EditText et_search;
	
	/**
	 * initEngineManager runs in onCreate before initView, so mkSearch.init receives a manager that
	 * has already been created.
	 */
	public BMapManager mBMapManager;
	private MKSearch mkSearch;
	
	/**
	 * mapx holds longitude and mapy holds latitude, both in degrees.
	 */
	private double mapx;
	private double mapy;
	private String selectAddress;
	/**
	 * Item clicks index into this list by position, and it is the same list passed to the adapter
	 * in onGetSuggestionResult, so rows and positions line up.
	 */
	private List<MKSuggestionInfo> mData; 
	private Dialog loadingDialog;
	private ListView mListView;
	private WaiMaiSearchSuggestionListAdapter mAdapter;
	private Dialog searchDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEngineManager(getApplicationContext());
		setContentView(R.layout.waimai_search_activity);
		initView();
		
	}
	
	private void initView(){
		location_address = ((TextView) findViewById(R.id.waimai_search_locate_address));
		location_address.setSelected(true);
		findViewById(R.id.waimai_search_locate_btn).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.waimai_search_locate_address_btn).setOnClickListener(this);
		location();
		
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new WaiMaiSearchSuggestionListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MKSuggestionInfo info = mData.get(position);
				// The returned address joins the suggestion's city, district and key with no
				// separator. For example, city "A", district "B" and key "C" give "ABC".
				selectAddress = info.city + info.district + info.key;
				loadingDialog = UiUtil.showLoadingDialog(WaiMaiSearchActivity.this, "正在加载");
				// This only starts the geocode. The result arrives in onGetAddrResult, which
				// closes loadingDialog and either finishes the screen or shows an error.
				mkSearch.geocode(info.key, info.city);
			}
		});
		
		mkSearch = new MKSearch();
		mkSearch.init(mBMapManager, searchListener);
		
		et_search = (EditText)findViewById(R.id.search_edit);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {   
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {   
                // The keyboard's search action runs a search with a loading dialog. Other actions
                // return false so their default handling still happens.
                if(actionId==EditorInfo.IME_ACTION_SEARCH) {   
                	doSearch(true);
                    return true;   
                }   
                return false;   
            }
        });
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit starts a suggestion search without a dialog, which gives live
				// suggestions while typing. Empty text is ignored inside doSearch.
				doSearch(false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	//百度定位
	private void location() {
		location_address.setText("正在定位……");
		BaiduLocationUtil.getInstance().init(this,
				new BaiduLocationUtil.BaiduLocationUtilListener() {

					@Override
					public void loactionEnd(BDLocation location) {
						// A location fix overwrites the address and coordinates, including any
						// chosen through an earlier search.
						selectAddress = location.getAddrStr();
						location_address.setText(selectAddress);
						
						mapx = location.getLongitude();
						mapy = location.getLatitude();
						
						BaiduLocationUtil.getInstance().stop();
					}
				});

	}
	
	private void doSearch(boolean isShowLoadingDialog){
		// Empty text sends nothing and shows no dialog. Searches are restricted to the city held
		// as current in AppHolder.
		if(!et_search.getText().toString().equals("")){
			if(isShowLoadingDialog){
				searchDialog = UiUtil.showLoadingDialog(WaiMaiSearchActivity.this, "正在搜索相关区域");
			}
			mkSearch.suggestionSearch(et_search.getText().toString(), AppHolder.getInstance().currentCity.getCityName());
		}
	}
	
	private MKSearchListener searchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}
		
		@Override
		public void onGetSuggestionResult(MKSuggestionResult allSuggestion, int iError) {
			// The dialog is hidden before the null check, so it also closes when the search yields
			// nothing.
			UiUtil.hideLoadingDialog(searchDialog);
			// A failed search brings no result; the suggestions shown stay.
			if (allSuggestion == null)
				return;
			mData = allSuggestion.getAllSuggestions();
			// Entries with a null or empty city are first collected and then removed after the
			// loop. Removing them inside the for-each would throw ConcurrentModificationException.
			// For example, five suggestions with two blank cities leave three for the adapter.
			List<MKSuggestionInfo> deleteInfos = new ArrayList<MKSuggestionInfo>();
			if(mData!=null){
				for(MKSuggestionInfo info : mData){
					if(info.city == null || info.city.equals(""))
						deleteInfos.add(info);
				}
				
				mData.removeAll(deleteInfos);
				mAdapter.setDatas(mData);
			}
		}
		
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			
		}
		
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			
			// A null result means the geocode failed. The dialog closes, a toast asks for a valid
			// area and the screen stays open.
			if (result == null) {
				if(loadingDialog!=null)
					loadingDialog.dismiss();
				MessageUtil.showLongToast(WaiMaiSearchActivity.this, "定位该位置失败，请输入有效区域");
				return;
			}
			
			// The geo point stores coordinates as integer millionths of a degree, for example
			// 116397128 × 1e-6 = 116.397128 degrees.
			mapx = result.geoPt.getLongitudeE6()*1e-6;
			mapy = result.geoPt.getLatitudeE6()*1e-6;
			returnAddress();
		}
	};
	
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	private class MyGeneralListener implements MKGeneralListener {
		/**
		 * Only error code 2 produces a toast; all other network states are ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			// 网络连接错误
			if (iError == 2) {
				Toast.makeText(WaiMaiSearchActivity.this, "您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			//非零值表示key验证未通过
			if (iError != 0) {
				//授权Key错误：
				Toast.makeText(WaiMaiSearchActivity.this, "请输入正确的授权Key,并检查您的网络连接是否正常！error: "+iError, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(WaiMaiSearchActivity.this, "key认证成功", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void initEngineManager(Context context) {
		// The manager is created only once, but init runs on every call. Its listener reports
		// network and key problems as toasts.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(WaiMaiSearchActivity.this, "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	
	private void returnAddress(){
		// loadingDialog is null when the user returns the located address without ever choosing a
		// suggestion.
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		
		Intent intent = new Intent();
		// If neither a location fix nor a geocode has finished, the coordinates are 0.0 and the
		// address is null.
		intent.putExtra("mapx", mapx);
		intent.putExtra("mapy", mapy);
		intent.putExtra("address", selectAddress);
		setResult(RESULT_OK, intent);
		finish();
		AnimUtil.pageChangeOutAnim(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.waimai_search_locate_btn://定位
				location();
				break;
			// Returns whatever address and coordinates were set last, either from the location fix
			// or from a chosen suggestion.
			case R.id.waimai_search_locate_address_btn://重新定位后，点击返回
				returnAddress();
				break;
			case R.id.search_btn:
				doSearch(true);
				break;
			default:
				break;
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "指动外卖";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiSearchActivity.this);
			}
		});
		return true;
	}
	
}
