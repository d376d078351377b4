/*
 * Checks NetworkUtils.resolveUrl against a playlist URL: bare names resolve beside the playlist,
 * rooted paths resolve against its host, absolute URLs come back unchanged with their case kept,
 * and an unparsable base or a null entry gives "".
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void playlistEntriesResolveAgainstThePlaylistUrl() {
        String base = "http://localhost:8765/lists/playlist.m3u";
        assertEquals("http://localhost:8765/lists/track3.wav", NetworkUtils.resolveUrl("track3.wav", base));
        assertEquals("http://localhost:8765/track4.wav", NetworkUtils.resolveUrl("/track4.wav", base));
        assertEquals("HTTPS://other/x.mp3", NetworkUtils.resolveUrl("HTTPS://other/x.mp3", base));
        assertEquals("", NetworkUtils.resolveUrl("track3.wav", "not a url"));
        assertEquals("", NetworkUtils.resolveUrl(null, base));
    }
}
