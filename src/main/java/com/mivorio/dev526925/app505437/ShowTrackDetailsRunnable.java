package com.mivorio.dev526925.app505437;

/**
 * Shows the details dialog with only the title and description. Unlike the loaded callbacks, the
 * reset runs before prepare and before the visible flag is set.
 */
final class ShowTrackDetailsRunnable implements Runnable {
    final AudioItem item;
    final PlayerActivity2 screen;

    ShowTrackDetailsRunnable(PlayerActivity2 screen2, AudioItem item2) {
        screen = screen2;
        item = item2;
    }

    @Override
    public final void run() {
        screen.removeDialog(3);
        PlayerActivity2.clearLoadingState(screen);
        PlayerActivity2.resetTrackDialog(screen);
        String s = item.getTitle();
        screen.dialogTitle = s;
        screen.dialogArtist = "";
        screen.dialogAlbum = "";
        screen.dialogGenre = "";
        s = "";
        screen.dialogMetadata = s;
        s = item.getDescription();
        screen.dialogInfo = s;
        PlayerActivity2.prepareTrackDialog(screen);
        screen.dialogVisible = true;
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
