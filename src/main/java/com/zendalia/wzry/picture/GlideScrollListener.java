/*
 * Pauses Glide requests for the top activity while the list scrolls or flings, as configured, and
 * resumes them when the list goes idle.
 */
package com.zendalia.wzry.picture;

import com.bumptech.glide.Glide;

public class GlideScrollListener extends AbstractScrollListener {

	public GlideScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}

	@Override
	public void resumeLoading() {
		Glide.with(getActivity()).resumeRequests();
	}

	@Override
	public void pauseLoading() {
		Glide.with(getActivity()).pauseRequests();
	}
}
