package com.mivorio.dev526925.app505437;

/**
 * Stand-in for the ad services' source type: ad services are not rebuilt, and no file calls a
 * member of it.
 */
public interface BaseAdSource {
}
