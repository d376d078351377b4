/*
 * Items travel as parcels: the four fields are written in a fixed order with the track type by its
 * name, and CREATOR reads them back in that order. An item's identity is the pair of uri and type,
 * not its title or description.
 */
package com.mivorio.dev526925.app505437;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a playlist: an asset file in the playlist's folder, a live stream or a remote file.
 * The uri of an asset is its file name within the folder; any other uri is a URL.
 */
public class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            // Must read in exactly writeToParcel's order; TrackType.valueOf throws for a name it
            // does not know.
            return new AudioItem(source.readString(), source.readString(), source.readString(),
                    TrackType.valueOf(source.readString()));
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Null only in the empty item, which is why isSameAs checks it.
     */
    private final String uri;
    private final String title;
    private final String description;
    private final TrackType trackType;

    public AudioItem(String uri, String title, String description, TrackType trackType) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.trackType = trackType;
    }

    /** The item that stands for no selection: it is the same as no other item. */
    public static AudioItem empty() {
        // Its null uri makes isSameAs false even against another empty item, or against itself.
        return new AudioItem(null, "", "", TrackType.ASSET);
    }

    /** True when both items are present and the same track. */
    public static boolean isSameTrack(AudioItem first, AudioItem second) {
        // The null check here covers only first; second is checked inside isSameAs. Any item
        // compared with null gives false.
        return first != null && first.isSameAs(second);
    }

    /** The same track: the same uri and type. */
    public boolean isSameAs(AudioItem other) {
        // Items with uri "a.mp3" as ASSET and as REMOTE are different tracks; titles are never
        // compared.
        return other != null && uri != null && uri.equals(other.uri) && trackType == other.trackType;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public boolean isAsset() {
        return trackType == TrackType.ASSET;
    }

    /** Anything but an asset has a URL, which the screens show with the title. */
    public boolean isRemote() {
        return trackType != TrackType.ASSET;
    }

    /** Only a remote file can be downloaded to the cache. */
    public boolean isDownloadable() {
        return trackType == TrackType.REMOTE;
    }

    /** An entry carries no tags; the track info dialog reads them from the file itself. */
    public String getAlbum() {
        return null;
    }

    public String getArtist() {
        return null;
    }

    public String getYear() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(description);
        // The name is written rather than the ordinal, so reordering TrackType's constants does
        // not change how a parcel reads.
        dest.writeString(trackType.name());
    }
}
