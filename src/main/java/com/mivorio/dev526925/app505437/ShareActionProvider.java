/*
 * Connects the share history model to an action bar menu item: setShareHistoryFileName picks the
 * history file, setShareIntent gives the model its intent, and onCreateActionView builds the
 * chooser view over the model. Each call looks the model up by context and the current file name,
 * so setting the name after the intent passes a different name to getInstance.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * Action provider of the share menu item: its view lists the activities that take the share
 * intent, ranked by the choices kept in the share history file.
 */
public class ShareActionProvider extends ActionProvider {
	private final Context context;
	private String shareHistoryFileName;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView() {
		return new ActivityChooserView(context, ActivityChooserModel.getInstance(context, shareHistoryFileName));
	}

	/**
	 * Sets the name of the file that keeps the share history.
	 */
	public void setShareHistoryFileName(String shareHistoryFileName) {
		this.shareHistoryFileName = shareHistoryFileName;
	}

	/**
	 * Sets the intent that the listed activities take.
	 */
	public void setShareIntent(Intent shareIntent) {
		ActivityChooserModel.getInstance(context, shareHistoryFileName).setIntent(shareIntent);
	}
}
