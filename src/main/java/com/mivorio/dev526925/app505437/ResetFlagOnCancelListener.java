package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handles cancellation of a dialog
 * 
 */
final class ResetFlagOnCancelListener implements 
        DialogInterface.OnCancelListener {

    /**The activity that's using this callback.*/
    final Audio75033 audio;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    public void onCancel(final DialogInterface dialog) {
        // Cancelling, for example with back, clears the flag that was set when the dialog was
        // shown.
        audio.showingTrackInfo = false;
    }
    
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     */
    ResetFlagOnCancelListener(final Audio75033 activity) {
        audio = activity;
    }

}
