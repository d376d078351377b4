/*
 * The setters create entries on first use, and the getters fall back to one shared empty item for
 * an unknown uri, so reads never return null. write and read define one binary layout that serves
 * both the parcel and the saved file, so a field added to CacheItem must go into both, in the same
 * order. Only state changes reach the single listener; progress and path changes do not.
 */
package com.mivorio.dev526925.app505437;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The cache itself: one CacheItem per uri, in memory. It travels in intents to AudioCacheSaver and
 * back from AudioCacheLoader as a Parcelable, and is written to their files in the same form.
 * Files go to the app's folder on external storage, each named by its entry's key. The screens'
 * refresh tasks call it from their worker threads, so every access is synchronized.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * Insertion order is kept, so write saves entries in the order they were first set, and read
     * restores that same order.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<>();
    /**
     * At most one listener; a new one replaces the old, and null silences notifications. write
     * does not save it, so a parcelled or loaded copy starts with none.
     */
    private CacheListener listener;

    @Override
    public synchronized boolean contains(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public synchronized boolean isCached(String uri) {
        // An unknown uri reads the empty item, whose complete is false, so it counts as not
        // cached.
        return getItem(uri).complete;
    }

    @Override
    public synchronized CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // The same empty item is returned for every unknown uri, so callers must not change its
        // fields.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public synchronized CacheState getStatus(String uri) {
        return getItem(uri).state;
    }

    @Override
    public synchronized String getKey(String uri) {
        return getItem(uri).key;
    }

    @Override
    public synchronized String getPath(String uri) {
        return getItem(uri).path;
    }

    @Override
    public String getDirectory() {
        // Not synchronized because it reads no field of the map. Each entry's file is this folder
        // plus the entry's key.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev526925.app505437/cache").getPath();
    }

    @Override
    public synchronized String getTargetPath(String uri) {
        // With key "k1" this is the cache folder plus "/k1"; a uri with no entry gives "".
        return contains(uri) ? new File(getDirectory(), getKey(uri)).getPath() : "";
    }

    /**
     * Only the setters create entries. The random UUID becomes the key, and so the file name,
     * which stays fixed until remove; a later entry for the same uri gets a new key.
     */
    private CacheItem entry(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem(UUID.randomUUID().toString());
            items.put(uri, item);
        }
        return item;
    }

    /**
     * The listener hears of a state only when it differs from the entry's last one.
     */
    @Override
    public synchronized void setStatus(String uri, CacheState status) {
        CacheItem item = entry(uri);
        if (item.state != status) {
            item.state = status;
            if (listener != null) {
                listener.onStatusChanged(uri, status);
            }
        }
    }

    @Override
    public synchronized void setProgress(String uri, int progress) {
        entry(uri).progress = progress;
    }

    @Override
    public synchronized void setProgressStatus(String uri, int progress, CacheState status) {
        // Progress is stored before the state changes, so a listener told of the new state already
        // finds the new progress; the nested synchronized calls re-enter the same lock.
        setProgress(uri, progress);
        setStatus(uri, status);
    }

    @Override
    public synchronized void setComplete(String uri, boolean complete) {
        entry(uri).complete = complete;
    }

    @Override
    public synchronized void setPath(String uri, String path) {
        entry(uri).path = path;
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the entry without touching its file and without telling the listener.
     */
    synchronized void remove(String uri) {
        items.remove(uri);
    }

    /**
     * Layout: entry count, then for each entry the uri, key, path, state name, progress and
     * complete. writeUTF takes no null, so every string field must be set.
     */
    synchronized void write(DataOutput out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(item.key);
            out.writeUTF(item.path);
            out.writeUTF(item.state.name());
            out.writeInt(item.progress);
            out.writeBoolean(item.complete);
        }
    }

    /**
     * Reads what write wrote; a state name it does not know throws IllegalArgumentException.
     */
    static AudioCacheMap read(DataInput in) throws IOException {
        AudioCacheMap map = new AudioCacheMap();
        for (int count = in.readInt(); count > 0; count--) {
            String uri = in.readUTF();
            CacheItem item = new CacheItem(in.readUTF());
            item.path = in.readUTF();
            item.state = CacheState.valueOf(in.readUTF());
            item.progress = in.readInt();
            item.complete = in.readBoolean();
            map.items.put(uri, item);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing to memory, the only IOException left comes from write itself, such as a string
        // too long for writeUTF. It is rethrown unchecked because writeToParcel declares none.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        dest.writeByteArray(bytes.toByteArray());
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            try {
                // Reads back the single byte array that writeToParcel wrote; an unknown state name
                // still throws IllegalArgumentException uncaught.
                return read(new DataInputStream(new ByteArrayInputStream(source.createByteArray())));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
