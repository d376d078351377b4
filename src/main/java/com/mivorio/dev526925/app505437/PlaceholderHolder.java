/*
 * Holds one shared Placeholder, created when this class is initialized.
 */
package com.mivorio.dev526925.app505437;

final class PlaceholderHolder {

    public static final Placeholder instance =
            new Placeholder();
}
