/*
 * Wraps Color.parseColor so callers need only this class; it keeps no state and cannot be
 * instantiated.
 */
package com.mivorio.dev526925.app505437;

import android.graphics.Color;

public final class ColorParser {

    private ColorParser() {
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a colour name.
     *
     * @throws IllegalArgumentException when the text is no colour
     */
    public static int parseColor(final String color) {
        return Color.parseColor(color);
    }
}
