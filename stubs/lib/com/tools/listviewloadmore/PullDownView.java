// Stand-in for the pull-down list widget: a ListView with a pull-to-refresh header row and a load-more footer.
package com.tools.listviewloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The ListView always holds exactly one header row (the pull-down head) and one footer row. onMore runs when the
 * footer is tapped, or, with auto fetch on, when the user scrolls to within index rows of the end; it runs again
 * only after notifyDidMore. A hidden footer fetches nothing. onRefresh runs when the head is pulled past its
 * height and let go; RefreshComplete folds it back.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnTouchListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final ListView mListView;
	private final View mHead, mHeadProgress, mFooter, mFooterLoading;
	private final ImageView mArrow;
	private final TextView mTips, mLastUpdated, mFooterText;
	private final int mHeadHeight;
	private OnPullDownListener mListener;
	private boolean mHeaderShown = true, mFooterShown = true, mLoading, mAutoFetch;
	private int mAutoIndex = 1, mState = IDLE, mScrollState = SCROLL_STATE_IDLE;
	private float mStartY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHead = inflater.inflate(R.layout.pull_down_head, null);
		mArrow = (ImageView) mHead.findViewById(R.id.head_arrowImageView);
		mHeadProgress = mHead.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHead.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHead.findViewById(R.id.head_lastUpdatedTextView);
		mHead.measure(0, 0);
		mHeadHeight = mHead.getMeasuredHeight();
		mFooter = inflater.inflate(R.layout.pulldown_footer, null);
		mFooterLoading = mFooter.findViewById(R.id.pulldown_footer_loading);
		mFooterText = (TextView) mFooter.findViewById(R.id.pulldown_footer_text);
		OnClickListener more = new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		};
		mFooter.setOnClickListener(more);
		mFooterText.setOnClickListener(more);

		mListView = new ListView(context);
		mListView.addHeaderView(mHead, null, false);
		mListView.addFooterView(mFooter, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnTouchListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setHeadState(IDLE);
		setShowFooter();
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetch = enable;
		mAutoIndex = index;
	}

	public void setShowFooter() {
		mFooterShown = true;
		mFooterText.setVisibility(VISIBLE);
		mFooterLoading.setVisibility(mLoading ? VISIBLE : GONE);
		mFooterText.setText(mLoading ? "加载中…" : "点击加载更多");
	}

	public void setHideFooter() {
		mFooterShown = false;
		mFooterText.setVisibility(GONE);
		mFooterLoading.setVisibility(GONE);
	}

	public void setShowHeader() {
		mHeaderShown = true;
	}

	/** The head row stays in the list, folded, and pulling does nothing. */
	public void setHideHeader() {
		mHeaderShown = false;
		setHeadState(IDLE);
	}

	/** The fetch started by onMore has ended. */
	public void notifyDidMore() {
		mLoading = false;
		if (mFooterShown)
			setShowFooter();
	}

	/** The refresh started by onRefresh has ended. */
	public void RefreshComplete() {
		if (mState == REFRESHING)
			mLastUpdated.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setHeadState(IDLE);
	}

	private void fetchMore() {
		if (!mFooterShown || mLoading || mListener == null)
			return;
		mLoading = true;
		setShowFooter();
		mListener.onMore();
	}

	private void setHeadState(int state) {
		mState = state;
		mArrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		mArrow.setRotation(state == RELEASE ? 180 : 0);
		mHeadProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mTips.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新…" : "下拉刷新");
		if (state == IDLE)
			mHead.setPadding(0, -mHeadHeight, 0, 0);
		else if (state == REFRESHING)
			mHead.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!mHeaderShown || mState == REFRESHING)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = atTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && atTop())
				mStartY = event.getY();
			int dy = mStartY < 0 ? 0 : (int) (event.getY() - mStartY) / 2;
			if (dy > 0) {
				setHeadState(dy >= mHeadHeight ? RELEASE : PULL);
				mHead.setPadding(0, dy - mHeadHeight, 0, 0);
				return true;
			}
			if (mState != IDLE)
				setHeadState(IDLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE && mListener != null) {
				setHeadState(REFRESHING);
				mListener.onRefresh();
			} else if (mState != IDLE) {
				setHeadState(IDLE);
			}
			break;
		}
		return false;
	}

	private boolean atTop() {
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAutoFetch && mScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount > totalItemCount - mAutoIndex)
			fetchMore();
	}
}
