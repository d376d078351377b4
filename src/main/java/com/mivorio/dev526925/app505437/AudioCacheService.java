/*
 * Keeps an audio cache (a CacheStore) inside an Android service and runs its downloads, saves and
 * loads as separate services, whose results come back as broadcasts. Requests arrive through
 * onStartCommand actions or binder clients. They go to FileDownloader, AudioCacheSaver or
 * AudioCacheLoader through startService. Three receivers registered in onCreate turn the replies
 * into cache updates, then send this service's own AudioCache broadcasts. Switching files follows
 * a fixed order: save the loaded file, wait for the saver's reply, then load the pending file,
 * with loading, saving and the file-name fields tracking what is in flight.
 */
package com.mivorio.dev526925.app505437;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Public CacheStore methods forward to the inner cache and fall back to empty values when it is
 * null. The inner cache is null only after onDestroy, or after a load reply carried no cache.
 */
public class AudioCacheService extends Service implements CacheStore {
    private final Handler handler;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * Replaced in three places: by the constructor, by onCreate when it is null or
     * AudioCacheMap.EMPTY, and by the map parcelled in a LOADED reply. onDestroy sets it to null.
     */
    CacheStore cache;
    /**
     * Set with loadingFile when a load starts and cleared on every loader reply that matches
     * loadingFile; loadingFile stops a second start for the same name.
     */
    boolean loading;
    String loadingFile;
    /**
     * Set with savingFile the same way, and cleared by any saver reply whose FILENAME equals
     * savingFile.
     */
    boolean saving;
    String savingFile;
    /**
     * An empty string means no file has been loaded yet, which makes loadOrQueue load at once
     * instead of saving first.
     */
    String loadedFile = "";
    /**
     * File to load once the current save finishes; an empty string means nothing is queued.
     */
    String pendingFile = "";
    /**
     * Only stored by setListener; the inner cache gets its own listener in onCreate and after each
     * load.
     */
    CacheListener listener;

    /**
     * Each of these overrides returns false, CacheItem.empty(), CacheState.NONE or an empty string
     * when the cache is null, and setters then do nothing.
     */
    @Override
    public final void setProgress(String uri, int progress) {
        if(this.cache != null) {
            this.cache.setProgress(uri, progress);
        }
    }

    @Override
    public final void setComplete(String uri, boolean complete) {
        if(this.cache != null) {
            this.cache.setComplete(uri, complete);
        }
    }

    @Override
    public final void setStatus(String uri, CacheState status) {
        if(this.cache != null) {
            this.cache.setStatus(uri, status);
        }
    }

    @Override
    public final void setPath(String uri, String path) {
        if(this.cache != null) {
            this.cache.setPath(uri, path);
        }
    }

    @Override
    public final boolean isCached(String uri) {
        return this.cache != null?this.cache.isCached(uri):false;
    }

    @Override
    public final void setProgressStatus(String uri, int progress, CacheState status) {
        if(this.cache != null) {
            this.cache.setProgressStatus(uri, progress, status);
        }
    }

    @Override
    public final CacheItem getItem(String uri) {
        return this.cache != null?this.cache.getItem(uri):CacheItem.empty();
    }

    @Override
    public final CacheState getStatus(String uri) {
        return this.cache != null?this.cache.getStatus(uri):CacheState.NONE;
    }

    @Override
    public final String getTargetPath(String uri) {
        return this.cache != null?this.cache.getTargetPath(uri):"";
    }

    @Override
    public final String getDirectory() {
        return this.cache != null?this.cache.getDirectory():"";
    }

    @Override
    public final String getKey(String uri) {
        return this.cache != null?this.cache.getKey(uri):"";
    }

    @Override
    public final String getPath(String uri) {
        return this.cache != null?this.cache.getPath(uri):"";
    }

    @Override
    public final void setListener(CacheListener cacheListener) {
        this.listener = cacheListener;
    }

    @Override
    public final boolean contains(String uri) {
        return this.cache != null?this.cache.contains(uri):false;
    }

