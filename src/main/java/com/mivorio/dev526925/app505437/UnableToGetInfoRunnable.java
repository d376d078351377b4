package com.mivorio.dev526925.app505437;

import android.widget.Toast;

/**
 * Handles failure of the task to fetch information.
 * 
 */
final class UnableToGetInfoRunnable implements Runnable {

    /**The activity that's using this callback.*/
    final Audio75033 audio;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Only the progress dialog is removed; dialog state and showingTrackInfo are left as they are.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 
                Toast.LENGTH_LONG).show();
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     */
    UnableToGetInfoRunnable(final Audio75033 activity) {
        audio = activity;
    }

}
