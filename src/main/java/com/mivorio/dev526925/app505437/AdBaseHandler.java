/*
 * Describes what each ad handler supplies. AdContainer asks a handler whether it is enabled and
 * only then asks it to attach a view, stopping at the first one that reports success.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in base of the ad handlers: ad services are not rebuilt. AdContainer asks each enabled
 * handler to attach its ad view to a screen's layout; the project's handlers never do.
 */
public abstract class AdBaseHandler {

    /** @return true when an ad view was attached to the layout */
    public abstract boolean attachView(Activity activity, ViewGroup containing, AdContainer container);

    protected abstract int getPriority();

    protected abstract boolean isEnabled();

    protected abstract boolean shouldShowView(Activity activity, View view);
}