    /**
     * The cache is created here so the delegating methods work before onCreate runs.
     */
    public AudioCacheService() {
        this.cache = new AudioCacheMap();
        this.handler = new Handler();
    }

    /**
     * From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps' broadcasts away from these
     * receivers; older versions take the two-argument overload, which has no such flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * Empty or null names are ignored, and so is a name that equals savingFile, so a second
     * request while that file is being saved starts nothing.
     */
    private void startSaving(String fileName) {
        if(fileName != null && fileName.length() > 0) {
            if(this.cache != null && !fileName.equals(this.savingFile)) {
                Intent intent = new Intent(this, AudioCacheSaver.class);
                // The extra needs the cache to be an AudioCacheMap, since the cast throws
                // ClassCastException for any other CacheStore.
                intent.putExtra("com.mivorio.dev526925.app505437.extra.AUDIO_CACHE", (AudioCacheMap)this.cache);
                intent.putExtra("com.mivorio.dev526925.app505437.extra.FILENAME", fileName);
                this.saving = true;
                this.savingFile = fileName;
                this.startService(intent);
            }

        }
    }

    /**
     * Works like startSaving but sends only the file name; the loaded map comes back in the
     * loader's LOADED broadcast.
     */
    final void startLoading(String fileName) {
        if(fileName != null && fileName.length() > 0) {
            if(this.cache != null && !fileName.equals(this.loadingFile)) {
                Intent intent = new Intent(this, AudioCacheLoader.class);
                intent.putExtra("com.mivorio.dev526925.app505437.extra.FILENAME", fileName);
                this.loading = true;
                this.loadingFile = fileName;
                this.startService(intent);
                // A load that starts for the queued file uses up the queue entry, so the saver
                // reply does not load it a second time.
                if(fileName.equals(this.pendingFile)) {
                    this.pendingFile = "";
                }

            }
        }
    }

    // When another file is requested, the current cache is saved first and the
    // pending file is loaded once the saver reports back.
    public final void loadOrQueue(String fileName) {
        if(fileName != null && fileName.length() > 0) {
            // Nothing is loaded yet, so there is no current cache to save first.
            if(this.loadedFile == null || this.loadedFile.length() == 0) {
                this.startLoading(fileName);
            } else if(!fileName.equals(this.loadedFile)) {
                this.pendingFile = fileName;
                this.startSaving(this.loadedFile);
            } else {
                // Asking for the file already loaded clears any queued switch.
                this.pendingFile = "";
            }
        }
    }

    /**
     * Returns true once the guard passes, even when the path is empty and nothing else happens.
     * Returns false if the cache is null, the uri is empty, storage is unavailable or the uri is
     * not cached.
     */
    public final boolean deleteCached(String uri) {
        boolean handled = false;
        if(this.cache != null && uri != null && uri.length() > 0 && SettingsFlags.isStorageAvailable() && this.cache.isCached(uri)) {
            String path = this.cache.getPath(uri);
            if(path != null && path.length() > 0) {
                File file = new File(path);
                if(file.exists()) {
                    // The existing file is handed to a FileCheckTask together with a
                    // CacheCheckCallback, which carries this service, the uri and the path.
                    FileCheckTask task = new FileCheckTask(new CacheCheckCallback(this, uri, path));
                    task.execute(new String[]{path});
                } else {
                    // When the file is already gone, the entry is marked incomplete and READY, so
                    // a later request downloads it again.
                    this.cache.setComplete(uri, false);
                    this.cache.setStatus(uri, CacheState.READY);
                }
            }

            handled = true;
        }

        return handled;
    }

