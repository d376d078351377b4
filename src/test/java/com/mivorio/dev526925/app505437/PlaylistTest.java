/*
 * Checks the Playlist model on three asset tracks. It covers how next and previous choose an index
 * under each repeat and advance mode, and how shuffle reorders play while every track keeps its
 * list index. It also checks that a Playlist written to a Parcel reads back with its order,
 * position, playback state and mode.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that playing, shuffle and repeat rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * All three tracks are asset type and use the same file names for every field, so two
     * playlists built here hold equal tracks and differ only in what each test then sets.
     */
    private static Playlist threeTracks(PlaylistMode mode) {
        String[] files = { "a.wav", "b.wav", "c.wav" };
        return new PlaylistExpander("id", "folder").addTracks(files, files, files,
                new String[] { "asset", "asset", "asset" }).setPlaylistMode(mode).build();
    }

    @Test
    public void advanceFollowsTheRepeatMode() {
        Playlist playlist = threeTracks(PlaylistMode.SEQUENTIAL);
        playlist.setCurrentIndex(1);
        // From index 1, an automatic advance reaches 2; at the end without repeat it answers -1. A
        // manual advance then wraps to 0, and previous from 0 wraps back to 2.
        assertEquals(2, playlist.next(AdvanceMode.AUTOMATIC));
        assertEquals(-1, playlist.next(AdvanceMode.AUTOMATIC));
        assertEquals(0, playlist.next(AdvanceMode.MANUAL));
        assertEquals(2, playlist.previous());
        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        assertEquals(0, playlist.next(AdvanceMode.AUTOMATIC));
        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        // One-track repeat keeps an automatic advance on track 0, while a manual advance still
        // moves on to 1.
        assertEquals(0, playlist.next(AdvanceMode.AUTOMATIC));
        assertEquals(1, playlist.next(AdvanceMode.MANUAL));
    }

    @Test
    public void shuffleReordersPlayButNotTheList() {
        Playlist shuffled = threeTracks(PlaylistMode.SEQUENTIAL);
        shuffled.setCurrentIndex(2);
        Playlist sequential = threeTracks(PlaylistMode.SEQUENTIAL);
        shuffled.setPlaylistMode(PlaylistMode.SHUFFLE);
        // Shuffles until the order differs from sequential and track 0 is not second. With current
        // track 2 first, that leaves the order 2, 1, 0, so a manual next of 1 can only come from
        // the shuffled order and not from a sequential wrap to 0.
        do
            shuffled.shuffle();
        while (shuffled.hasSameOrder(sequential) || shuffled.getOrder()[1] == 0);
        assertEquals(2, shuffled.getOrder()[0]);
        assertEquals(1, shuffled.next(AdvanceMode.MANUAL));
        // matches compares the tracks and ignores the play order, so a shuffled copy still
        // matches.
        assertTrue(shuffled.matches(sequential));
        assertEquals("c.wav", shuffled.getUriAt(2));
        shuffled.setPlaylistMode(PlaylistMode.SEQUENTIAL);
        assertTrue(shuffled.hasSameOrder(sequential));
        assertFalse(shuffled.matches(new PlaylistExpander("id", "other folder").build()));
    }

    @Test
    public void playlistSurvivesAParcel() {
        Playlist playlist = threeTracks(PlaylistMode.SHUFFLE);
        playlist.setCurrentIndex(1);
        playlist.setPlaybackState(PlaybackState.Paused);
        Parcel parcel = Parcel.obtain();
        playlist.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound before the creator
        // reads.
        parcel.setDataPosition(0);
        Playlist copy = Playlist.CREATOR.createFromParcel(parcel);
        assertTrue(copy.matches(playlist));
        assertArrayEquals(playlist.getOrder(), copy.getOrder());
        assertEquals(1, copy.getCurrentIndex());
        assertEquals(PlaybackState.Paused, copy.getPlaybackState());
        assertEquals(PlaylistMode.SHUFFLE, copy.getPlaylistMode());
    }
}
