package com.mivorio.dev526925.app505437;

/**
 * What a TrackInfo belongs to. Nothing in the program asks anything of it.
 */
interface TrackInfoOwner {
}
