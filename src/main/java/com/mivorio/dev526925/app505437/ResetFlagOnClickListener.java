package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handles a click on the dialog
 * 
 */
final class ResetFlagOnClickListener implements 
        DialogInterface.OnClickListener {

    /**The activity that's using this callback.*/
    final Audio75033 audio;

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public void onClick(final DialogInterface dialog, final int which) {
        // Any button clears the flag; the value of which is ignored.
        audio.showingTrackInfo = false;
    }
    
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     */
    ResetFlagOnClickListener(final Audio75033 activity) {
        audio = activity;
    }

}
