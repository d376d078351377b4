/*
 * Click listener that starts an ACTION_VIEW intent for one fixed page. It keeps the context it was
 * built with, and it ignores the case where no app can view the page.
 */
package com.mivorio.dev526925.app505437;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the page that the about dialog's Mivorio link names, when its logo or banner is tapped. */
final class MivorioLinkListener implements View.OnClickListener {

    /**
     * One fixed target; changing it changes every view this listener is set on.
     */
    private static final String PAGE = "http://profiles.example/sampledev";

    private final Context context;

    MivorioLinkListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
        } catch (ActivityNotFoundException e) {
            // No browser: the tap does nothing.
        }
    }
}
