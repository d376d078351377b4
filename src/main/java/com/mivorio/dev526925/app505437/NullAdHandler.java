/*
 * Inert ad handler: it reports itself disabled with priority 0 and returns false from attachView
 * and shouldShowView, so it never attaches or shows a view.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdHandler extends AdBaseHandler {

	@Override
	protected final int getPriority() {
		return 0;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	public final boolean attachView(Activity activity, ViewGroup viewGroup, AdContainer adContainer) {
		return false;
	}

	@Override
	protected final boolean shouldShowView(Activity activity, View adView) {
		return false;
	}

}
