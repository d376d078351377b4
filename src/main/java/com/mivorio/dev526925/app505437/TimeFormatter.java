/*
 * Turns a millisecond count into a clock-style string. It truncates to whole seconds and adds an
 * hour field only when there is at least one full hour.
 */
package com.mivorio.dev526925.app505437;

import java.util.Locale;

/** Formats the seek bar's elapsed and total times. */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * @param milliseconds a playback position or duration
     * @return "m:ss", or "h:mm:ss" from one hour on
     */
    public static String format(final int milliseconds) {
        // Integer division drops the remainder, so 61999 ms gives 61 s, which prints as 1:01.
        final int totalSeconds = milliseconds / 1000;
        final int hours = totalSeconds / 3600;
        // Minutes wrap at 60 because whole hours are counted apart: 3725 s gives 1 h, 62 % 60 = 2
        // min and 5 s, printed as 1:02:05.
        final int minutes = totalSeconds / 60 % 60;
        final int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
