/*
 * Parcelable creator that rebuilds a Playlist through its Parcel constructor and allocates typed
 * Playlist arrays of the requested size.
 */
package com.mivorio.dev526925.app505437;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
    @Override
    public final Playlist createFromParcel(Parcel source) {
        return new Playlist(source);
    }

    @Override
    public final Playlist[] newArray(int size) {
        return new Playlist[size];
    }
}
