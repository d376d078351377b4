/*
 * Ad handler with no behaviour: isEnabled, shouldShowView and attachView all return false and
 * getPriority returns 0, so this handler attaches and shows nothing.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdProvider extends AdBaseHandler {

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean shouldShowView(Activity adHost, View contentView) {
		return false;
	}

	@Override
	public final boolean attachView(Activity activity, ViewGroup viewGroup,
			AdContainer adContainer) {
		return false;
	}

	@Override
	protected final int getPriority() {
		return 0;
	}

}