    /**
     * The saved, loaded and cancelled broadcasts carry only the file name, in the FILENAME extra.
     */
    final void broadcastSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastCancelled(String fileName) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILENAME", fileName);
        this.sendBroadcast(intent);
    }

    final void broadcastFileError(String file) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILE", file);
        this.sendBroadcast(intent);
    }

    /**
     * A new LocalBinder wrapping this service is returned on every bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        // A cache left null, or the shared EMPTY map, is swapped for a fresh map before the
        // listener is attached.
        if(this.cache == null || this.cache == AudioCacheMap.EMPTY) {
            this.cache = new AudioCacheMap();
        }

        // The listener must be set before the receivers start applying download updates to the
        // cache.
        this.cache.setListener(new ServiceCacheListener(this));
        // Each receiver is registered only while its field is null, so a second onCreate does not
        // register it twice.
        if(this.downloaderReceiver == null) {
            IntentFilter downloaderFilter = new IntentFilter("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADED");
            downloaderFilter.addAction("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADING");
            downloaderFilter.addAction("com.mivorio.dev526925.app505437.FileDownloader.broadcast.CANCELLED");
            downloaderFilter.addAction("com.mivorio.dev526925.app505437.FileDownloader.broadcast.ERROR");
            downloaderFilter.addCategory("android.intent.category.DEFAULT");
            this.downloaderReceiver = new FileDownloaderReceiver(this);
            if(this.downloaderReceiver != null) {
                this.registerAppReceiver(this.downloaderReceiver, downloaderFilter);
            }
        }

        if(this.saverReceiver == null) {
            IntentFilter saverFilter = new IntentFilter("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory("android.intent.category.DEFAULT");
            this.saverReceiver = new AudioCacheSaverReceiver(this);
            if(this.saverReceiver != null) {
                this.registerAppReceiver(this.saverReceiver, saverFilter);
                // Registration resets the flags, so a save or load left over from an earlier
                // instance is not treated as in flight.
                this.saving = false;
                this.savingFile = "";
            }
        }

        if(this.loaderReceiver == null) {
            IntentFilter loaderFilter = new IntentFilter("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory("android.intent.category.DEFAULT");
            this.loaderReceiver = new AudioCacheLoaderReceiver(this);
            if(this.loaderReceiver != null) {
                this.registerAppReceiver(this.loaderReceiver, loaderFilter);
                this.loading = false;
                this.loadingFile = "";
            }
        }

    }

    /**
     * Receivers are unregistered and their state is reset before the final save; resetting
     * savingFile means startSaving does not skip loadedFile.
     */
    @Override
    public void onDestroy() {
        if(this.downloaderReceiver != null) {
            this.unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }

        if(this.saverReceiver != null) {
            this.unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            this.saving = false;
            this.savingFile = "";
        }

        if(this.loaderReceiver != null) {
            this.unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            this.loading = false;
            this.loadingFile = "";
        }

        // The cache goes into the saver intent here, before the field is set to null below.
        this.startSaving(this.loadedFile);
        if(this.cache != null) {
            this.cache.setListener(null);
        }

        this.cache = null;
    }

    /**
     * Unknown actions are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // START and SET_ITEM need no further work here.
        if(!action.equals("com.mivorio.dev526925.app505437.AudioCache.action.START")) {
            if(action.equals("com.mivorio.dev526925.app505437.AudioCache.action.SAVE_CACHE")) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                // SAVE_CACHE and LOAD_CACHE fall back to the same default file name when the extra
                // is missing or empty.
                if(fileName == null || fileName.length() == 0) {
                    fileName = "com.mivorio.dev526925.app505437_cache.dat";
                }

                this.startSaving(fileName);
            } else if(action.equals("com.mivorio.dev526925.app505437.AudioCache.action.LOAD_CACHE")) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                if(fileName == null || fileName.length() == 0) {
                    fileName = "com.mivorio.dev526925.app505437_cache.dat";
                }

                this.startLoading(fileName);
            } else if(!action.equals("com.mivorio.dev526925.app505437.AudioCache.action.SET_ITEM")) {
                if(action.equals("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD")) {
                    String uri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                    boolean overwrite = intent.getBooleanExtra("com.mivorio.dev526925.app505437.extra.OVERWRITE", false);
                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
                    this.requestDownload(uri, overwrite, autoplay);
                } else if(action.equals("com.mivorio.dev526925.app505437.AudioCache.action.DELETE")) {
                    String uri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                    this.deleteCached(uri);
                }
            }
        }

        // If the process is killed, the service is not recreated until another start request.
        return START_NOT_STICKY;
    }

    /**
     * Returning true asks the system to call onRebind when clients bind again after all have
     * unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * Returns true when the file is reported as already cached or a download is started. Returns
     * false for a null cache, an empty uri, or unavailable storage.
     */
    public final boolean requestDownload(String uri, boolean overwrite, boolean autoplay) {
        if(this.cache != null && uri != null && uri.length() > 0) {
            // A cached entry whose file no longer exists falls through and is downloaded again.
            if(!overwrite && this.cache.isCached(uri)) {
                String cachedPath = this.cache.getPath(uri);
                // Example: an uncached uri, or one whose file is missing, skips this branch; with
                // storage available it becomes QUEUED and its download starts.
                if((new File(cachedPath)).exists()) {
                    this.cache.setStatus(uri, CacheState.READY);
                    Intent cachedIntent = new Intent();
                    cachedIntent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.ALREADY_IN_CACHE");
                    cachedIntent.addCategory("android.intent.category.DEFAULT");
                    cachedIntent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", uri);
                    cachedIntent.putExtra("com.mivorio.dev526925.app505437.extra.TO_PATH", cachedPath);
                    cachedIntent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", autoplay);
                    this.sendBroadcast(cachedIntent);
                    return true;
                }
            }

            if(SettingsFlags.isStorageAvailable()) {
                this.cache.setStatus(uri, CacheState.QUEUED);
                (new File(this.cache.getDirectory())).mkdirs();
                // The target path is stored first and then read back with getPath, so the
                // downloader writes wherever the cache actually recorded.
                String targetPath = this.cache.getTargetPath(uri);
                this.cache.setPath(uri, targetPath);
                Intent downloadIntent = new Intent(this, FileDownloader.class);
                downloadIntent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", uri);
                String toPath = this.cache.getPath(uri);
                downloadIntent.putExtra("com.mivorio.dev526925.app505437.extra.TO_PATH", toPath);
                downloadIntent.putExtra("com.mivorio.dev526925.app505437.extra.ACCEPT_HEADER", "audio/*");
                downloadIntent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", autoplay);
                // The downloader is always sent OVERWRITE false, whatever the caller passed in.
                downloadIntent.putExtra("com.mivorio.dev526925.app505437.extra.OVERWRITE", false);
                // Only audio is requested, and an HTML response counts as unacceptable.
                ArrayList<String> unacceptableTypes = new ArrayList<>();
                unacceptableTypes.add("text/html");
                downloadIntent.putStringArrayListExtra("com.mivorio.dev526925.app505437.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
                this.startService(downloadIntent);
                return true;
            }
        }

        return false;
    }

    /**
     * A cancel goes to FileDownloader only when the uri's status is DOWNLOADING; QUEUED and other
     * states send nothing.
     */
    public final void cancelDownload(String uri) {
        if(this.cache != null && uri != null && uri.length() > 0) {
            CacheState status = this.cache.getStatus(uri);
            if(status != CacheState.QUEUED && status == CacheState.DOWNLOADING) {
                Intent intent = new Intent("com.mivorio.dev526925.app505437.FileDownloader.action.CANCEL", null, this.getApplicationContext(), FileDownloader.class);
                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", uri);
                this.startService(intent);
            }
        }

    }

    /**
     * The status travels as its enum name, so status must not be null and receivers parse the name
     * back.
     */
    final void broadcastStatusChange(String file, CacheState status) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.STATUS", status.name());
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILE", file);
        this.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev526925.app505437.extra.TO_PATH", toPath);
        intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", autoplay);
        this.sendBroadcast(intent);
    }

    final void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev526925.app505437.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", fromUri);
        intent.putExtra("com.mivorio.dev526925.app505437.extra.TO_PATH", toPath);
        this.sendBroadcast(intent);
    }

    /**
     * Sends an ERROR broadcast whose FILE extra is empty, for failures that carry no message.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILE", "");
        this.sendBroadcast(intent);
    }

    /**
     * Unlike broadcastError, this adds an ERROR_MESSAGE extra beside the file.
     */
    final void broadcastErrorMessage(String file, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("com.mivorio.dev526925.app505437.extra.FILE", file);
        this.sendBroadcast(intent);
    }

    /**
     * Turns FileDownloader broadcasts into cache status changes and AudioCache broadcasts.
     */
    static class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        FileDownloaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        /**
         * Reads service.cache directly, without the null fallbacks of the delegating methods.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                // Only URIs already in the cache are updated, so replies for unknown URIs are
                // dropped.
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.TO_PATH");
                    this.service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                    this.service.broadcastDownloading(fromUri, toPath);
                }
            }

            if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    String toPath = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.TO_PATH");
                    // The entry is marked complete before its status becomes DOWNLOADED, so the
                    // status change is seen with the entry already complete.
                    this.service.cache.setComplete(fromUri, true);
                    this.service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
                    this.service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            } else if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    this.service.cache.setStatus(fromUri, CacheState.CANCELLED);
                }
            } else if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FROM_URI");
                if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                    this.service.cache.setStatus(fromUri, CacheState.ERROR);
                    String errorMessage = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
                    // A non-empty message goes out through broadcastFileError, with the message
                    // text as its only value; otherwise broadcastError sends an empty FILE.
                    if(errorMessage != null && errorMessage.length() > 0) {
                        this.service.broadcastFileError(errorMessage);
                    } else {
                        this.service.broadcastError();
                    }
                }
            }

        }
    }

    /**
     * Each of the three saver outcomes ends the save and then loads any queued file, so a switch
     * goes ahead even when the save was cancelled or failed.
     */
    static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        AudioCacheSaverReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                // Replies are matched to savingFile, so a late reply for an older save is ignored
                // and keeps the current state.
                if(fileName != null && fileName.equals(this.service.savingFile)) {
                    this.service.broadcastSaved(fileName);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    // The queued load starts only after saving is cleared. Clearing pendingFile
                    // again after startLoading also empties the queue when that name was already
                    // loading and no load started.
                    if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.startLoading(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            } else if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.savingFile)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.startLoading(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            } else if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.savingFile)) {
                    this.service.broadcastError();
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.startLoading(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }

        }
    }

    /**
     * Applies loader replies; only LOADED changes the cache, while a cancelled or failed load
     * leaves loadedFile and the current map as they were.
     */
    static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        AudioCacheLoaderReceiver(AudioCacheService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                // As with the saver, only the reply for the name in loadingFile is acted on.
                if(fileName != null && fileName.equals(this.service.loadingFile)) {
                    this.service.loadedFile = fileName;
                    // The whole cache object is replaced with the map from the broadcast, and the
                    // previous map is no longer referenced here.
                    this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev526925.app505437.extra.AUDIO_CACHE");
                    if(fileName.equals(this.service.pendingFile)) {
                        this.service.pendingFile = "";
                    }

                    // The new map gets a LoadedCacheListener built on this receiver, instead of
                    // the ServiceCacheListener attached in onCreate.
                    this.service.cache.setListener(new LoadedCacheListener(this));
                    this.service.broadcastLoaded(fileName);
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            } else if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                // A cancelled or failed load leaves pendingFile unchanged, so a queued file waits
                // for the next save reply or request.
                if(fileName != null && fileName.equals(this.service.loadingFile)) {
                    this.service.broadcastCancelled(fileName);
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            } else if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String fileName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.FILENAME");
                if(fileName != null && fileName.equals(this.service.loadingFile)) {
                    this.service.broadcastError();
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }

        }
    }
}
