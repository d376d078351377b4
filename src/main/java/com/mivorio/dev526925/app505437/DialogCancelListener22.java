package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogCancelListener22 implements DialogInterface.OnCancelListener {

	final Audio75058 activity;


	DialogCancelListener22(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.infoDialogRequested = false;
	}
}
