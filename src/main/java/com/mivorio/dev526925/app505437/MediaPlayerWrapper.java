/*
 * Wraps an Android MediaPlayer and mirrors its state machine in the state field, so a call made in
 * a state that forbids it is refused here rather than passed to the player. Most public methods
 * first pass their action to setPendingAction, then ask isActionAllowed (which delegates to
 * PlayerAction.isAllowedIn), and either throw IllegalStateException or return a default.
 * PreparedForwarder, CompletionForwarder and ErrorForwarder are registered on every player this
 * class creates, so asynchronous player events update state before they reach caller listeners.
 * For http, https or rtsp sources it also keeps its own wall-clock playback position, which is
 * used while the player reports a position of 0.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class MediaPlayerWrapper {
    /**
     * Set to null by release(); recreatePlayer installs a new instance.
     */
    MediaPlayer player;

    /**
     * Both fields are volatile, so a write made on one thread is visible to reads on other threads
     * without locking.
     */
    volatile PlayerState state;
    volatile PlayerAction pendingAction;

    PlayerOwnerRef ownerRef;

    private PlaybackListener playbackListener;
    private StatusListener statusListener;
    /**
     * Describe the last source passed in; dataSource is filled only by the path or URL variant,
     * and recreatePlayer returns both fields to NONE and "".
     */
    DataSourceType dataSourceType = DataSourceType.NONE;
    String dataSource = "";
    /**
     * Caller-supplied listeners. The player only ever holds the internal forwarders, which update
     * state and then call these when they are non-null.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedForwarder(this);
    MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionForwarder(this);
    MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorForwarder(this);

    /*
     * Tracks the playback position of remote streams, used while the
     * player reports a position of 0.
     */
    long playStartedAt;
    /**
     * Milliseconds played before the current run; playStartedAt holds the wall-clock start of the
     * current run, or 0 while the clock is stopped.
     */
    long accumulatedPosition;
    /**
     * True only for http, https or rtsp sources set through setDataSource(String); cleared for
     * good once the player reports a nonzero position.
     */
    boolean positionTracked;

    /**
     * Optional extra listeners that recreatePlayer re-applies to each new player when they are
     * non-null.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * Starts in IDLE with the three forwarders registered, matching the state of a freshly created
     * MediaPlayer.
     */
    MediaPlayerWrapper() {
        state = PlayerState.IDLE;
        pendingAction = PlayerAction.NONE;
        player = new MediaPlayer();
        player.setOnPreparedListener(internalPreparedListener);
        player.setOnCompletionListener(internalCompletionListener);
        player.setOnErrorListener(internalErrorListener);
    }
    
    private boolean isPreparing() {
        return this.state == PlayerState.PREPARING;
    }

    /**
     * Swaps in a new player and resets the wrapper's bookkeeping to its starting state. A player
     * that is still preparing is released on a separate thread, so this call does not wait for it;
     * a null player, left by release(), is skipped.
     */
    public final void recreatePlayer() {
        if (this.isPreparing()) {
            new Thread(new PlayerReleaser(this.player)).start();
        } else if (this.player != null) {
            this.player.release();
        }
        this.player = new MediaPlayer();
        this.setState(PlayerState.IDLE);
        this.pendingAction = PlayerAction.NONE;
        this.dataSourceType = DataSourceType.NONE;
        this.dataSource = "";
        this.playStartedAt = 0;
        this.accumulatedPosition = 0;
        // Listeners belong to a player instance, so the forwarders must be registered again on the
        // new one or state would stop following its events.
        this.player.setOnPreparedListener(internalPreparedListener);
        this.player.setOnCompletionListener(internalCompletionListener);
        this.player.setOnErrorListener(internalErrorListener);
        if (this.bufferingUpdateListener != null) {
            this.player.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        if (this.infoListener != null) {
            this.player.setOnInfoListener(infoListener);
        }
        if (this.seekCompleteListener != null) {
            this.player.setOnSeekCompleteListener(seekCompleteListener);
        }
        if (this.videoSizeChangedListener != null) {
            this.player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }
    }

    /**
     * Every check-then-call method follows this pattern: record the action, then throw before
     * touching the player if the current state forbids it.
     */
    public final void setVolume(float leftVolume, float rightVolume){
        this.setPendingAction(PlayerAction.SET_VOLUME);
        if (!this.isActionAllowed(PlayerAction.SET_VOLUME)) {
            throw new IllegalStateException();
        }
        this.player.setVolume(leftVolume, rightVolume);
    }

    public final void seekTo(int msec){
        this.setPendingAction(PlayerAction.SEEK_TO);
        if (!this.isActionAllowed(PlayerAction.SEEK_TO)) {
            throw new IllegalStateException();
        }
        this.player.seekTo(msec);
        // For tracked streams the position jumps to msec, and the clock restarts only while
        // playing. For example, seeking to 30000 while STARTED sets accumulatedPosition to 30000
        // and playStartedAt to now, so 2000 ms later the fallback position is 32000.
        if (positionTracked) {
            accumulatedPosition = msec;
            playStartedAt = (this.state == PlayerState.STARTED) ? System
                    .currentTimeMillis() : 0;
        }
    }

    /**
     * Only actions whose isRecordable() is true replace pendingAction; any other action leaves the
     * previous value in place.
     */
    final void setPendingAction(PlayerAction action){
        if(action.isRecordable()) {
            this.pendingAction = action;
        }
    }

    final void setState(PlayerState state){
        if(state != this.state) {
            this.state = state;
        }
    }

    /**
     * Allowed only in IDLE, which is checked directly rather than through isActionAllowed. Any
     * exception from the player moves the state to ERROR and is rethrown.
     */
    public final void setDataSource(String path) throws IOException{
        this.setPendingAction(PlayerAction.SET_DATA_SOURCE);
        if (this.state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }
        try {
            this.player.setDataSource(path);
            this.dataSourceType = DataSourceType.PATH_OR_URL;
            this.dataSource = path;
            this.setState(PlayerState.INITIALIZED);
            // This must follow the move to INITIALIZED, because isRemoteUrl needs isInUse to be
            // true, and isInUse is false in IDLE.
            this.positionTracked = isRemoteUrl();
        } catch (IllegalArgumentException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        } catch (IllegalStateException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        } catch (IOException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        }
    }

    public final void setLooping(boolean looping){
        this.setPendingAction(PlayerAction.SET_LOOPING);
        if (!this.isActionAllowed(PlayerAction.SET_LOOPING)) {
            throw new IllegalStateException();
        }
        this.player.setLooping(looping);
    }
    
    /**
     * True in INITIALIZED, PREPARING, PREPARED, PAUSED or PLAYBACK_COMPLETED, or when isPlaying
     * reports true; the isPlaying call also passes IS_PLAYING to setPendingAction.
     */
    public final boolean isInUse(){
        return (this.isPlaying() 
                || this.isPaused() 
                || this.state == PlayerState.INITIALIZED
                || this.state == PlayerState.PREPARING
                || this.state == PlayerState.PREPARED
                || this.state == PlayerState.PLAYBACK_COMPLETED);
    }

    public final boolean isActionAllowed(PlayerAction action){
        return action.isAllowedIn(this.state);
    }


    public final boolean isRemoteUrl() {
        boolean isRemoteUrlResult = this.isInUse()
                && this.dataSourceType == DataSourceType.PATH_OR_URL;
        if (isRemoteUrlResult) {
            isRemoteUrlResult = false;
            String dataSource = this.dataSource;
            if (dataSource != null) {
                if ((dataSource.length() > 4 && "http:".equalsIgnoreCase(dataSource
                        .substring(0, 5)))
                        || (dataSource.length() > 5 && "https:"
                                .equalsIgnoreCase(dataSource.substring(0, 6)))
                        || (dataSource.length() > 4 && "rtsp:"
                                .equalsIgnoreCase(dataSource.substring(0, 5)))) {
                    isRemoteUrlResult = true;
                }
            }
        }
        return isRemoteUrlResult;
    }

    /**
     * In a state that forbids the query this returns false instead of throwing.
     */
    public final boolean isPlaying() {
        this.setPendingAction(PlayerAction.IS_PLAYING);
        if (!this.isActionAllowed(PlayerAction.IS_PLAYING)) {
            return false;
        }
        return this.player.isPlaying();
    }
    
    public final boolean isPaused() {
        return this.state == PlayerState.PAUSED;
    }

    public final void pause() {
        this.setPendingAction(PlayerAction.PAUSE);
        if (!this.isActionAllowed(PlayerAction.PAUSE)) {
            throw new IllegalStateException();
        }
        this.player.pause();
        // Folds a running clock into the total: with playStartedAt 1000, now 4000 and
        // accumulatedPosition 0, the total becomes 3000 and the clock stops at 0.
        if (positionTracked && playStartedAt > 0) {
            accumulatedPosition += (System.currentTimeMillis() - playStartedAt);
            playStartedAt = 0;
        }
        this.setState(PlayerState.PAUSED);
    }

    /**
     * Does no state check and always calls the player; dataSourceType and dataSource keep their
     * values.
     */
    public final void reset() {
        this.setPendingAction(PlayerAction.RESET);
        this.player.reset();
        if (positionTracked) {
            playStartedAt = 0;
            accumulatedPosition = 0;
        }
        this.setState(PlayerState.IDLE);
    }

    /**
     * The only synchronized method. isPreparing is read before setState(RELEASING) replaces
     * PREPARING. A preparing player is handed to PlayerReleaser on a new thread, and the state
     * passes through RELEASING to RELEASED.
     */
    public final synchronized void release() {
        boolean isPreparing = this.isPreparing();
        this.setPendingAction(PlayerAction.RELEASE);
        this.setState(PlayerState.RELEASING);
        if(isPreparing) {
            new Thread(new PlayerReleaser(this.player)).start();
        } else {
            this.player.release();
        }
        this.setState(PlayerState.RELEASED);
        this.player = null;
    }

    /**
     * Returns 0 in a state that forbids the query. For tracked streams a reported 0 is replaced by
     * the tracked time. For example, 5000 accumulated plus a run started 2000 ms ago gives 7000.
     */
    public final int getCurrentPosition() {
        this.setPendingAction(PlayerAction.GET_CURRENT_POSITION);
        int position = 0;
        if (!this.isActionAllowed(PlayerAction.GET_CURRENT_POSITION)) {
            return 0;
        }

        if (this.positionTracked) {
            position = player.getCurrentPosition();
            if (position == 0) {
                // The player reports 0, so fall back to the tracked position.
                long trackedPosition = 0;
                if (this.accumulatedPosition > 0 || playStartedAt > 0) {
                    trackedPosition = this.accumulatedPosition;
                    if (playStartedAt > 0) {
                        trackedPosition += (System.currentTimeMillis() - playStartedAt);
                    }
                }
                return (int) trackedPosition;
            } else {
                // The first nonzero report ends tracking: the clock fields are cleared and
                // positionTracked becomes false, so later calls go straight to the player.
                accumulatedPosition = 0;
                playStartedAt = 0;
                positionTracked = false;
            }
        } else {
            return this.player.getCurrentPosition();
        }

        // Reached only from the branch above, so this is the nonzero value the player reported.
        return position;
    }

    /**
     * Like setDataSource(String), for a range of an open file, such as an asset's descriptor.
     */
    public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException{
        // Sets the type to FILE_DESCRIPTOR, leaves the dataSource string untouched and turns
        // position tracking off.
        this.setPendingAction(PlayerAction.SET_DATA_SOURCE);
        if (this.state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }
        try {
            this.player.setDataSource(fd, offset, length);
            this.dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            this.setState(PlayerState.INITIALIZED);
            this.positionTracked = false;
        } catch (IllegalArgumentException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        } catch (IllegalStateException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        } catch (IOException e) {
            this.setState(PlayerState.ERROR);
            throw e;
        }
    }

    /**
     * PREPARING lasts until the PreparedForwarder or the ErrorForwarder moves the state on.
     */
    public final void prepareAsync() {
        this.setPendingAction(PlayerAction.PREPARE_ASYNC);
        if (!this.isActionAllowed(PlayerAction.PREPARE_ASYNC)) {
            throw new IllegalStateException();
        }
        this.player.prepareAsync();
        // The state becomes PREPARING only if prepareAsync returned without throwing.
        this.setState(PlayerState.PREPARING);
    }

    public final void start() {
        this.setPendingAction(PlayerAction.START);
        if (!this.isActionAllowed(PlayerAction.START)) {
            throw new IllegalStateException();
        }
        this.player.start();
        // For tracked remote streams the clock starts, or starts again after a pause.
        if (positionTracked) {
            playStartedAt = System.currentTimeMillis();
        }
        this.setState(PlayerState.STARTED);
    }

    /**
     * Returns -1 in states that do not allow the query.
     */
    public final int getDuration() {
        this.setPendingAction(PlayerAction.GET_DURATION);
        if (!this.isActionAllowed(PlayerAction.GET_DURATION)) {
            return -1;
        }
        return this.player.getDuration();
    }

}
