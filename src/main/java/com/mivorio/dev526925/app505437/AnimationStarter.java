/*
 * Runnable that starts an animation on a view when it runs, for example when posted to a handler.
 * It skips the call if the view has been collected or the animation is null.
 */
package com.mivorio.dev526925.app505437;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter
        implements Runnable {

    /**
     * A weak reference lets the view be collected while this runnable is still queued; run then
     * returns without acting.
     */
    private final WeakReference<View> view;

    private final Animation animation;

    public AnimationStarter(final View view, final Animation animation) {
        this.view = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        final View animatingView = view.get();
        if (animatingView == null) {
            return;
        }
        if (animation == null) {
            return;
        }
        // Gone views are never animated.
        if (animatingView.getVisibility() != View.GONE) {
            animatingView.startAnimation(animation);
        }
    }
}
