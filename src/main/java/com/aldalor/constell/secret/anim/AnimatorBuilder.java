/*
 * Collects animation settings and creates a new Android animator on each build call. ofObject
 * drives a named view property on a target, either one property through buildFloat or several
 * added holders through build. ofValue animates a bare float that only an update listener can
 * read. Both paths pass through apply, which copies the shared duration, interpolator, listeners
 * and repeat count onto the animator. Because each build copies these values, a builder can be
 * reused, and every animator it makes gets the same listener instances.
 */
package com.aldalor.constell.secret.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder for view property animators (ofObject) and plain value animators (ofValue).
 */
public final class AnimatorBuilder {

    /**
     * View properties an object animator can drive.
     */
    public enum ViewProperty {
        Rotation("rotation"),
        Alpha("alpha"),
        TranslationX("translationX"),
        TranslationY("translationY"),
        ScaleX("scaleX"),
        ScaleY("scaleY");

        private final String propertyName;

        ViewProperty(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    private final boolean forObject;
    private Object target;
    private ViewProperty property;
    /**
     * -1 means no duration was set, so apply leaves the animator's own default duration in place.
     */
    private long duration = -1;
    private TimeInterpolator interpolator;
    private Animator.AnimatorListener listener;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * Defaults to 0, so the animation plays once. apply always writes this value, even when it was
     * never set.
     */
    private int repeatCount;
    /**
     * Only build reads these holders, and buildFloat ignores them.
     */
    private final List<PropertyValuesHolder> holders = new ArrayList<>();

    private AnimatorBuilder(boolean forObject) {
        this.forObject = forObject;
    }

    public static AnimatorBuilder ofObject() {
        return new AnimatorBuilder(true);
    }

    public static AnimatorBuilder ofValue() {
        return new AnimatorBuilder(false);
    }

    public AnimatorBuilder setTarget(Object target) {
        this.target = target;
        return this;
    }

    public AnimatorBuilder setProperty(ViewProperty property) {
        this.property = property;
        return this;
    }

    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorBuilder setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimatorBuilder setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public AnimatorBuilder setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public AnimatorBuilder repeatInfinitely() {
        // ValueAnimator.INFINITE makes the animation repeat until it is cancelled.
        return setRepeatCount(ValueAnimator.INFINITE);
    }

    public AnimatorBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * Adds a property animated through the given values; build() animates all added properties.
     */
    public AnimatorBuilder addPropertyHolder(ViewProperty property, float... values) {
        // A null property throws NullPointerException here, because its name is read immediately.
        holders.add(PropertyValuesHolder.ofFloat(property.propertyName, values));
        return this;
    }

    /**
     * An object animator over the added property holders.
     */
    public Animator build() {
        // Every holder added so far runs together on the same target, with the same timing. build
        // does not check forObject.
        return apply(ObjectAnimator.ofPropertyValuesHolder(target,
                holders.toArray(new PropertyValuesHolder[holders.size()])));
    }

    /**
     * Animates the set property (ofObject) or a plain value (ofValue) through the given values.
     */
    public Animator buildFloat(float... values) {
        if (forObject) {
            // Both target and property must be set, or reading propertyName on a null property
            // throws NullPointerException.
            return apply(ObjectAnimator.ofFloat(target, property.propertyName, values));
        }
        // For ofValue, target and property are ignored. The animated value can be read only
        // through the update listener.
        return apply(ValueAnimator.ofFloat(values));
    }

    private Animator apply(ValueAnimator animator) {
        // A duration of zero is applied and makes the animation jump straight to its end value.
        // Only negative values are skipped.
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        // A repeat count of 2 plays the animation three times in total.
        animator.setRepeatCount(repeatCount);
        return animator;
    }
}
