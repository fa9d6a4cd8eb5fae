/*
 * Shows a paged list of takeout shops fetched from one server endpoint, either by map coordinates
 * with an optional category, or by business-circle id with an optional category. The area and
 * category popups change the filter fields and start a reload. Pull-to-refresh and load-more then
 * call whichever loader last succeeded, as recorded in mIsPoint. All loads share the WaimaiCTmData
 * list that the adapter displays, the page counter and the reloads count. A reload resets these
 * three before asking for page 1, and each reply appends to the list only if no newer reload has
 * begun since its request.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.MarketCityArea;
import com.ixvitra.zdsh.entity.MarketItem;
import com.ixvitra.zdsh.entity.WaiMaiItem;
import com.ixvitra.zdsh.entity.WaimaiType;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseImageFragment;
import com.ixvitra.zdsh.ui.widget.SelectorPopUp;
import com.ixvitra.zdsh.util.BaiduLocationUtil;
import com.ixvitra.zdsh.util.BaiduLocationUtil.BaiduLocationUtilListener;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;
import com.tools.listviewloadmore.PullDownView.OnPullDownListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 外卖首页
 *
 */
public class WaiMaiListFragment extends WaiMaiBaseImageFragment implements
		OnClickListener {

	private PullDownView mPullDownView;
	private ListView mListView;
	private WaiMaiListAdapter mAdapter;
	/**
	 * Backing list handed to the adapter by reference. Reloads clear it, each accepted page is
	 * appended to it, and item clicks index into it.
	 */
	private List<WaiMaiItem> WaimaiCTmData = new ArrayList<WaiMaiItem>();
	/**
	 * Holds the number of the next page to request, because callers pass page++. After a reload
	 * asks for page 1, it holds 2.
	 */
	private int page = 1;
	/** Counts the reloads; a page asked for before the latest one is dropped when it comes. */
	private int reloads;
	/**
	 * Loading dialog for first-page requests. It is hidden when a reply arrives.
	 */
	private Dialog dialog;
	/**
	 * Address text shown in the address view. It comes from the location callback or from the map
	 * or search result.
	 */
	private String selectAddress;

	private TextView address;
	/**
	 * Coordinates sent with location-based requests. They start from the AppHolder values in
	 * onCreate and are replaced by those the map or search screen returns. If either equals
	 * Double.MIN_VALUE, no request is sent.
	 */
	private double mapx;
	private double mapy;

	/**
	 * Request codes that onActivityResult uses to tell the map screen's result from the search
	 * screen's.
	 */
	private static final int MAP_REQUESTCODE = 0;
	private static final int SEARCH_REQUESTCODE = 1;
	private boolean firstLoad = true; // 因为使用的是碎片，切换到后台该页面并未销毁，再次切换回来时不去请求数据

	private TextView mTopTabArea = null;
	private TextView mTabType = null; // 分类名称按钮
	/**
	 * Filter names shown on the two tabs. The category listener compares mAreaName with the
	 * literal default text to choose between the coordinate loader and the circle loader.
	 */
	private String mAreaName = "全部区域";
	private String mTypeName = "全部分类";
	/**
	 * An empty mAreaId means no circle is chosen. Only the circle loader sends it, as circleId.
	 * Both loaders send mTypeId as partnerTypeId.
	 */
	private String mAreaId = "";
	private String mTypeId = "";
    private ImageView nodata_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mapx = AppHolder.MAPX;
		mapy = AppHolder.MAPY;

	}

	// 处理区域选择弹出窗口
	private List<MarketCityArea> mAreas = new ArrayList<MarketCityArea>();
	private ArrayList<WaimaiType> mTypes = new ArrayList<WaimaiType>();
	private SelectorPopUp mSelectorPop = null;
	private SelectorPopUp mSelecType = null;
	private FrameLayout mDimFramlayout = null;

	/**
	 * Registers callbacks on the current mSelectorPop. It must run after each new popup instance
	 * is created, or that instance has no listener.
	 */
	private void setSelectedWindowListener() {
		mSelectorPop
				.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

					@Override
					public void onSelected(String parentId, String selectedId,
							String selectedName) {
						Log.d("zzz", "parentID:" + parentId + ",selectedId:"
								+ selectedId + ",selectedName:" + selectedName);
					}

					@Override
					public void dismiss() {
						hideDim();
					}

					@Override
					public void onLeftClick(int leftPostion) {
						// Left row 0 is the all-areas entry: it clears the circle id and reloads
						// page 1 by coordinates. Both branches do the same thing; the second just
						// spells out the steps of reLoadData(mapx, mapy).
						if (leftPostion == 0) {
							mAreaId = "";
							mAreaName = getResources().getString(
									R.string.area_all);
							mTopTabArea.setText(mAreaName);
							if (mTypeName.equals("全部分类")) {
								reLoadData(mapx, mapy);
							} else {
								page = 1;
								reloads++;
								WaimaiCTmData.clear();
								mAdapter.notifyDataSetChanged();
								mPullDownView.setShowFooter();
								loadData(page++, mapx, mapy);
							}

							mSelectorPop.dismissPopupwindow();
						} else {
							// Any other area is applied here only when it has no circles. Its name
							// is shown, mAreaId is left unchanged, and loading goes by
							// coordinates. An area that has circles keeps the popup open so a
							// circle can be picked on the right.
							if (mAreas.get(leftPostion).getListSellCircle() == null
									|| mAreas.get(leftPostion)
											.getListSellCircle().size() == 0) {
								mAreaName = mAreas.get(leftPostion)
										.getCity_ids();
								mTopTabArea.setText(mAreaName);

								if (mTypeName.equals("全部分类")) {
									reLoadData(mapx, mapy);
								} else {
									page = 1;
									reloads++;
									WaimaiCTmData.clear();
									mAdapter.notifyDataSetChanged();
									mPullDownView.setShowFooter();
									loadData(page++, mapx, mapy);
								}
								mSelectorPop.dismissPopupwindow();
							}
						}
					}

					@Override
					public void onRigthClick(int leftPostion, int rightPostion) {
						// The size check keeps rightPostion inside the circle list. Row 0 has an
						// empty list, so it never gets past this check. A picked circle sets
						// mIsPoint false, so refresh and load-more use the circle loader. This
						// path does not dismiss the popup.
						if (mAreas.get(leftPostion).getListSellCircle() != null
								&& rightPostion < mAreas.get(leftPostion)
										.getListSellCircle().size()) {
							MarketItem child = mAreas.get(leftPostion)
									.getListSellCircle().get(rightPostion);

							if (leftPostion != 0) {
								mIsPoint = false;

								mAreaId = child.getId();
								mAreaName = child.getTitle();
								mTopTabArea.setText(mAreaName);
								reLoadData();
							}
						}

					}
				});
	}

	/**
	 * 显示阴影效果
	 */
	private void showDim() {
		// An alpha of 160 out of 255 darkens the list while a popup is open. hideDim resets it to
		// 0 through both popups' dismiss callbacks.
		if (mDimFramlayout != null)
			mDimFramlayout.getForeground().setAlpha(160);
	}

	/**
	 * 隐藏阴影效果
	 */
	private void hideDim() {

		if (mDimFramlayout != null)
			mDimFramlayout.getForeground().setAlpha(0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.waimai_home_activity, null);
		initView(view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化刷新控件
	 * 
	 * @param view
	 */
	private void initPullDownView(View view) {
		mPullDownView = (PullDownView) view.findViewById(R.id.mPullDownView);
		mPullDownView.notifyDidMore();
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		// The adapter shares WaimaiCTmData, so clearing or appending to the list changes what it
		// shows. options and animateFirstDisplayListener are inherited from the base image
		// fragment.
		mAdapter = new WaiMaiListAdapter(getActivity(), WaimaiCTmData, options,
				animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The click position runs one ahead of the data list. For example,
						// position 1 opens WaimaiCTmData index 0.
						WaiMaiItem item = WaimaiCTmData.get(position - 1);
						Intent intent = new Intent(getActivity(),
								WaiMaiShopActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("title", item.getTitle());

						intent.putExtra("isPay", item.getIsPay());
						intent.putExtra("status", item.getStatus());
						intent.putExtra("sendPrice", item.getSprice());// 起送价格
						startActivity(intent);
						AnimUtil.pageChangeInAnim(getActivity());
					}
				});

		mPullDownView.enableAutoFetchMore(true, 1);  //设置允许加载，允许自动加载
		mPullDownView.setHideFooter();   //隐藏  下拉加载
		mPullDownView.setShowFooter();//显示    onMore()  会加载。

		// The header is hidden and then shown, so it ends up shown.
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();

		mPullDownView.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onRefresh() {

				// Refresh repeats whichever loader last succeeded, starting again from page 1.
				if (mIsPoint) {
					reLoadData(mapx, mapy);
				} else {
					reLoadData();
				}
			}

			@Override
			public void onMore() {
				// Load-more sends the current page and then advances the counter. For example, it
				// sends page 2 and leaves page at 3.
				if (mIsPoint) {
					loadData(page++, mapx, mapy);
				} else {
					loadData(page++);
				}
			}
		});

		view.findViewById(R.id.waimai_change_address)
				.setOnClickListener(this);
	}

	/**
	 * 初始化其他控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mTopTabArea = (TextView) view.findViewById(R.id.waimai_home_areas_tv);
		mTabType = (TextView) view.findViewById(R.id.waimai_home_areas_tv2);

		address = (TextView) view.findViewById(R.id.waimai_address);
		address.setText(selectAddress);

        nodata_img = (ImageView) view.findViewById(R.id.nodata_img);

		// On the first view creation only, this sends the first coordinate request with the seeded
		// coordinates and starts location. The location callback only fills in the address text
		// and stops location; it does not reload the list.
		if (firstLoad) {
			address.setText("正在定位……");
			loadData(page++, mapx, mapy);
			BaiduLocationUtil.getInstance().init(getActivity(),
					new BaiduLocationUtilListener() {

						@Override
						public void loactionEnd(BDLocation location) {
							selectAddress = location.getAddrStr();
							address.setText(selectAddress);
							BaiduLocationUtil.getInstance().stop();
						}
					});
			firstLoad = false;
		}
		initPullDownView(view);

		mTopTabArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The area list is built only while it is empty, so later clicks reuse it. A new
				// popup is still created on each click, which is why the listener is registered
				// again.
				if (mAreas.size() == 0) {
					MarketCityArea areaAll = new MarketCityArea();
					List<MarketItem> areaItems = new ArrayList<MarketItem>();
					areaAll.setCity_ids(getResources().getString(
							R.string.area_all));
					areaAll.setListSellCircle(areaItems);
					mAreas.add(areaAll);
					if (AppHolder.mHotMarket != null) {
						mAreas.addAll(AppHolder.mHotMarket);
					} else {
						Log.d("zzz", "mHotMarket == null");
					}

				}

				mSelectorPop = new SelectorPopUp(getActivity(), mAreas, 0, 0);
				setSelectedWindowListener();
				mSelectorPop.showPopupwindow(mTopTabArea);
				showDim();
			}
		});
		mTabType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The category list is built the same way. Index 0 has an empty id, which the
				// category listener reads as all categories.
				if (mTypes.size() == 0) {
					WaimaiType areaAll = new WaimaiType();
					areaAll.setId("");
					areaAll.setTitle("全部分类");
					mTypes.add(areaAll);
					if (AppHolder.waimaiType != null) {

						mTypes.addAll(AppHolder.waimaiType);
					} else {
						Log.d("zzz", "mHotMarket == null");
					}

				}
				mSelecType = new SelectorPopUp(getActivity(), mTypes);
				setSelectedTypeListener();
				mSelecType.showPopupwindow(mTabType);
				showDim();
			}
		});

		// The dim overlay starts fully transparent, with alpha 0.
		mDimFramlayout = (FrameLayout) view.findViewById(R.id.dim_framlayout);
		mDimFramlayout
				.setForeground(getResources().getDrawable(
						R.drawable.acs_popup_window_dim));
		mDimFramlayout.getForeground().setAlpha(0);
	}

	/**
	 * Handles only left-column picks. Right-column clicks are just logged.
	 */
	protected void setSelectedTypeListener() {
		mSelecType.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId,
					String selectedName) {
				Log.d("zzz", "parentID:" + parentId + ",selectedId:"
						+ selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {

				mTypeId = mTypes.get(leftPostion).getId();
				mTypeName = mTypes.get(leftPostion).getTitle();
				Log.d("zzz", "左边");
				mTabType.setText(mTypeName);

				// Four cases. Empty category with the default area loads by coordinates. Empty
				// category with a chosen area loads by circle. A category with the default area
				// goes through the inline coordinate reset. A category with a chosen area loads by
				// circle.
				if (mTypeId.equals("")) {// 全部分类
					if (mAreaName.equals("全部区域")){
						reLoadData(mapx, mapy);
					} else {
						reLoadData();
					}
				} else {
					if (mAreaName.equals("全部区域")) {

						Log.d("zzz", "全部区域分类" + mTypeId);
						page = 1;
						reloads++;
						WaimaiCTmData.clear();
						mAdapter.notifyDataSetChanged();
						mPullDownView.setShowFooter();
						loadData(page++, mapx, mapy);

					} else {
						/**
						 * 继续根据商圈加载数据,这个不是按地址加载，是按照商圈id加载数据
						 */
						reLoadData();
					}

				}

				// Unlike the area popup, this one closes after any left-column click.
				mSelecType.dismissPopupwindow();
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				Log.d("zzz", "右边");
			}
		});
	}

	/**
	 * 按商圈和分类加载外卖数据
	 * 
	 * @param page
	 *            页数
	 */
	private void loadData(int page) {
		// Snapshot of the reload count taken when the request is sent. For example, a request sent
		// while reloads is 3 is followed by a filter change that raises it to 4. The reply for 3
		// is then dropped, so it cannot mix old rows into the new list.
		final int reload = reloads;

		// For page 1, a new loading dialog is shown only when a dialog already exists and is not
		// showing.
		if (page == 1 && dialog != null && !dialog.isShowing()) {
			dialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		}
		Log.d("zzz", "mTypeId == " + mTypeId);
		Log.d("zzz", "circleId == " + mAreaId);

		AjaxParams params = new AjaxParams();
		params.put("act", "sellPartnerList");
		params.put("circleId", mAreaId);
		params.put("partnerTypeId", mTypeId);
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");
		Arad.http.post("http://www.takeout-demo.example/mobile.do", params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				// mIsPoint is set, and the dialog hidden, before the stale check. So even a
				// dropped reply switches refresh and load-more to the circle loader.
				mIsPoint = false;
				Log.d("zzz", "" + t);
				UiUtil.hideLoadingDialog(dialog);
				if (reload != reloads)
					return;
				try {
					// handleResult may throw AradException. The "dataList" node is then converted
					// into shop items.
					List<WaiMaiItem> data = JsonUtil.node2pojo(HttpUtil
							.handleResult(t).findValue("dataList"),
							new TypeReference<ArrayList<WaiMaiItem>>() {
							});

					// A null or empty page hides the footer, which stops further automatic
					// load-more until a reload shows it again.
					if (null == data || data.size() == 0) {
						mPullDownView.setHideFooter();
					}
					if (data != null)
						WaimaiCTmData.addAll(data);

					// Gives the adapter the same shared list after the append. checkData then
					// updates the no-data image from the list.
					mAdapter.setData(WaimaiCTmData);
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
					mPullDownView.notifyDidMore();
					mPullDownView.RefreshComplete();
				} catch (AradException e) {
					mAdapter.notifyDataSetChanged();
					mPullDownView.setHideFooter();
					mPullDownView.RefreshComplete();
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
					// The error message is shown unless it equals the code002 string. The
					// getActivity check avoids using resources after the fragment has been
					// detached.
					if (getActivity() != null && !e.getMessage().equals(
							getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(getActivity(),
								e.getMessage());
					}
				} catch (JsonProcessingException e) {
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
					e.printStackTrace();

				} catch (IOException e) {
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// If the fragment is detached when the failure arrives, all UI updates are
				// skipped.
				if (getActivity() == null)
					return;

				MessageUtil.showLongToast(getActivity(),getResources().getString(R.string.getdata_error));
                UiUtil.checkData(WaimaiCTmData, nodata_img);
				mAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				mPullDownView.setHideFooter();
				mPullDownView.RefreshComplete();
				if (dialog != null) {
					dialog.dismiss();
				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Starts true, matching the first load, which goes by coordinates.
	 */
	private boolean mIsPoint = true;

	/**
	 * 根据地址加载外卖数据
	 * 
	 * @param page
	 *            页数
	 */
	private void loadData(int page, double mapx, double mapy) {
		final int reload = reloads;

		// Double.MIN_VALUE in either coordinate means location failed. The method returns before
		// any dialog or request, but the caller's page++ has already run.
		if (mapx == Double.MIN_VALUE || mapy == Double.MIN_VALUE) {
			Toast.makeText(getActivity(), "地理位置定位失败", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Every page-1 coordinate request shows a fresh loading dialog.
		if (page == 1) {// 第一次加载数据
			dialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		}

		AjaxParams params = new AjaxParams();

		params.put("act", "sellPartner");
		// The city code comes from AppHolder's current city. mAreaId is logged but not sent in
		// this request.
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		params.put("partnerTypeId", mTypeId + "");
		params.put("mapx", mapx + "");
		params.put("mapy", mapy + "");
		params.put("currentPage", page + "");
		params.put("rowCountPerPage", Constant.rowCountPerPage + "");

		Log.d("zzz", "mTypeId == " + mTypeId);
		Log.d("zzz", "circleId == " + mAreaId);
		Log.d("zzz", "city == " + AppHolder.getInstance().currentCity.getCode());
		Log.d("zzz", "page == " + page);
		Log.d("zzz", "mapx == " + mapx);
		Log.d("zzz", "mapy == " + mapy);
		Log.d("zzz", "rowCountPerPage == " + Constant.rowCountPerPage);
        Arad.http.post("http://www.takeout-demo.example/mobile.do", params, new AjaxCallBack<String>() {
            public void onSuccess(String t) {
                // Setting this true sends later refresh and load-more calls back to coordinate
                // loading.
                mIsPoint = true;
                Log.d("zzz", "全部=" + t);

                UiUtil.hideLoadingDialog(dialog);
                if (reload != reloads)
                    return;
                try {
                    List<WaiMaiItem> data = JsonUtil.node2pojo(HttpUtil
                            .handleResult(t).findValue("dataList"),
                            new TypeReference<ArrayList<WaiMaiItem>>() {
                            });

                    if (null == data || data.size() == 0) {
                        mPullDownView.setHideFooter();
                    }
                    if (data != null)
                        WaimaiCTmData.addAll(data);

                    mAdapter.setData(WaimaiCTmData);
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
                    mPullDownView.notifyDidMore();
                    mPullDownView.RefreshComplete();
                } catch (AradException e) {
                    mAdapter.notifyDataSetChanged();
                    mPullDownView.setHideFooter();
                    mPullDownView.RefreshComplete();
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
                    if (getActivity() != null && !e.getMessage().equals(
                            getResources().getString(R.string.code002))) {
                        MessageUtil
                                .showLongToast(getActivity(), e.getMessage());
                    }
                } catch (JsonProcessingException e) {
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
                    e.printStackTrace();

                } catch (IOException e) {
                    UiUtil.checkData(WaimaiCTmData, nodata_img);
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (getActivity() == null)
                    return;

                MessageUtil.showLongToast(getActivity(), getResources().getString(R.string.getdata_error));
                UiUtil.checkData(WaimaiCTmData, nodata_img);
                mAdapter.notifyDataSetChanged();
                mPullDownView.notifyDidMore();
                mPullDownView.setHideFooter();
                mPullDownView.RefreshComplete();
                dialog.dismiss();
                super.onFailure(t, errorNo, strMsg);
            }
        });
	}

	/**
	 * Raising reloads before clearing makes any reply still in flight stale. Showing the footer
	 * re-enables load-more after an empty page has hidden it. Once page 1 is requested, page holds
	 * 2.
	 */
	private void reLoadData(double mapx, double mapy) {

		page = 1;
		reloads++;
		WaimaiCTmData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++, mapx, mapy);
	}

	/**
	 * The same reset as above, but it loads by circle id and category instead of coordinates.
	 */
	private void reLoadData() {
		page = 1;
		reloads++;
		WaimaiCTmData.clear();
		mAdapter.notifyDataSetChanged();
		mPullDownView.setShowFooter();
		loadData(page++);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and makes the address view focusable and selected.
		address.setFocusable(true);
		address.setFocusableInTouchMode(true);
		address.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// Only the change-address view is registered with this listener. It opens the map screen
		// for a result.
		switch (v.getId()) {
		case R.id.waimai_change_address:// 改变地址
			Intent intent = new Intent(getActivity(), WaiMaiMapActivity.class);
			startActivityForResult(intent, MAP_REQUESTCODE);
			AnimUtil.pageChangeInAnim(getActivity());
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. A missing coordinate extra reads as 0, which
		// is not the MIN_VALUE value that blocks loading, so the reload still goes ahead.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MAP_REQUESTCODE:
				mapx = data.getDoubleExtra("mapx", 0);
				mapy = data.getDoubleExtra("mapy", 0);
				selectAddress = data.getStringExtra("address");
				address.setText(selectAddress);

				reLoadData(mapx, mapy);
				break;

			// Search results carry the same extras and get the same handling as a map result: they
			// set the address and reload by coordinates.
			case SEARCH_REQUESTCODE:// 搜索请求
				mapx = data.getDoubleExtra("mapx", 0);
				mapy = data.getDoubleExtra("mapy", 0);
				selectAddress = data.getStringExtra("address");
				address.setText(selectAddress);
				reLoadData(mapx, mapy);
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		// The search button opens the search screen with SEARCH_REQUESTCODE, so its result comes
		// back through onActivityResult.
		rightButton.setBackgroundResource(R.drawable.actionbar_search);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WaiMaiSearchActivity.class);
				startActivityForResult(intent, SEARCH_REQUESTCODE);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "指动外卖";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back finishes the host activity and plays the exit animation.
				getActivity().finish();
				AnimUtil.pageChangeOutAnim(getActivity());
			}
		});
		return true;
	}

}
