package com.mivorio.dev526925.app505437;

/**
 * Opens dialog 2 with only the item's title and description. The other info fields are cleared so
 * nothing from an earlier item shows.
 */
final class PlaybackStartTask implements Runnable {
    final Audio75039 activity;
    final AudioItem item;

    PlaybackStartTask(Audio75039 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio75039.access$4400(this.activity);
        Audio75039.access$5100(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoStatus = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio75039.access$4800(this.activity);
        this.activity.infoDialogShowing = true;
        this.activity.showDialog(2);
    }
}
