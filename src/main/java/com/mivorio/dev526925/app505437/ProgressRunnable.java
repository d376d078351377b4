package com.mivorio.dev526925.app505437;

final class ProgressRunnable implements Runnable {
    final PlayerActivity2 screen;

    ProgressRunnable(PlayerActivity2 playeractivity2) {
        screen = playeractivity2;
    }

    @Override
    public final void run() {
        if (screen.playerService == null) {
            return;
        }
        if (screen.progressBar != null) {
            int progressValue = screen.playerService.getCurrentPosition();
            // -1 means no position. The bar is still set to it, but the text shows "0:00".
            if (progressValue != -1) {
                screen.progressBar.setProgress(progressValue);
                PlayerActivity2.setElapsedText(screen, PlayerActivity2.formatTime(progressValue));
            } else {
                screen.progressBar.setProgress(progressValue);
                PlayerActivity2.setElapsedText(screen, "0:00");
            }
            if (screen.playerService.isPlaying()) {
                // Reschedules itself every 1000 ms only while playing. When paused it runs once
                // and stops.
                screen.progressBar.postDelayed(screen.progressRunnable, 1000L);
            }
            return;
        } else {
            // With no progress bar it refreshes the playback UI instead and is not rescheduled.
            PlayerActivity2.refreshPlaybackUi();
            return;
        }
    }
}
