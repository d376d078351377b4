/*
 * Two threads share currentUri and cancelled: onStartCommand on the main thread sets the flag for
 * a matching CANCEL, and the copy loop on the worker thread polls it between reads. Requests are
 * queued and handled one after another, so a CANCEL reaches only the download in progress, and one
 * for a queued uri is dropped. Every reply carries FROM_URI and TO_PATH, so the receiver can tell
 * which request it answers.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI over HTTP to TO_PATH, one request at a time on the IntentService worker
 * thread, and answers AudioCacheService by broadcast: DOWNLOADING once the server has accepted the
 * request, then DOWNLOADED, CANCELLED or ERROR (with ERROR_MESSAGE). The data goes to a ".part"
 * file that becomes TO_PATH only when complete. A CANCEL for the uri being downloaded is taken at
 * once in onStartCommand.
 */
public class FileDownloader extends IntentService {
    private static final String ACTION_CANCEL = "com.mivorio.dev526925.app505437.FileDownloader.action.CANCEL";
    private static final String BROADCAST_DOWNLOADING = "com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADING";
    private static final String BROADCAST_DOWNLOADED = "com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADED";
    private static final String BROADCAST_CANCELLED = "com.mivorio.dev526925.app505437.FileDownloader.broadcast.CANCELLED";
    private static final String BROADCAST_ERROR = "com.mivorio.dev526925.app505437.FileDownloader.broadcast.ERROR";
    private static final String EXTRA_FROM_URI = "com.mivorio.dev526925.app505437.extra.FROM_URI";
    private static final String EXTRA_TO_PATH = "com.mivorio.dev526925.app505437.extra.TO_PATH";
    private static final String EXTRA_ACCEPT_HEADER = "com.mivorio.dev526925.app505437.extra.ACCEPT_HEADER";
    private static final String EXTRA_AUTOPLAY = "com.mivorio.dev526925.app505437.extra.AUTOPLAY";
    private static final String EXTRA_OVERWRITE = "com.mivorio.dev526925.app505437.extra.OVERWRITE";
    private static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.mivorio.dev526925.app505437.extra.UNACCEPTABLE_MIME_TYPES";
    private static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE";

    /**
     * Set on the worker thread, read and cancelled from onStartCommand on the main thread.
     */
    private volatile String currentUri;
    private volatile boolean cancelled;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the intent is queued, which is why a cancel can reach a download the worker
        // thread is still busy with.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()) && this.currentUri != null
                && this.currentUri.equals(intent.getStringExtra(EXTRA_FROM_URI))) {
            this.cancelled = true;
        }
        // The CANCEL is still queued, and onHandleIntent then drops it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            // Cancel requests are handled in onStartCommand.
            return;
        }
        String fromUri = intent.getStringExtra(EXTRA_FROM_URI);
        String toPath = intent.getStringExtra(EXTRA_TO_PATH);
        File target = new File(toPath);
        // Without OVERWRITE, a file already at TO_PATH is kept as the download.
        if (!intent.getBooleanExtra(EXTRA_OVERWRITE, false) && target.exists()) {
            // No request is made and no DOWNLOADING is sent; AUTOPLAY is passed on as if the file
            // had just been downloaded.
            broadcastDownloaded(fromUri, toPath, intent.getBooleanExtra(EXTRA_AUTOPLAY, false));
            return;
        }
        // Set only once a request is really going to be made, so a CANCEL arriving earlier finds
        // nothing to match.
        this.currentUri = fromUri;
        // Cleared so that a flag left over from a previous download cannot stop this one.
        this.cancelled = false;
        // For TO_PATH "/x/a.mp3" the part file is "/x/a.mp3.part", in the same folder, so the
        // final rename stays within that folder.
        File part = new File(toPath + ".part");
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it ends as
            // an ERROR reply.
            connection = (HttpURLConnection)new URL(fromUri).openConnection();
            String accept = intent.getStringExtra(EXTRA_ACCEPT_HEADER);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            // Only 200 is accepted; a 404, for example, becomes the message "HTTP 404 Not Found"
            // in the ERROR reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            String type = connection.getContentType();
            ArrayList<String> unacceptableTypes = intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES);
            if (type != null && unacceptableTypes != null) {
                for (String unacceptable : unacceptableTypes) {
                    // This is a prefix match: "text/" rejects "text/html; charset=utf-8". With no
                    // content type or no list, the check is skipped.
                    if (type.startsWith(unacceptable)) {
                        throw new IOException("Unacceptable content type " + type);
                    }
                }
            }
            // Sent only after the status and type checks pass, and before any of the body is read.
            broadcast(BROADCAST_DOWNLOADING, fromUri, toPath);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // The flag is checked after each read and before its write, so a cancel stops the
                // copy within one 8192-byte buffer, though a read already blocked must return
                // first.
                for (int count = in.read(buffer); count != -1 && !this.cancelled; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            }
            // The streams are closed by this point, so the part file can be deleted or renamed.
            if (this.cancelled) {
                part.delete();
                broadcast(BROADCAST_CANCELLED, fromUri, toPath);
            } else if (part.renameTo(target)) {
                broadcastDownloaded(fromUri, toPath, intent.getBooleanExtra(EXTRA_AUTOPLAY, false));
            } else {
                // Thrown into the catch below, so the part file is deleted and an ERROR reply is
                // sent.
                throw new IOException("Unable to write " + toPath);
            }
        } catch (IOException e) {
            part.delete();
            Intent error = newBroadcast(BROADCAST_ERROR, fromUri, toPath);
            // getMessage can be null, in which case ERROR_MESSAGE is null.
            error.putExtra(EXTRA_ERROR_MESSAGE, e.getMessage());
            sendBroadcast(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared on every path, so a later CANCEL for this uri matches nothing.
            this.currentUri = null;
        }
    }

    private Intent newBroadcast(String action, String fromUri, String toPath) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FROM_URI, fromUri);
        intent.putExtra(EXTRA_TO_PATH, toPath);
        return intent;
    }

    private void broadcast(String action, String fromUri, String toPath) {
        sendBroadcast(newBroadcast(action, fromUri, toPath));
    }

    private void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        Intent intent = newBroadcast(BROADCAST_DOWNLOADED, fromUri, toPath);
        // AUTOPLAY echoes the request's extra, and is false when the request had none.
        intent.putExtra(EXTRA_AUTOPLAY, autoplay);
        sendBroadcast(intent);
    }
}
