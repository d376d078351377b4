package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    
    /** The scroll view that holds the options.*/
    final ScrollView scrollView;
    /** The player we're scrolling.*/
    final Audio75033 audio;

    /**
     * Constructor.
     * @param activity the player we're scrolling.
     * @param sv the scroll view that holds the options.
     * 
     */
    ScrollToPositionRunnable(final Audio75033 activity, final ScrollView sv) {
        audio = activity;
        scrollView = sv;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
       // Only the vertical position is restored. trackInfoScrollY is read when this runs, not when
       // it is created.
       scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
