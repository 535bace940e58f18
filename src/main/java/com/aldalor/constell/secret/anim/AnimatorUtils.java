package com.aldalor.constell.secret.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for running animators in sequence and cancelling them.
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    public static SequenceBuilder newSequence() {
        return new SequenceBuilder();
    }

    /**
     * Cancels the animator; null is ignored.
     */
    public static void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Plays its animators and delays one after another in the order they were added.
     */
    public static final class SequenceBuilder {
        private final List<Animator> steps = new ArrayList<>();
        private final AnimatorSet set = new AnimatorSet();

        private SequenceBuilder() {
        }

        public SequenceBuilder addAnimator(Animator animator) {
            steps.add(animator);
            return this;
        }

        /**
         * Adds a pause: an animator that changes nothing for the given time.
         */
        public SequenceBuilder addDelay(long delay) {
            steps.add(ValueAnimator.ofFloat(0f, 1f).setDuration(delay));
            return this;
        }

        /**
         * The listener hears the whole sequence start and end.
         */
        public void setListener(Animator.AnimatorListener listener) {
            set.addListener(listener);
        }

        public void start() {
            set.playSequentially(steps);
            set.start();
        }

        public boolean isRunning() {
            return set.isRunning();
        }

        /**
         * Stops the sequence without calling its listener's end callback.
         */
        public void cancelAll() {
            set.removeAllListeners();
            set.cancel();
        }
    }
}
