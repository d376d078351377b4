/*
 * Scrolls the given view back to the vertical offset saved in trackInfoScrollY, with the
 * horizontal offset at zero.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollRunnable4 implements Runnable
{
 final Audio75056 activity;
 final ScrollView scrollView;
 
 ScrollRunnable4(Audio75056 activity, ScrollView scrollView)
 {
  this.activity = activity;
  this.scrollView = scrollView;
 }
 
 @Override
 public final void run()
 {
  scrollView.scrollTo(0, activity.trackInfoScrollY);
 }
}
