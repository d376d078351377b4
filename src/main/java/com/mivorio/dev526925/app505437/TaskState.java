/*
 * Names the five states a background playlist task is in, from waiting to its outcome.
 */
package com.mivorio.dev526925.app505437;

/**
 * The state of a PlaylistStore or PlaylistExpander task. A manager sets CANCELLED from the main
 * thread while the task runs on the worker thread.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    CANCELLED,
    FAILED
}
