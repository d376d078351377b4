/*
 * Empty marker class with no fields or behavior.
 */
package com.mivorio.dev526925.app505437;

public final class Sentinel {

    Sentinel() {
    }
}
