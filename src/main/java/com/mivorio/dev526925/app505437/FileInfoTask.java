/*
 * Looks up the tags of one track location off the main thread and returns the result on it.
 * doInBackground casts the first execute argument to a String and passes it to extractMetadata.
 * onPostExecute delivers to the listener only while the task is not cancelled, and onCancelled
 * drops the listener so a late result has nowhere to go. Each lookup creates its own retriever and
 * releases it on every path.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a track that is not an asset, by its location: a file path or an http(s) URL.
 * Hands the result to the listener on the main thread, TrackInfo2.empty() when nothing could be
 * read; a cancelled task delivers nothing.
 */
class FileInfoTask
        extends AsyncTask
        implements Cancellable {

    /**
     * Set once by the constructor and cleared by onCancelled, which is why onPostExecute checks it
     * for null.
     */
    private TrackInfoListener listener;

    FileInfoTask(final TrackInfoListener listener) {
        this.listener = listener;
    }

    private static TrackInfo2 extractMetadata(final String location) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network locations use the overload that takes request headers, here an empty map;
            // any other string is treated as a local path.
            if (location.startsWith("http://") || location.startsWith("https://")) {
                retriever.setDataSource(location, new HashMap<String, String>());
            } else {
                retriever.setDataSource(location);
            }
            // Artist falls back to album artist, so a file tagged only with an album artist still
            // gets one.
            final String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new MetadataBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (final RuntimeException e) {
            // A failed read, such as a bad path or an unreadable format, ends here and falls
            // through to the empty result once the retriever is released.
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the retriever is freed before
            // either return.
            release(retriever);
        }
        return TrackInfo2.empty();
    }

    /**
     * release() is declared to throw IOException; the error is only printed, so callers never see
     * it.
     */
    static void release(final MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return extractMetadata((String) params[0]);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        if (!isCancelled() && listener != null) {
            listener.onTrackInfoLoaded((TrackInfo2) result);
        }
    }
}
