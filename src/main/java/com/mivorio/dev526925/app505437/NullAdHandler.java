package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad handler that never shows anything: never ready, type 0, and attach and show always return
 * false.
 */
public final class NullAdHandler extends AdBaseHandler {

	@Override
	protected final int getType() {
		return 0;
	}

	@Override
	protected final boolean isReady() {
		return false;
	}

	@Override
	public final boolean showAd(Activity activity, ViewGroup viewGroup, AdContainer adContainer) {
		return false;
	}

	@Override
	protected final boolean attach(Activity activity, View adView) {
		return false;
	}

}
