/*
 * Shows the user's orders of one type, chosen by the value given to getInstance, in a list that is
 * refetched every time the fragment resumes. getData empties the shared mData list and then posts
 * an orderList request that carries the current user's id and filter parameters derived from the
 * type. The "order" array in the reply is parsed into mData and pushed into the adapter, and the
 * empty-state image is updated on every outcome. The pull-down header and footer are hidden, so
 * the only reload is the one in onResume.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.MyOderItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.UserCenterMyOderListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListFragment;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class UserCenterOrderListFragment extends BaseImageListFragment {

	/**
	 * Holds the displayed orders. The adapter receives this same list, and getData clears and
	 * refills it in place rather than replacing it.
	 */
	private List<MyOderItem> mData = new ArrayList<MyOderItem>();
	public UserCenterMyOderListAdapter mAdapter;
	private PullDownView mPullDownView;
	private ListView mListView;
	private ImageView nodata_img;
	/**
	 * Holds the order type read from the arguments. It is passed to the adapter and to every
	 * setData call.
	 */
	private int mType;

	/**
	 * Puts the type in the arguments Bundle so that it survives fragment recreation. onCreate
	 * reads it back into mType.
	 */
	public static UserCenterOrderListFragment getInstance(int type) {
		UserCenterOrderListFragment f = new UserCenterOrderListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The fragment must be built through getInstance, because getArguments() returns null on a
		// fragment whose arguments were never set.
		mType = getArguments().getInt("type");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the list reflects changes made on other screens. Because
		// getData clears mData first, a reload does not append duplicates to an already loaded
		// list.
		getData(mType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the container argument is not used for layout params.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_list_activity, null);
		nodata_img = (ImageView) view.findViewById(R.id.nodata_img);
		initPullDownView(view);
		
		return view;
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initPullDownView(View view) {
		mPullDownView = (PullDownView) view.findViewById(R.id.mPullDownView);
		mListView = mPullDownView.getListView();
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		// The adapter is built here, after onCreate has set mType. getData dereferences mAdapter,
		// and relies on onCreateView having run before onResume.
		mAdapter = new UserCenterMyOderListAdapter(getActivity(), mData, this, mType, options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(R.drawable.whitebg_click_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// Both header and footer are hidden below, so the pull gestures give no visible feedback.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();

		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {

			}
		});

	}

	/**
	 * The switch maps orderType to request filters: 1 sends type=1, 2 sends type=2 with use=N, and
	 * 3 sends type=2 with use=Y. Any other value sends no type or use at all. The adapter is
	 * always given mType, not orderType.
	 */
	public void getData(int orderType) {
		// Clears the list and pushes it to the adapter before the request, so old rows disappear
		// while the loading dialog is shown.
		mData.clear();
		mAdapter.setData(mData, mType);
		
		final Dialog dialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "orderList");
		// Requires a logged-in user, because the result of getUser() is dereferenced here.
		params.put("id", AppHolder.getInstance().getUser().getId());
		switch (orderType) {
		case 1:
			params.put("type", "1");
			break;
		case 2:
			params.put("type", "2");
			params.put("use", "N");
			break;
		case 3:
			params.put("type", "2");
			params.put("use", "Y");
			break;

		default:
			break;
		}
		Arad.http.post("http://www.mobileshop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// The dialog is hidden before parsing, so it closes even when parsing throws.
				UiUtil.hideLoadingDialog(dialog);
				Log.d("zzz", "进来"+t);
				try {
					// handleResult returns the reply as a JsonNode and may throw AradException.
					// findValue locates the first "order" field anywhere in that tree. The field
					// is converted to an ArrayList, and a null result leaves mData empty.
					List<MyOderItem> list = JsonUtil.node2pojo(HttpUtil.handleResult(t).findValue("order"), new TypeReference<ArrayList<MyOderItem>>() {
					});
					if (list != null)
						mData.addAll(list);
					mAdapter.setData(mData, mType);
					UiUtil.checkData(mData, nodata_img);
				} catch (AradException e) {
					// The activity check guards against replies that arrive after the fragment is
					// detached. An error whose message equals the code002 string resource is not
					// shown as a toast.
					if (getActivity() != null && !e.getMessage().equals(getResources().getString(R.string.code002))) {
						MessageUtil.showLongToast(getActivity(), e.getMessage());
					}
					UiUtil.checkData(mData, nodata_img);
				} catch (JsonProcessingException e) {
					UiUtil.checkData(mData, nodata_img);
					e.printStackTrace();
				} catch (IOException e) {
					UiUtil.checkData(mData, nodata_img);
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Returns early when the fragment is detached, because getResources() needs an
				// attached activity.
				if (getActivity() == null)
					return;
				MessageUtil.showLongToast(getActivity(), getResources().getString(R.string.getdata_error));
				UiUtil.checkData(mData, nodata_img);
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
}
