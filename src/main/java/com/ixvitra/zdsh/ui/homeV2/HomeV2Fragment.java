/*
 * Builds the home screen: a banner pager that turns itself, eight shortcut icons and a grid of
 * promoted events, all filled from a single "sellIndex" request for the current city. loadData
 * posts the request, stores the banner list in topImgEvents and the grid list in events, then
 * starts LoadADImageTask. That task downloads the banner bitmaps off the UI thread and rebuilds
 * the pager and its dots. A Timer started in onResume and cancelled in onStop posts to mHandler,
 * which moves the pager on the UI thread. Taps on banners, grid cells and icons open activities
 * chosen by the item's type string or the icon's slot.
 */
package com.ixvitra.zdsh.ui.homeV2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.MainActivity;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.HomeV2Event;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeV2GridAdapter;
import com.ixvitra.zdsh.ui.adapter.HomeV2PagerAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListMyFragment;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;
import com.ixvitra.zdsh.ui.home.HomeDayNewActivity;
import com.ixvitra.zdsh.ui.home.HomeKeywordMoreSearchActivity;
import com.ixvitra.zdsh.ui.home.HomeSearchResultActivity;
import com.ixvitra.zdsh.ui.imageutil.LoadImage;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMessageActivity;
import com.ixvitra.zdsh.ui.waimai.WaiMaiActivity;
import com.ixvitra.zdsh.ui.widget.NoScrollGridView;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeV2Fragment extends BaseImageListMyFragment {
	/**
	 * Used only from LoadADImageTask.doInBackground, so its downloads run on the task's background
	 * thread.
	 */
	private LoadImage loadimg = new LoadImage();
	private ViewPager mPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Index of the banner page now shown; onPageSelected writes it and mHandler reads it to pick
	 * the next page.
	 */
	private int currentItem = 0;
	private Timer timer;
	private HomeV2PagerAdapter mPagerAdapter;
	private ViewGroup tip_group;
	/**
	 * One dot per banner image, in the same order as the pages; rebuilt every time the banner is
	 * rebuilt.
	 */
	private View[] tips = null;

	private NoScrollGridView mGridView;
	private HomeV2GridAdapter mGridAdapter;

	/**
	 * Slots 0 to 5 show server categories; slot 6 opens the daily-new screen and slot 7 opens the
	 * extra keyword search.
	 */
	private ImageView[] iconKeywords = new ImageView[8];
	private int[] iconKeywordsIDs = { R.id.home_iconkeyword_1,
			R.id.home_iconkeyword_2, R.id.home_iconkeyword_3,
			R.id.home_iconkeyword_4, R.id.home_iconkeyword_5,
			R.id.home_iconkeyword_6, R.id.home_iconkeyword_7,
			R.id.home_iconkeyword_8 };

	private TextView[] iconkeyword_texts = new TextView[8];

	private int[] iconkeyword_textIDs = { R.id.home_iconkeyword_1_text,
			R.id.home_iconkeyword_2_text, R.id.home_iconkeyword_3_text,
			R.id.home_iconkeyword_4_text, R.id.home_iconkeyword_5_text,
			R.id.home_iconkeyword_6_text, R.id.home_iconkeyword_7_text,
			R.id.home_iconkeyword_8_text };

	private List<HomeV2Event> events;
	/**
	 * Fields outlive the fragment's view, so this flag keeps the network request to the first time
	 * a view is created.
	 */
	private boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_v2_fragment, null);


		initView(view);

		if (firstLoad) {
			loadData();
			firstLoad = false;
		}
		// This runs on every view creation so a recreated view gets its banner back from the
		// stored topImgEvents. On the very first creation that list is still empty, so the task
		// builds no pages; onSuccess starts it again once data arrives.
		loadPagerImage();

		return view;
	}

	/**
	 * Starts as an empty list, so a banner task that runs before the first response finds zero
	 * items and builds no pages.
	 */
	private List<HomeV2Event> topImgEvents = new ArrayList<HomeV2Event>();

	private void loadData() {
		final Dialog loadingDialog = UiUtil.showLoadingDialog(getActivity(),
				"正在加载");
		AjaxParams params = new AjaxParams();
		// The server picks the feed by "act" and scopes it to the city code held in AppHolder.
		params.put("act", "sellIndex");
		params.put("city", AppHolder.getInstance().currentCity.getCode());

		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(loadingDialog);
				try {
					JsonNode node = HttpUtil.handleResult(t);
					// findValue returns the first field with that name anywhere in the response
					// tree.
					topImgEvents = JsonUtil.node2pojo(node.findValue("imgList"), new TypeReference<ArrayList<HomeV2Event>>() {
					});
					events = JsonUtil.node2pojo(node.findValue("dataList"), new TypeReference<ArrayList<HomeV2Event>>() {
					});

					loadPagerImage();
					// The adapter was built with the events field while it was still null; the
					// list reaches the adapter only through this setData call.
					mGridAdapter.setData(events);

				} catch (AradException e) {
					// Any AradException is shown as a toast unless its message equals the code002
					// string, and only while the fragment is attached to an activity.
					if (getActivity() != null && !e.getMessage().equals(getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(getActivity(), e.getMessage());
					}
				} catch (JsonProcessingException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.hideLoadingDialog(loadingDialog);
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A response that arrives after the fragment has left its activity has no context
				// to show a toast, so it is dropped.
				if (getActivity() == null)
					return;
				MessageUtil.showLongToast(getActivity(), getResources()
						.getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(loadingDialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void loadPagerImage() {

		LoadADImageTask task = new LoadADImageTask();
		task.execute();
	}

	private void initView(View view) {
		for (int i = 0; i < 8; i++) {
			iconKeywords[i] = (ImageView) view.findViewById(iconKeywordsIDs[i]);
			iconKeywords[i].setOnClickListener(onClickListener_iconkeyword);
			// An icon slot gets a category only if its index is below both the category count and
			// 6. With four categories, slots 0 to 3 are filled and slots 4 and 5 keep their layout
			// defaults.
			if (AppHolder.categories != null&& i< AppHolder.categories.size()&&i<6)
			{
				Arad.imageLoader.display("http://www.shop.example/" + AppHolder.categories.get(i).getImage(),
						iconKeywords[i], R.drawable.default_img);
			}
		}

		for (int i = 0; i < 8; i++) {
			iconkeyword_texts[i] = (TextView) view
					.findViewById(iconkeyword_textIDs[i]);
			// The label text is what the shortcut click handler later sends as the search keyword
			// for that slot.
			if (AppHolder.categories != null&& i< AppHolder.categories.size()&&i<6)
				iconkeyword_texts[i]
						.setText(AppHolder.categories.get(i).getName());
		}

		mGridView = (NoScrollGridView) view.findViewById(R.id.noscrollgridview);
		// The same events list backs the click handler below, so grid positions index straight
		// into events.
		mGridAdapter = new HomeV2GridAdapter(getActivity(), events,
				options, animateFirstDisplayListener);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setFocusable(false);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				HomeV2Event event = events.get(position);
				// Type "1" opens an event page by id, "2" searches by the event's name and "3"
				// opens the takeaway screen; any other type does nothing.
				if (event.getType().equals("1")) {
					Intent intent = new Intent(getActivity(),
							HomeV2EventActivity.class);
					intent.putExtra("id", event.getId());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(getActivity());
				} else if (event.getType().equals("2")) {
					Intent intent = new Intent(getActivity(),
							HomeSearchResultActivity.class);
					intent.putExtra("keywords",
							event.getName());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(getActivity());
				} else if (event.getType().equals("3")) {
					startActivity(new Intent(getActivity(),
							WaiMaiActivity.class));
					AnimUtil.pageChangeInAnim(getActivity());
				}
			}
		});

		// Banner height keeps a 13:5 ratio to the screen width
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		// For a 1080-pixel-wide screen the height is 1080 * 5 / 13 = 415, with integer division
		// dropping the fraction.
		mPager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDeviceWidth(getActivity()) * 5 / 13));

		tip_group = (ViewGroup) view.findViewById(R.id.tip_group);

	}

	public View createDotView() {
		// Returns the root of the dot layout; the caller keeps only its inner v_dot view for
		// recoloring.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.custdot, null);
	}

	@Override
	protected boolean setActionBarRightButton(TextView rightButton) {
		rightButton.setBackgroundResource(R.drawable.actionbar_message);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserCenterMessageActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		return true;
	}

	@Override
	protected String getActionBarTitle() {
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();


		// Passes an empty tag list to the push service, then asks it to list the tags.
		List<String> tags = new ArrayList<String>();
		PushManager.setTags(getActivity(),tags);
		PushManager.listTags(getActivity());

		// Advance the banner every five seconds
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// This runs on the timer's thread and touches no views; it only posts message
					// 0 once the pager has an adapter with at least one page.
					if (mPager != null && mPagerAdapter != null
							&& mPagerAdapter.getCount() > 0) {
						mHandler.sendEmptyMessage(0);
					}
				}
			}, 5000, 5000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Bound to the thread that builds the fragment, so the timer thread only posts message 0 here
	 * and the pager is moved on the UI thread: one page on, back to the first after the last.
	 * onPageSelected keeps currentItem in step.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With three pages and currentItem 2, the next page is (2 + 1) % 3 = 0.
				mPager.setCurrentItem((currentItem + 1) % mPagerAdapter.getCount());
				break;
			}
		}
	};

	private class LoadADImageTask extends
			AsyncTask<Void, Void, Bitmap[]> {

		@Override
		protected Bitmap[] doInBackground(Void... params) {
			// Returning null makes onPostExecute skip building the pager.
			if(topImgEvents== null)
				return null;
			// The bitmap array follows topImgEvents index for index, which lets each page's click
			// listener look up its event by position.
			Bitmap[] bitmaps = new Bitmap[topImgEvents.size()];

			for (int j = 0; j < bitmaps.length; j++) {
				// Images download one after another, so the banner appears only after the slowest
				// one has arrived.
				bitmaps[j] =loadimg.getBitmap("http://www.shop.example/" + topImgEvents.get(j).getImg());
			}

			return bitmaps;
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {
			// Clearing comes before the activity check, so a run that finds the fragment detached
			// still empties the old page list.
			imageViews.clear();
			super.onPostExecute(result);
			// Images that come after the fragment has left its screen have nowhere to go.
			if (getActivity() == null)
				return;
			 if (result != null) {
				for (int i = 0; i < result.length; i++) {
					ImageView imageView = new ImageView(getActivity());
					// Copied into a final local so each listener keeps its own index instead of
					// the loop variable.
					final int position =i;
					imageView.setImageBitmap(result[i]);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeV2Event event = topImgEvents.get(position);
							// Types "1" to "3" act as in the grid. Type "4" switches the main
							// activity to tab 3 and "5" to tab 1, which casts the host activity to
							// MainActivity.
							if (event.getType().equals("1")) {
								Intent intent = new Intent(getActivity(),
										HomeV2EventActivity.class);
								intent.putExtra("id", event.getId());
								startActivity(intent);
								AnimUtil.pageChangeInAnim(getActivity());
							} else if (event.getType().equals("2")) {
								Intent intent = new Intent(getActivity(),
										HomeSearchResultActivity.class);
								intent.putExtra("keywords",
										event.getName());
								startActivity(intent);
								AnimUtil.pageChangeInAnim(getActivity());
							} else if (event.getType().equals("3")) {
								startActivity(new Intent(getActivity(),
										WaiMaiActivity.class));
								AnimUtil.pageChangeInAnim(getActivity());
							} else if (event.getType().equals("4")) {
								((MainActivity) getActivity()).changeTab(3);
							} else if (event.getType().equals("5")) {
								((MainActivity) getActivity()).changeTab(1);
							}
						}
					});
					imageViews.add(imageView);
				}
				tips = new View[result.length];
				// Old dots are removed first so a rebuilt banner shows exactly one dot per image.
				tip_group.removeAllViews();
				for (int i = 0; i < tips.length; i++) {
					View dotView = createDotView();
					tips[i] = dotView.findViewById(R.id.v_dot);
					tip_group.addView(dotView);
					// Only the first dot starts focused, which matches the pager opening on page
					// 0.
					if (i == 0) {
						tips[i].setBackgroundResource(R.drawable.dot_focused);
					}
				}
				// A new adapter is created each time, because the set of image views has been
				// replaced.
				mPagerAdapter = new HomeV2PagerAdapter(imageViews);
				mPager.setAdapter(mPagerAdapter);

				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						currentItem = position;

						// Every dot is reset before one is focused, so exactly one dot stays
						// highlighted. Since tips has one entry per page, position % tips.length
						// equals position.
						for (int i = 0; i < tips.length; i++) {
							tips[i].setBackgroundResource(R.drawable.dot_normal);
						}

						tips[position % tips.length]
								.setBackgroundResource(R.drawable.dot_focused);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		}
	}

	private View.OnClickListener onClickListener_iconkeyword = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Slots are told apart by comparing the clicked view with the stored icon references,
			// not by view id.
			if (v == iconKeywords[6]) {
				Intent intent = new Intent(getActivity(),
						HomeDayNewActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			} else if (v == iconKeywords[7]) {
				Intent intent = new Intent(getActivity(), HomeKeywordMoreSearchActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			} else {
				String keywords = "";
				// Finds the clicked icon's slot and uses that slot's label as the keyword; for
				// slots 0 to 5 this is the category name set in initView.
				for (int i = 0; i < iconKeywords.length; i++) {
					if (v == iconKeywords[i])

						keywords = iconkeyword_texts[i].getText().toString();

				}
				Intent intent = new Intent(getActivity(),
						HomeSearchResultActivity.class);
				intent.putExtra("keywords", keywords);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}

		}
	};

	@Override
	protected boolean setActionBarLeftTextWithArrow(TextView leftTextWithArrow) {
		// Shows the current city from AppHolder; picking another city happens in the list screen
		// opened on click.
		leftTextWithArrow.setText(AppHolder.getInstance().currentCity.getCityName());

		leftTextWithArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						IndexableListViewActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});
		return true;
	}

	@Override
	protected boolean setActionBarSearch(final EditText mSearchEdit) {
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a search with the typed text; returning
				// true consumes it, and any other action returns false and is left to default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					UiUtil.hideKeyBoard(getActivity());

					Intent intent = new Intent(getActivity(),
							HomeSearchResultActivity.class);
					intent.putExtra("keywords",
							mSearchEdit.getText().toString());
					startActivity(intent);
					AnimUtil.pageChangeInAnim(getActivity());

					return true;
				}

				return false;
			}
		});

		return true;
	}
}
