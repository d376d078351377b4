/*
 * Runs one status request on an AsyncTask background thread and hands the parsed StreamMetadata to
 * a MetadataListener2 on the main thread. execute takes the stream URL as its first parameter;
 * fetchStatus builds the status URL from it, reads and parses one line, and turns every failure
 * into the shared empty result. onCancelled drops the listener, so a cancelled task never calls
 * back.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the live status of a stream from its server: given the stream's URL, it reads the
 * status page /7.html on the same host and port, one line
 * {@code <html><body>CURRENT,STATUS,PEAK,MAX,UNIQUE,BITRATE,SONGTITLE</body></html>}. Hands the
 * result to the listener on the main thread, StreamMetadata.empty() when the server could not be
 * reached or read; a cancelled task delivers nothing.
 */
final class RemoteInfoTask
        extends AsyncTask
        implements Cancellable {

    private MetadataListener2 listener;

    RemoteInfoTask(final MetadataListener2 listener) {
        this.listener = listener;
    }

    private static StreamMetadata fetchStatus(final String streamUrl) {
        HttpURLConnection connection = null;
        try {
            final URL stream = new URL(streamUrl);
            connection = (HttpURLConnection) new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html")
                    .openConnection();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Tags are stripped and the line is split into at most 7 fields, so commas in the song
            // title stay in the last field, e.g. "3,1,10,100,25,128,A, B" gives the title "A, B".
            final String[] fields = reader.readLine().replaceAll("<[^>]*>", "").split(",", 7);
            // The fields are put in the constructor's order: status is field 1, current 0, unique
            // 4, peak 2, max 3 and bitrate 5.
            return new StreamMetadata(Integer.parseInt(fields[1].trim()), Integer.parseInt(fields[0].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[2].trim()),
                    Integer.parseInt(fields[3].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final RuntimeException e) {
            // A null line, a short line or a field that is not a number lands here as
            // NullPointerException, ArrayIndexOutOfBoundsException or NumberFormatException,
            // giving the empty result.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return StreamMetadata.empty();
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return fetchStatus((String) params[0]);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // Both checks keep a cancelled task silent.
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded((StreamMetadata) result);
        }
    }
}
