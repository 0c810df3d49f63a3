/*
 * Animators and settings are collected before start(). After that, started blocks add and the
 * setters until cancel() runs or, when a listener is set, the proxy sees every animator end. The
 * proxy is attached only when a listener exists, so without one only cancel() clears started.
 */
package com.zenteno.weather;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Runs a group of ViewPropertyAnimatorCompats together, sharing one duration, one interpolator and a single
 * start and end callback.
 */
public class ViewPropertyAnimatorSet {

    public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<ViewPropertyAnimatorCompat>();

    public ViewPropertyAnimatorSet() {
    }


    /**
     * -1 means no set-wide duration; start applies only values of 0 or more.
     */
    public long duration = -1L;
    public boolean started;
    public Interpolator interpolator;

    public ViewPropertyAnimatorListener listener;

    /**
     * Counts end callbacks and fires the outer listener's end once the count reaches the number of
     * animators. It then resets itself and clears the set's started flag. Its own started field
     * makes the start callback fire only once per run.
     */
    public final ViewPropertyAnimatorListenerAdapter proxyListener = new ViewPropertyAnimatorListenerAdapter() {
        public int endCount = 0;
        public boolean started = false;

        public void reset() {
            endCount = 0;
            started = false;
            onAnimationsEnded();
        }

        @Override
        public void onAnimationStart(View view) {
            if (started) return;
            started = true;
            // The listener gets null as the view, because the callback stands for the whole set.
            if (listener != null) listener.onAnimationStart(null);
        }

        @Override
        public void onAnimationEnd(View view) {

            endCount++;
            if (endCount == animators.size()) {
                if (listener != null) listener.onAnimationEnd(null);
                reset();
            }
        }
    };

    public void onAnimationsEnded(){
        started = false;
    }

    public ViewPropertyAnimatorSet add(ViewPropertyAnimatorCompat newAnimator) {
        if (!started) animators.add(newAnimator);
        return this;
    }

    public void start() {
        if (started) return;

        for (ViewPropertyAnimatorCompat animator : animators) {
            if (duration >= 0) animator.setDuration(duration);
            if (interpolator != null) animator.setInterpolator(interpolator);
            if (listener != null) animator.setListener(proxyListener);
            animator.start();
        }
        started = true;
    }

    public void cancel() {
        if (started) {
            for (ViewPropertyAnimatorCompat animator : animators) {
                animator.cancel();
            }
            started = false;
        }
    }

    public ViewPropertyAnimatorSet playSequentially(ViewPropertyAnimatorCompat sequentially, ViewPropertyAnimatorCompat saveAnimator) {
        animators.add(sequentially);
        // The delay is the first animator's duration read at this moment, so 300 ms makes the
        // second animator start 300 ms after start(). A set-wide duration applied later in start()
        // does not change this delay. Unlike add, this method appends even while started.
        saveAnimator.setStartDelay(sequentially.getDuration());
        animators.add(saveAnimator);
        return this;
    }

    public ViewPropertyAnimatorSet setDuration(long duration) {
        if (!started) this.duration = duration;
        return this;
    }

    public ViewPropertyAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) this.interpolator = interpolator;
        return this;
    }

    public ViewPropertyAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (!started) this.listener = listener;
        return this;
    }
}
