package com.zenteno.weather;

/**
 * Ring buffer with a fixed capacity given at construction.
 */
public abstract class BaseRingBuffer<E> extends BoundedArrayQueue<E> {

    public BaseRingBuffer(int capacity) {
        super(capacity);
    }
}
