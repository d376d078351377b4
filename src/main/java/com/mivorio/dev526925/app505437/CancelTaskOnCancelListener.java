package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handles the cancellation of a dialog
 * 
 */
final class CancelTaskOnCancelListener implements 
        DialogInterface.OnCancelListener {

    /**The activity that's using this callback.*/
    final Audio75056 audio;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    public void onCancel(final DialogInterface dialog) {
        // With no task nothing happens, and the progress dialog is not removed either.
        if (audio.infoTask != null) {
            // cancel(true) allows the running worker thread to be interrupted.
            audio.infoTask.cancel(true);
            audio.infoTask = null;
            audio.pendingTrackInfoItem = null;
            audio.removeDialog(3);
        }
    }
    
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     */
    CancelTaskOnCancelListener(final Audio75056 activity) {
        audio = activity;
    }


}
