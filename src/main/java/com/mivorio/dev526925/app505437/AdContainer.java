/*
 * Walks a fixed list of handlers in array order and stops at the first enabled one that reports
 * attaching a view. Disabled handlers are skipped without being asked.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad slot of a screen: ad services are not rebuilt. It offers the screen's
 * content layout to the project's ad handlers, each of which declines, so nothing is shown.
 */
public final class AdContainer {

    /**
     * Array order is the order of trial. getPriority is not consulted here.
     */
    private static final AdBaseHandler[] HANDLERS = {
        new NullAdHandler(), new NullAdProvider(), new NoOpAdHandlerA(), new NoOpAdHandlerB(),
        new NoOpAdHandlerC(), new NoOpAdHandlerD(), new NoOpAdHandlerE()
    };

    private AdContainer() {
    }

    /** @return true when a handler attached an ad view to the layout */
    static boolean show(final Activity activity, final ViewGroup layout) {
        // Each call hands the handlers a new container, so nothing carries over between screens.
        final AdContainer container = new AdContainer();
        for (final AdBaseHandler handler : HANDLERS) {
            if (handler.isEnabled() && handler.attachView(activity, layout, container)) {
                return true;
            }
        }
        return false;
    }
}
