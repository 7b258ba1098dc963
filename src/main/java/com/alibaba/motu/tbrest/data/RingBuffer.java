/*
 * Stores up to capacity elements in an array, with head marking the next write slot and count the
 * number stored, so the oldest element sits count slots behind head. push writes at head and
 * returns whatever it overwrote, while peek and poll read from the oldest slot. It does no
 * locking.
 */
package com.alibaba.motu.tbrest.data;

/**
 * Fixed-size ring buffer; pushing onto a full buffer overwrites the oldest element.
 */
public class RingBuffer<T> {
    private final Object[] buffer;
    private final int capacity;
    private int head = 0;
    private int count = 0;

    /**
     * A size of 0 leaves no slot at head for push to write.
     */
    public RingBuffer(int size) {
        this.buffer = new Object[size];
        this.capacity = size;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean isFull() {
        return count == capacity;
    }

    @SuppressWarnings("unchecked")
    public T peek() {
        if (isEmpty()) {
            return null;
        } else {
            // Example: capacity 4, head 1, count 3 gives (1 - 3 + 4) % 4 = 2, the oldest slot;
            // adding capacity keeps the dividend non-negative.
            return (T)buffer[(head - this.count + this.capacity) % this.capacity];
        }
    }

    @SuppressWarnings("unchecked")
    public T poll() {
        if (isEmpty()) {
            return null;
        } else {
            int i = (head - this.count + this.capacity) % this.capacity;
            Object obj = buffer[i];
            // Keeping every slot outside the stored range null is what lets push return null when
            // nothing is evicted.
            buffer[i] = null; // release the reference
            count--;
            return (T)obj;
        }
    }

    @SuppressWarnings("unchecked")
    public T push(T element) {
        // When full, the head slot is the oldest element and is returned as evicted while count
        // stays at capacity; otherwise the slot is null.
        Object obj = buffer[head];
        buffer[head] = element;
        head++;
        head = head % this.capacity;
        if (count < this.capacity) {
            count++;
        }
        return (T)obj;
    }

    public int size() {
        return count;
    }
}
