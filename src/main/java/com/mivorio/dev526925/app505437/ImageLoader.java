/*
 * Decodes a drawable resource into a full-size bitmap on the calling thread and sets it on the
 * view, with no scaling or caching.
 */
package com.mivorio.dev526925.app505437;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Loads a screen's background image. */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(final ImageView imageView, final Resources resources, final int drawableId) {
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, drawableId));
    }
}
