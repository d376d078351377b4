/*
 * A screen sets the playlist and then sends action intents; onStartCommand turns them into play,
 * pause, stop, next and previous, and the MediaPlayer callbacks drive the rest. The state lives in
 * state, currentItem and autoPlay, and every change goes through setState, which updates the
 * playlist and broadcasts. A track moves to Preparing, then to Playing or Paused, and any failure
 * ends in Stopped with an ERROR broadcast.
 */
package com.mivorio.dev526925.app505437;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * The playback service that every screen binds and starts. It plays the current item of the
 * playlist a screen hands it through MediaPlayerWrapper, answers the action intents it names, and
 * broadcasts each change to the screens' AudioServiceReceiver classes.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String PACKAGE = "com.mivorio.dev526925.app505437";
    /**
     * Screens read these through the getters below to build their intents, so they need not repeat
     * the strings.
     */
    private static final String PLAY_ACTION = PACKAGE + ".audio.action.START";
    private static final String PAUSE_ACTION = PACKAGE + ".audio.action.PAUSE";
    private static final String STOP_ACTION = PACKAGE + ".audio.action.STOP";
    private static final String NEXT_ACTION = PACKAGE + ".audio.action.NEXT";
    private static final String PREV_ACTION = PACKAGE + ".audio.action.PREVIOUS";

    private MediaPlayerWrapper player;
    private Playlist playlist;
    private AudioItem currentItem;
    private PlaybackState state = PlaybackState.Stopped;
    /** Whether a track starts once prepared; pausing while it prepares clears it. */
    private boolean autoPlay;
    /** The PLAYER_TYPE of the last play intent, sent back with every state broadcast. */
    private int playerType;
    /** The download cache, bound while this service lives, so a cached track plays from its file. */
    private CacheStore cache;
    /**
     * Until it connects, cache is null and every remote item plays from its URL.
     */
    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A host with no cache service to hand (as under Robolectric) connects no binder.
            cache = (binder instanceof ServiceBinder) ? (CacheStore) ((ServiceBinder) binder).getService() : null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cache = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayerWrapper();
        // The wrapper's listeners are set before any load, so the first prepare already calls back
        // here.
        player.preparedListener = this;
        player.completionListener = this;
        player.errorListener = this;
        // BIND_AUTO_CREATE creates the cache service if it is not running; the binding lasts until
        // onDestroy.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder holding this service.
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart, matches no action and only returns START_NOT_STICKY.
        String action = (intent != null) ? intent.getAction() : null;
        if (PLAY_ACTION.equals(action)) {
            // A play intent without PLAYER_TYPE keeps the type of the one before.
            playerType = intent.getIntExtra(PACKAGE + ".extra.PLAYER_TYPE", playerType);
            // Without TRACK_INDEX the current index is played again. With no playlist the default
            // -1 reaches play, which returns because there is no item.
            play(intent.getIntExtra(PACKAGE + ".extra.TRACK_INDEX",
                    (playlist != null) ? playlist.getCurrentIndex() : -1));
        } else if (PAUSE_ACTION.equals(action)) {
            pause();
        } else if (STOP_ACTION.equals(action)) {
            stop();
        } else if (NEXT_ACTION.equals(action) && playlist != null) {
            // NEXT and PREVIOUS are ignored when there is no playlist. NEXT passes MANUAL, unlike
            // the AUTOMATIC advance in onCompletion.
            play(playlist.next(AdvanceMode.MANUAL));
        } else if (PREV_ACTION.equals(action) && playlist != null) {
            play(playlist.previous());
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service by
        // itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unbindService(cacheConnection);
        player.release();
        super.onDestroy();
    }

    public String getPlayAction() {
        return PLAY_ACTION;
    }

    public String getPauseAction() {
        return PAUSE_ACTION;
    }

    public String getStopAction() {
        return STOP_ACTION;
    }

    public String getNextAction() {
        return NEXT_ACTION;
    }

    public String getPrevAction() {
        return PREV_ACTION;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        // Only swaps the list; the current item and state stay as they are until the next play.
        this.playlist = playlist;
    }

    /** Gives the playlist the service's playback state, as after each change of state. */
    public void refreshPlaylist() {
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
    }

    public RepeatMode getRepeatMode() {
        return (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    public void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    public PlaylistMode getPlaylistMode() {
        return (playlist != null) ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    /** Switching to SHUFFLE makes a new play order; the same mode again keeps the order. */
    public void setPlaylistMode(PlaylistMode mode) {
        if (playlist != null && playlist.getPlaylistMode() != mode) {
            playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        // This matters only for a track that is still preparing; play sets it true again.
        this.autoPlay = autoPlay;
    }

    /** The item being played, paused or prepared; null while stopped. */
    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public String getNowPlayingText() {
        return (currentItem != null) ? currentItem.getTitle() : "";
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isIdle() {
        return state == PlaybackState.Stopped;
    }

    /** Preparing, playing or paused. */
    public boolean isActive() {
        return state != PlaybackState.Stopped;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    /** A track is prepared, so its position and duration can be read. */
    public boolean isPrepared() {
        return state == PlaybackState.Playing || state == PlaybackState.Paused;
    }

    /** Playing from a remote URL rather than from an asset or a file. */
    public boolean isStreaming() {
        return player.isRemoteUrl();
    }

    /** In milliseconds; -1 with no prepared track. */
    public int getPosition() {
        return isPrepared() ? player.getCurrentPosition() : -1;
    }

    /** In milliseconds; -1 with no prepared track. */
    public int getDuration() {
        return isPrepared() ? player.getDuration() : -1;
    }

    /** Ignored while no track is prepared. */
    public void seekTo(int position) {
        if (player.isActionAllowed(PlayerAction.SEEK_TO)) {
            player.seekTo(position);
            // The broadcast carries the requested position, not one read back from the player.
            Intent intent = new Intent(PACKAGE + ".broadcast.POSITION_CHANGED");
            intent.putExtra(PACKAGE + ".extra.SEEK_POSITION", position);
            sendBroadcast(intent);
        }
    }

    /**
     * Makes the item at index current and plays it. The item already held resumes when paused and
     * goes on when playing or preparing; an index out of range does nothing.
     */
    private void play(int index) {
        AudioItem item = (playlist != null) ? playlist.getItem(index) : null;
        if (item == null) {
            return;
        }
        // The index is set before loading, so a screen reacting to TRACK_CHANGED finds the
        // playlist already on the new item.
        playlist.setCurrentIndex(index);
        // Set even for the track already held, so a pause issued while it prepared is undone and
        // onPrepared starts it.
        autoPlay = true;
        // currentItem is null after a stop, so any item then loads afresh.
        if (!AudioItem.isSameTrack(item, currentItem)) {
            load(item);
        } else if (state == PlaybackState.Paused) {
            player.start();
            setState(PlaybackState.Playing);
        }
    }

    /**
     * Prepares item on a new player: an asset from the playlist's folder, else its cached file when
     * the playback mode is download-and-play and the cache holds it whole, else its URL. A source
     * that can't be opened is reported as an error.
     */
    private void load(AudioItem item) {
        // Set first, so getNowPlayingText in the broadcasts below already names the new track.
        currentItem = item;
        player.recreatePlayer();
        Intent trackChanged = new Intent(PACKAGE + ".broadcast.TRACK_CHANGED");
        sendBroadcast(trackChanged);
        Intent textChanged = new Intent(PACKAGE + ".broadcast.NOW_PLAYING_TEXT_CHANGED");
        textChanged.putExtra(PACKAGE + ".extra.NOW_PLAYING_TEXT", getNowPlayingText());
        sendBroadcast(textChanged);
        // Screens hear of the new track and the Preparing state before the source is opened, so a
        // failure below reaches them as a stop after they already saw the track.
        setState(PlaybackState.Preparing);
        try {
            if (item.isAsset()) {
                String folder = playlist.getFolder();
                // With folder "music" and uri "a.mp3" the asset "music/a.mp3" is opened; a null or
                // empty folder opens "a.mp3".
                String file = (folder == null || folder.length() == 0) ? item.getUri()
                        : folder + "/" + item.getUri();
                AssetFileDescriptor afd = getAssets().openFd(file);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (PodcastPreferences.getPlaybackMode(this) == PlaybackMode.DOWNLOAD_AND_PLAY
                    && cache != null && cache.isCached(item.getUri())) {
                // The cached file is used only in download-and-play mode, once the cache service
                // is bound, and only when the file is complete. The entry's stored path is played,
                // not getTargetPath.
                player.setDataSource(cache.getPath(item.getUri()));
            } else {
                player.setDataSource(item.getUri());
            }
            // Preparation is asynchronous; the track starts or pauses only when onPrepared is
            // called.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so an illegal state in the player ends in fail, the
            // same as a source that cannot be read.
            fail();
        }
    }

    private void pause() {
        autoPlay = false;
        // When the state is not Playing, only autoPlay changes and nothing is broadcast.
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void stop() {
        autoPlay = false;
        player.reset();
        currentItem = null;
        setState(PlaybackState.Stopped);
        // stopSelf ends the service only once no screen is still bound to it.
        stopSelf();
    }

    /** Stops and then reports the track that could not be played, so the screen shows it. */
    private void fail() {
        // The title is read before stop, which clears currentItem and would leave the title empty.
        String title = getNowPlayingText();
        stop();
        Intent intent = new Intent(PACKAGE + ".broadcast.ERROR");
        intent.putExtra(PACKAGE + ".extra.ERROR_MESSAGE", getString(R.string.unable_to_play, title));
        sendBroadcast(intent);
    }

    private void setState(PlaybackState state) {
        this.state = state;
        // The playlist is updated before the broadcast, so a screen that reads it on STATE_CHANGED
        // sees the new state. The broadcast goes out even when the state did not change.
        refreshPlaylist();
        Intent intent = new Intent(PACKAGE + ".broadcast.STATE_CHANGED");
        intent.putExtra(PACKAGE + ".extra.STATE", state.name());
        intent.putExtra(PACKAGE + ".extra.PLAYER_TYPE", playerType);
        sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (autoPlay) {
            player.start();
            setState(PlaybackState.Playing);
        } else {
            setState(PlaybackState.Paused);
        }
    }

    /** The playlist picks the next track by its order and repeat mode; at the end playback stops. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        int next = (playlist != null) ? playlist.next(AdvanceMode.AUTOMATIC) : -1;
        if (next == -1) {
            stop();
        } else {
            // This calls load, not play, so autoPlay keeps its value and the playlist's current
            // index is not set here.
            load(playlist.getItem(next));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion after it.
        return true;
    }
}
