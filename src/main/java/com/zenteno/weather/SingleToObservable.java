package com.zenteno.weather;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * Wraps a stream source into a single-value source.
 *
 * @param <T> the value type
 */
public final class SingleToObservable<T> implements Single.OnSubscribe<T> {

    public final Observable.OnSubscribe<T> sus;
    public SingleToObservable(Observable.OnSubscribe<T> sus) {
        this.sus = sus;
    }

    /**
     * The wrapper is registered with the receiver before subscribing, so unsubscribing the
     * receiver also cancels upstream.
     */
    @Override
    public void call(SingleSubscriber<? super T> t) {
        ValueSubscriber<T> vs = new ValueSubscriber<T>(t);
        t.add(vs);
        sus.call(vs);
    }

    /** Subscriber wrapper to compose an onNext(T) + onCompleted into an onSuccess(T). */
    public static final class ValueSubscriber<T> extends Subscriber<T> {

        public final SingleSubscriber<? super T> actual;
        /** 0 - no value, 1 - has value, 2 - completed. */
        public int state;
        public T value;
        /**
         * Constructs and sets the actual receiver.
         * @param actual the actual {@code SingleSubscriber}
         */

        public ValueSubscriber(SingleSubscriber<? super T> actual) {
            this.actual = actual;
        }

        @Override
        public void onCompleted() {
            // State 2 means a result was already signalled, so a later completion is ignored.
            int s = state;
            if (s == 0) {
                actual.onError(new NoSuchElementException());
            } else
            if (s == 1) {
                state = 2;
                T v = value;
                value = null;
                actual.onSuccess(v);
            }
        }

        @Override
        public void onError(Throwable e) {
            // After a result was delivered, a late error goes to the global hook so the receiver
            // never gets two terminal signals.
            if (state == 2) {
                RxJavaHooks.onError(e);
            } else {
                value = null;
                actual.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            int s = state;
            if (s == 0) {
                state = 1;
                value = t;

            } else
            if (s == 1) {
                state = 2;
                actual.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }
        }
    }
}
