/*
 * Gives start-up code one analytics call to make. init has an empty body and keeps no state.
 */
package com.mivorio.dev526925.app505437;

/**
 * Stand-in for the analytics service, which is not rebuilt: init starts nothing. The about
 * dialog hides its analytics notice.
 */
final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    static void init() {
    }
}
