/*
 * Exposes only cancellation, so a screen can stop a running fetch without knowing its type.
 */
package com.mivorio.dev526925.app505437;

/**
 * A running track info fetch, as a screen keeps it to cancel it from the "getting track info"
 * dialog or in onDestroy. The loaders are AsyncTasks, whose cancel(boolean) fills this.
 */
interface TrackInfoTask {

    boolean cancel(boolean mayInterruptIfRunning);
}
