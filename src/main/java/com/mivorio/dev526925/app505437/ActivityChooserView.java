/*
 * Backs a share button. A tap opens a dialog whose rows ActivityListAdapter reads live from the
 * model, and the tapped row's position goes back to the model, which returns the intent to start.
 * The model's observer is registered only while the view is attached to a window.
 */
package com.mivorio.dev526925.app505437;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The share provider's action view: a share button that opens the list of the activities that
 * take the share intent, in the order the model ranks them. A choice starts that activity and is
 * recorded in the model's history.
 */
class ActivityChooserView extends ImageButton implements View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * Count, items and rows are all read from the model on each call, so no copy of the list is
	 * kept here.
	 */
	final BaseAdapter adapter = new ActivityListAdapter();
	private final ChooserDataObserver observer = new ChooserDataObserver(this);
	private final ActivityChooserModel model;

	ActivityChooserView(Context context, ActivityChooserModel model) {
		// actionButtonStyle gives the button the same look as the other action bar items.
		super(context, null, android.R.attr.actionButtonStyle);
		this.model = model;
		setImageResource(R.drawable.abs__ic_menu_share_holo_dark);
		setContentDescription(context.getString(R.string.audio_context_menu_share));
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and unregistering on detach keeps the model from holding an
		// observer for a view that has left the window.
		model.registerObserver(observer);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		model.unregisterObserver(observer);
	}

	@Override
	public void onClick(View view) {
		// A new dialog is built on every tap, but it uses the one adapter, so it shows the model's
		// ranking at that moment.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.audio_context_menu_share)
				.setAdapter(adapter, this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's position, the same index the adapter passed to getActivity. A
		// null intent starts nothing.
		Intent launchIntent = model.chooseActivity(which);
		if (launchIntent != null) {
			getContext().startActivity(launchIntent);
		}
	}

	/** One row per activity: its label beside its icon. */
	private final class ActivityListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return model.getActivityCount();
		}

		@Override
		public Object getItem(int position) {
			return model.getActivity(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only rows this adapter built come back as convertView, and those are TextViews from
			// simple_list_item_1, so the cast holds.
			TextView row = (TextView) convertView;
			if (row == null) {
				row = (TextView) LayoutInflater.from(parent.getContext())
						.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			ResolveInfo activity = model.getActivity(position);
			PackageManager packageManager = getContext().getPackageManager();
			row.setText(activity.loadLabel(packageManager));
			// The icon sits to the left of the label at its own size.
			row.setCompoundDrawablesWithIntrinsicBounds(activity.loadIcon(packageManager), null, null, null);
			return row;
		}
	}
}
