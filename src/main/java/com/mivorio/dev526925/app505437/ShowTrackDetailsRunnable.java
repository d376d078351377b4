/*
 * Shows the details dialog for an item from its title and description alone. It removes dialog 3
 * and clears the pending track and task. It also blanks artist, album, year and status text,
 * resets the scroll and raises dialog 2.
 */
package com.mivorio.dev526925.app505437;

final class ShowTrackDetailsRunnable implements Runnable {
    final AudioItem item;
    final Audio75050 screen;

    ShowTrackDetailsRunnable(Audio75050 screen, AudioItem item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public final void run() {
        screen.removeDialog(3);
        screen.pendingTrack = null;
        screen.pendingTask = null;
        screen.trackInfoTitle = item.getTitle();
        screen.trackInfoArtist = "";
        screen.trackInfoAlbum = "";
        screen.trackInfoYear = "";
        screen.trackInfoShoutcast = "";
        screen.trackInfoDescription = item.getDescription();
        screen.trackInfoScrollY = 0;
        // The flag is set before showDialog, so listeners that clear it on close pair with this
        // assignment.
        screen.showingTrackInfo = true;
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
