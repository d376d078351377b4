/*
 * Holds a fixed list of items together with mutable play state: the current index, the play order,
 * the modes and the last playback state. Navigation walks order, an array of item indexes, using
 * positionOf to find where the current track sits. shuffle and setPlaylistMode rewrite order, and
 * next and previous move currentIndex. All of this state survives parceling, because fields are
 * written and read in the same sequence.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A screen's list of tracks, with the current track, the play order (shuffled or not), the repeat
 * mode and the playback state that the service last had on it. Items keep their list order; the
 * play order is a permutation of their indexes. Built by PlaylistExpander, saved by PlaylistStore.
 */
public class Playlist implements Parcelable {

    public static final PlaylistCreator CREATOR = new PlaylistCreator();

    /**
     * Shared by every playlist for shuffling.
     */
    private static final Random RANDOM = new Random();

    private final String id;
    private final String folder;
    /**
     * Copied from the constructor argument and never changed after, so item indexes stay valid for
     * the playlist's life.
     */
    private final ArrayList<AudioItem> items;
    private final PlaylistLoadMode loadMode;
    private final String owner;
    /**
     * Holds one entry per item; setOrder keeps its length equal to the item count.
     */
    private int[] order;
    /**
     * -1 means no current track; setCurrentIndex maps any out-of-range index to it.
     */
    private int currentIndex = -1;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaybackState playbackState = PlaybackState.Stopped;

    /**
     * Starts in list order with no current track: for 3 items order is {0, 1, 2}.
     */
    Playlist(String id, String folder, List<AudioItem> items, PlaylistLoadMode loadMode, String owner) {
        this.id = id;
        this.folder = folder;
        this.items = new ArrayList<AudioItem>(items);
        this.loadMode = loadMode;
        this.owner = owner;
        this.order = sequence(this.items.size());
    }

    /**
     * Reads fields in exactly writeToParcel's sequence; the delegated constructor builds a
     * list-order array, which the saved order then replaces.
     */
    Playlist(Parcel source) {
        this(source.readString(), source.readString(), source.createTypedArrayList(AudioItem.CREATOR),
                PlaylistLoadMode.valueOf(source.readString()), source.readString());
        order = source.createIntArray();
        currentIndex = source.readInt();
        playlistMode = PlaylistMode.valueOf(source.readString());
        repeatMode = RepeatMode.valueOf(source.readString());
        playbackState = PlaybackState.valueOf(source.readString());
    }

