/*
 * Marker interface: adds no members of its own to BaseAdSource, whose contract implementers
 * inherit.
 */
package com.mivorio.dev526925.app505437;

public interface AdSource extends BaseAdSource {
}
