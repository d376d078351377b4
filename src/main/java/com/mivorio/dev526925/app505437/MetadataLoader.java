/*
 * Background task that reads tag metadata from an asset file descriptor and delivers a TrackInfo2
 * to a listener on the UI thread. Extraction always returns an object: if the descriptor is null
 * or the retriever throws, it returns TrackInfo2.empty(). Cancelling drops the listener, so a
 * result that arrives late reaches no one.
 */
package com.mivorio.dev526925.app505437;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoader
        extends AsyncTask
        implements Cancellable {

    /**
     * Set to null on cancel, so no reference to the screen is kept after cancellation.
     */
    private TrackInfoListener listener;

    public MetadataLoader(final TrackInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first descriptor is read. The returned value is never null, so onPostExecute can
     * cast and pass it on without a check.
     */
    private static TrackInfo2 extractMetadata(final AssetFileDescriptor... params) {
        // fetch meta data for current audio
        if (params[0] != null) {
            // reads file metadata
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                final AssetFileDescriptor afd = params[0];
                // The offset and length limit reading to the asset's own range within a file
                // descriptor that may be shared.
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The artist falls back to the album artist only when the artist key gives null.
                // An empty string is kept as the artist.
                return new MetadataBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                                ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                                : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                        .build();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success and the exception path, so the retriever is released
                // before the method returns.
                FileInfoTask.release(retriever);
            }
        }
        return TrackInfo2.empty();
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // The screens pass one descriptor, which execute wraps in an Object[].
        return extractMetadata((AssetFileDescriptor) params[0]);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        final TrackInfo2 trackInfo = (TrackInfo2) result;
        // Both checks are needed: isCancelled covers a cancel that arrives during work, and the
        // null check covers a cleared listener.
        if (!isCancelled()) {
            if (listener != null) {
                listener.onTrackInfoLoaded(trackInfo);
            }
        }
    }
}
