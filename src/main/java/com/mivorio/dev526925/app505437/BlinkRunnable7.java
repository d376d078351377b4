package com.mivorio.dev526925.app505437;

import android.view.View;

/**
 * Each run flips the current time view between visible and invisible. It does not repost itself, so the caller
 * schedules each blink.
 */
final
class BlinkRunnable7 implements Runnable
{
	final Audio75064 activity;
	
	BlinkRunnable7(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void run()
	{
		// If the blinking view exists
		if(activity.timeCurrentText!=null)
		{
			// Toggle the view's visibility.
			if(activity.blinkVisible==true) activity.timeCurrentText.setVisibility(View.VISIBLE);
			else activity.timeCurrentText.setVisibility(View.INVISIBLE);
			// The flag holds the state for the next run.
			activity.blinkVisible=!activity.blinkVisible;
		}
	}
	
}
