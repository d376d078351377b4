/*
 * Static helpers that build store links from a sublink such as details?id=abc and open them. A
 * caller chooses a primary and a fallback link with these helpers. openMarketLink then tries each
 * one in turn with ACTION_VIEW.
 */
package com.mivorio.dev526925.app505437;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/** Opens the store links of the market menu items (Market65486, Market65487). */
final class MarketLauncher {

    private static final String DETAILS = "details?id=";

    private MarketLauncher() {
    }

    /** True on Amazon's devices, whose store is Amazon's and not Google Play. */
    static boolean isAmazon() {
        // The comparison ignores case, so a manufacturer string such as AMAZON also matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The package id of a "details?id=..." sublink; "" for any other sublink (Amazon has no page for it). */
    static String getAmazonId(final String sublink) {
        // Example: details?id=abc gives abc, while search?q=abc gives an empty string.
        return sublink.startsWith(DETAILS) ? sublink.substring(DETAILS.length()) : "";
    }

    /**
     * Whether this build carries its own market app's links in place of Google Play's. It carries
     * none: the links go to Google Play.
     */
    static boolean hasMarketApp() {
        return false;
    }

    /** The market app's link for a sublink. */
    static String getMarketId(final Context context, final String sublink) {
        return "market://" + sublink;
    }

    /**
     * Opens link with an intent, else fallbackLink; when no app can open either, a short toast
     * says so.
     */
    static void openMarketLink(final Context context, final String link, final String fallbackLink) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            try {
                // Reached only when no app handles the first link; a second failure is shown as a
                // toast instead of being thrown.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackLink)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
