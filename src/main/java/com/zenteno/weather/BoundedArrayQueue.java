package com.zenteno.weather;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A first-in first-out queue in a fixed array; offer refuses an element past the capacity.
 */
public class BoundedArrayQueue<E> extends AbstractQueue<E> {
    private final Object[] elements;
    private int head;
    private int size;

    public BoundedArrayQueue(int capacity) {
        elements = new Object[capacity];
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        if (size == elements.length) {
            return false;
        }
        elements[(head + size) % elements.length] = e;
        size++;
        return true;
    }

    @Override
    public E poll() {
        if (size == 0) {
            return null;
        }
        E e = peek();
        elements[head] = null;
        head = (head + 1) % elements.length;
        size--;
        return e;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E peek() {
        return size == 0 ? null : (E) elements[head];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size;
            }

            @SuppressWarnings("unchecked")
            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return (E) elements[(head + index++) % elements.length];
            }
        };
    }
}
