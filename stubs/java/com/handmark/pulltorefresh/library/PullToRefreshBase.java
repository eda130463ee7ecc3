// Small working replacement for the pull-to-refresh library (not served by the registries here):
// a vertical layout holding a refresh header (a spinner and the last-updated label) above the
// wrapped view. Pulling the wrapped view down from its top past a threshold, or calling
// setRefreshing(), shows the header and calls the OnRefreshListener; onRefreshComplete() hides it.

package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LinearLayout mHeaderLayout;
	private final TextView mLastUpdatedTextView;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mPullThreshold;

	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mIsRefreshing = false;
	private boolean mIsBeingDragged = false;
	private float mInitialMotionY;

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedTextView.setText(label);
			mLastUpdatedTextView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());

		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		int padding = mPullThreshold / 4;
		mHeaderLayout.setPadding(padding, padding, padding, padding);
		mHeaderLayout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		mLastUpdatedTextView = new TextView(context);
		mLastUpdatedTextView.setPadding(padding, 0, 0, 0);
		mLastUpdatedTextView.setVisibility(View.GONE);
		mHeaderLayout.addView(mLastUpdatedTextView);
		mHeaderLayout.setVisibility(View.GONE);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the wrapped view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its top, so that a pull down starts a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the refresh header and calls the OnRefreshListener, as a completed pull does. */
	public final void setRefreshing() {
		if (mIsRefreshing) {
			return;
		}
		mIsRefreshing = true;
		// The header appears at once, with no scroll or animation as in the real library.
		mHeaderLayout.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Ends the refresh and hides the header. */
	public final void onRefreshComplete() {
		mIsRefreshing = false;
		mIsBeingDragged = false;
		mHeaderLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mIsRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop && isReadyForPull()) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsRefreshing || !mIsBeingDragged) {
			return super.onTouchEvent(event);
		}
		float pulled = event.getY() - mInitialMotionY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// The header shows while the pull is past the threshold.
				mHeaderLayout.setVisibility(pulled > mPullThreshold ? View.VISIBLE : View.GONE);
				return true;
			case MotionEvent.ACTION_UP:
				mIsBeingDragged = false;
				if (pulled > mPullThreshold) {
					setRefreshing();
				} else {
					mHeaderLayout.setVisibility(View.GONE);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				mHeaderLayout.setVisibility(View.GONE);
				return true;
		}
		return true;
	}
}
