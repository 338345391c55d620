/*
 * Keeps the most recent capacity objects in insertion order. offer appends and then drops from the
 * head until the size fits, so index 0 is always the oldest entry held. Every read and write locks
 * on the instance, and getAt returns null for an index out of range instead of throwing.
 */
package com.selberix.aclog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 定容队列，超出容量时移除最早的元素
 *
 */
public final class FixedSizeQueue {
    private List items = new LinkedList();
    /**
     * Must be positive; the constructor throws IllegalArgumentException otherwise.
     */
    private int capacity = 0;

    public FixedSizeQueue(int capacity) {
        this.capacity = capacity;
        if (this.capacity <= 0) {
            throw new IllegalArgumentException();
        }
    }

    private Object getAt(int index) {
        return (this.items == null || index < 0 || index >= this.items.size()) ? null : this.items.get(index);
    }

    synchronized void removeAt(int index) {
        if (!(this.items == null || index < 0 || index >= this.items.size())) {
            this.items.remove(index);
        }
    }

    public synchronized Object element(int index) {
        return getAt(index);
    }

    /**
     * Newest first: [a, b, c] gives [c, b], [a] gives [a], and an empty queue gives an empty list.
     */
    public List getLastTwoElement() {
        List lastTwo;
        synchronized (this) {
            lastTwo = new ArrayList(2);
            int size = this.items.size();
            if (size >= 2) {
                lastTwo.add(getAt(size - 1));
                lastTwo.add(getAt(size - 2));
            } else if (size == 1) {
                lastTwo.add(getAt(size - 1));
            }
        }
        return lastTwo;
    }

    /**
     * With capacity 3 holding [a, b, c], offering d leaves [b, c, d].
     */
    public void offer(Object obj) {
        synchronized (this) {
            this.items.add(obj);
            while (this.items.size() > this.capacity) {
                this.items.remove(0);
            }
        }
    }

    /**
     * Returns the oldest entry, or null when the queue is empty.
     */
    public synchronized Object peek() {
        Object obj = null;
        synchronized (this) {
            if (this.items.size() > 0) {
                obj = getAt(0);
            }
        }
        return obj;
    }

    public synchronized int size() {
        return this.items.size();
    }
}
