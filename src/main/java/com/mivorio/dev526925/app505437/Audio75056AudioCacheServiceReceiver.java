/*
 * A receiver with an Audio75056 field that this class never assigns; onReceive copies the field
 * into a local and returns.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds an activity reference, but onReceive leaves the activity untouched.
 */
public class Audio75056AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio75056 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio75056 audio = activity;
    }
}
