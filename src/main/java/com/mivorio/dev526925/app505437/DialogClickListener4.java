package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on any dialog button; which is ignored.
 */
final
class DialogClickListener4 implements DialogInterface.OnClickListener
{
	final Audio75061 activity;
	
	DialogClickListener4(Audio75061 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo=false;
	}
	
}
