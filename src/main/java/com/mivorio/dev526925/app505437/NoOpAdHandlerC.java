/*
 * Ad handler with no effect. Every method returns a fixed negative or zero result, so it never
 * attaches or displays a view.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpAdHandlerC
        extends AdBaseHandler {


    /**
     * The activity, group and container are ignored and false is returned.
     */
    @Override
    public final boolean attachView(final Activity activity, final ViewGroup containing, final AdContainer container) {
        return false;
    }

    @Override
    protected final int getPriority() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        // Disabled, and no input changes that.
        return false;
    }

    @Override
    protected final boolean shouldShowView(final Activity activity, final View view) {
        return false;
    }
}
