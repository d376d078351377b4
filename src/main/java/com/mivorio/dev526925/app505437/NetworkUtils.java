/*
 * Static network helpers: resolving a URL that may be relative against a base URL, telling whether
 * the active connection is anything other than non-roaming Wi-Fi or Ethernet, and probing a URL
 * with an HTTP HEAD request. The URL helpers catch the checked URI, URL and I/O exceptions, print
 * their stack traces and return "" or false. The connectivity check queries the system
 * ConnectivityManager on each call.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class NetworkUtils {

    /**
     * Resolves url against baseUrl and returns absolute URLs only.
     * @param url the URL to resolve, absolute or relative
     * @param baseUrl the URL that a relative url is resolved against
     * @return the absolute URL, or an empty string if it cannot be resolved
     */
    public static String resolveUrl(String url, String baseUrl) {
        String newUrl = "";
        if(url != null) {
            if ((url.length() > 4 && "http:".equalsIgnoreCase(url
                    .substring(0, 5)) || (url.length() > 5 && "https:"
                    .equalsIgnoreCase(url.substring(0, 6)))
                    || (url.length() > 4 && "rtsp:"
                            .equalsIgnoreCase(url.substring(0, 5))))) {
                // url is not relative, so just return it...
                newUrl = url;
            } else {
                try {
                    URI base = new URI(baseUrl);
                    URI result = new URI(url);
                    result = base.resolve(result);
                    if (result != null) {
                        newUrl = result.toString();
                        // A result that URLUtil does not accept as a valid URL becomes "".
                        if (!URLUtil.isValidUrl(newUrl)) {
                            newUrl = "";
                        }
                    }
                } catch (URISyntaxException e) {
                    // A url or baseUrl that cannot be parsed leaves the result as "".
                    e.printStackTrace();
                }
            }
        }
        return newUrl;
    }

    /**
     * Returns true if connected over a network other than a non-roaming
     * Wi-Fi or Ethernet connection.
     */
    public static boolean isConnectedOverMobile(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);

        boolean isWifiConnected = false;
        // No network, or a roaming one, counts as not Wi-Fi, so a connected roaming Wi-Fi network
        // makes the method return true.
        if (networkInfo == null || networkInfo.isRoaming()) {
            isWifiConnected = false;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifiConnected = true;
        }
        boolean isConnected = false;
        if (!isWifiConnected) {
            // The connection state comes from a fresh query of the active network; if none is
            // active, the result is false.
            networkInfo = getActiveNetworkInfo(context);
            isConnected = (networkInfo != null) ? networkInfo.isConnected() : false;
        }

        return isConnected;
    }

    /**
     * Blocks on a HEAD request and returns true only for status 200. Null or empty input, any
     * other status and any caught exception all give false, and finally always disconnects the
     * connection.
     */
    public static boolean isUrlReachable(final String urlString) {
        boolean isReachable = false;
        if (urlString != null && urlString.length() > 0) {
            try {
                URI uri = new URI(urlString);
                URL url = uri.toURL();
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                try {
                    urlc.setRequestMethod("HEAD");
                    isReachable = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    urlc.disconnect();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isReachable;
    }

    /**
     * Returns null when no network is active, and both callers treat that as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

}
