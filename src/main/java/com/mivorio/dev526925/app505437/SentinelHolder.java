/*
 * Holds one shared Sentinel instance, created when the class loads.
 */
package com.mivorio.dev526925.app505437;

final class SentinelHolder {

    public static final Sentinel instance =
            new Sentinel();
}
