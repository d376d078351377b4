/*
 * Receives stream metadata for an AudioItem and fills the Audio75033 track-info fields, then shows
 * the info dialog. Tags that are present give a title with the current song plus a stream status
 * summary. Missing or empty tags give only the item title.
 */
package com.mivorio.dev526925.app505437;

final class MetadataResultHandler
        implements MetadataListener2 {

    final Audio75033 audio;

    final AudioItem item;

    MetadataResultHandler(final Audio75033 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final StreamMetadata tags) {
        // The earlier dialog is closed first, so it does not stay on screen under the info dialog.
        audio.removeDialog(3);
        // empty() is compared by identity, so only that exact shared instance counts as having no
        // tags.
        if (tags != null && tags != StreamMetadata.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            if (tags.getSongTitle().length() > 0) {
                // With title "Radio" and song "Tune", the result is "Radio", a blank line, then
                // "Tune".
                audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + tags.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // Any nonzero status counts as online; only zero gives the offline text.
            String shoutcastDetails = (tags.getStatus() != 0
                    ? audio.getString(R.string.metadata_status_online)
                    : audio.getString(R.string.metadata_status_offline)) + lineSeparator;
            shoutcastDetails += audio.getString(R.string.metadata_current_listeners, tags.getCurrentListeners(), tags.getUniqueListeners()) + lineSeparator;
            shoutcastDetails += audio.getString(R.string.metadata_peak_listeners, tags.getPeakListeners()) + lineSeparator;
            shoutcastDetails += audio.getString(R.string.metadata_max_listeners, tags.getMaxListeners()) + lineSeparator;
            shoutcastDetails += audio.getString(R.string.metadata_bitrate, tags.getBitrate());
            audio.trackInfoShoutcast = shoutcastDetails;
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        // A stream item has no artist, album or year, so values from an earlier track are cleared.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
        // Resetting the scroll opens the dialog at the top rather than at the last track's
        // position.
        audio.trackInfoScrollY = 0;

        // The flag is set before showDialog, so code run while the dialog is built already sees it
        // as showing.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