    /**
     * True when a track type array names a remote playlist with a non-empty file to expand.
     */
    public static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
        Resources r = context.getResources();
        String[] types = r.getStringArray(trackTypesResId);
        String[] files = r.getStringArray(filesResId);
        // Walks both arrays in step and stops at the shorter, so extra entries in either array are
        // ignored.
        for (int i = 0; i < types.length && i < files.length; i++)
            if (TrackType.fromName(types[i]) == TrackType.PLAYLIST && files[i].length() > 0)
                return true;
        return false;
    }

    /**
     * Called by the screens before they compare the service's playlist with their own. A playlist
     * shares no state with another, so there is nothing to check.
     */
    public static void checkState() {
    }

    private static int[] sequence(int size) {
        int[] sequence = new int[size];
        for (int i = 0; i < size; i++)
            sequence[i] = i;
        return sequence;
    }

    public String getId() {
        return id;
    }

    /** The asset folder of the playlist, under which its asset items' files lie. */
    public String getFolder() {
        return folder;
    }

    public PlaylistLoadMode getLoadMode() {
        return loadMode;
    }

    /** The class name of the screen that built the playlist. */
    public String getOwner() {
        return owner;
    }

    public int size() {
        return items.size();
    }

    /**
     * Read-only view, so callers cannot add or remove items and the indexes in order stay valid.
     */
    List<AudioItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    int[] getOrder() {
        // A copy, so a caller that changes the returned array does not change the play order.
        return order.clone();
    }

    void setOrder(int[] order) {
        // An array of the wrong length is ignored and the old order kept; a valid one is copied,
        // so later changes by the caller have no effect.
        if (order.length == items.size())
            this.order = order.clone();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public String getUriAt(int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** An index out of range clears the current track. */
    public void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    public boolean isCurrentIndex(int index) {
        // Guarding -1 means no index matches when there is no current track.
        return index != -1 && index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /** The index of the first item that is the same track, or -1. */
    public int indexOf(AudioItem item) {
        // Matches with isSameAs, not equals, and returns the first hit when a track appears twice.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isSameAs(item))
                return i;
        return -1;
    }

    /** The index of the first item with this uri, or -1. */
    public int indexOfUri(String uri) {
        // A null uri never matches, not even an item whose uri is null.
        for (int i = 0; i < items.size(); i++)
            if (uri != null && uri.equals(items.get(i).getUri()))
                return i;
        return -1;
    }

    public PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    /** Sequential mode puts the play order back to list order; shuffle() makes a new one. */
    public void setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
        // Switching to shuffle mode leaves the order as it is until shuffle() is called.
        if (playlistMode == PlaylistMode.SEQUENTIAL)
            order = sequence(items.size());
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    /** A new random play order that starts with the current track, if there is one. */
    public void shuffle() {
        // Example with 4 items and current track 2: positions {0, 1, 3} may shuffle to {3, 0, 1},
        // and putting 2 first gives order {2, 3, 0, 1}. With no current track, all indexes are
        // shuffled. Either way the count equals order's length, so every slot is rewritten.
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++)
            if (i != currentIndex)
                positions.add(i);
        Collections.shuffle(positions, RANDOM);
        if (isValidIndex(currentIndex))
            positions.add(0, currentIndex);
        for (int i = 0; i < positions.size(); i++)
            order[i] = positions.get(i);
    }

    /**
     * Moves to the track after the current one in play order and returns its index. An
     * automatic advance stays on the track when it repeats one track, and returns -1 at the end of
     * the order unless all tracks repeat; a manual one wraps round.
     */
    public int next(AdvanceMode advanceMode) {
        // With an empty list there is nothing to move to, and currentIndex is left as it was.
        if (items.isEmpty())
            return -1;
        boolean automatic = advanceMode == AdvanceMode.AUTOMATIC;
        // Repeat-one holds only when there is a current track; otherwise the call advances like
        // any other step.
        if (automatic && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex))
            return currentIndex;
        // With no current track positionOf gives -1, so position becomes 0 and playback starts at
        // order[0]. Example: order {2, 0, 1} with current track 0 gives position 2, which is index
        // 1.
        int position = positionOf(currentIndex) + 1;
        // Past the end, an automatic advance without repeat-all returns -1 and keeps currentIndex;
        // any other advance wraps to the first position.
        if (position == order.length) {
            if (automatic && repeatMode != RepeatMode.ALL_TRACKS)
                return -1;
            position = 0;
        }
        currentIndex = order[position];
        return currentIndex;
    }

    /** Moves to the track before the current one in play order, wrapping round, and returns it. */
    public int previous() {
        if (items.isEmpty())
            return -1;
        // From the first position, or with no current track (-1 - 1 = -2), this wraps to the last
        // entry. Example: order {2, 0, 1} with current track 2 gives position -1, which wraps to
        // index 1.
        int position = positionOf(currentIndex) - 1;
        currentIndex = order[position < 0 ? order.length - 1 : position];
        return currentIndex;
    }

    /**
     * Linear scan; -1 when the index is absent, which next and previous treat as starting from
     * before the first position.
     */
    private int positionOf(int index) {
        for (int i = 0; i < order.length; i++)
            if (order[i] == index)
                return i;
        return -1;
    }

    /** The same playlist: the same folder and the same tracks in the same list order. */
    public boolean matches(Playlist other) {
        // Compares folder and items only; id, owner, order, current index and modes are ignored,
        // so playlists in different play states still match.
        if (other == this)
            return true;
        // Two null folders count as equal; a null folder and a non-null folder do not.
        if (other == null || items.size() != other.items.size()
                || (folder == null ? other.folder != null : !folder.equals(other.folder)))
            return false;
        for (int i = 0; i < items.size(); i++)
            if (!items.get(i).isSameAs(other.items.get(i)))
                return false;
        return true;
    }

    public boolean differsFrom(Playlist other) {
        return !matches(other);
    }

    /** True when both play their tracks in the same order. */
    public boolean hasSameOrder(Playlist other) {
        // Compares play order only and not the items; use matches for those.
        return other != null && Arrays.equals(order, other.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the reads in the Parcel constructor; enums go out
        // as names and come back through valueOf.
        dest.writeString(id);
        dest.writeString(folder);
        dest.writeTypedList(items);
        dest.writeString(loadMode.name());
        dest.writeString(owner);
        dest.writeIntArray(order);
        dest.writeInt(currentIndex);
        dest.writeString(playlistMode.name());
        dest.writeString(repeatMode.name());
        dest.writeString(playbackState.name());
    }
}
