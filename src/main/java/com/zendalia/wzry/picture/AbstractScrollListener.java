package com.zendalia.wzry.picture;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.zendalia.wzry.framework.ActivityStack;

/**
 * Pauses image loading while the list moves and forwards every scroll event to the optional
 * delegate after its own handling.
 */
public abstract class AbstractScrollListener implements OnScrollListener {

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final OnScrollListener delegate;

	public AbstractScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		this(pauseOnScroll, pauseOnFling, null);
	}

	/**
	 * @param pauseOnScroll
	 *            Whether loading is paused while the list is touch-scrolled
	 * @param pauseOnFling
	 *            Whether loading is paused while the list is flung
	 * @param delegate
	 *            Optional {@link AbsListView.OnScrollListener} which also gets the scroll events
	 */
	protected AbstractScrollListener(boolean pauseOnScroll, boolean pauseOnFling, OnScrollListener delegate) {
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle always resumes, whatever the pause flags say.
		case OnScrollListener.SCROLL_STATE_IDLE:
			resumeLoading();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pauseOnScroll) {
				pauseLoading();
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (pauseOnFling) {
				pauseLoading();
			}
			break;
		}
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public abstract void resumeLoading();

	public abstract void pauseLoading();


	/**
	 * The picker's activity is the one on top of the app's stack, not the list's own context.
	 */
	public Activity getActivity() {
		return ActivityStack.getInstance().peek();
	}

}
