/*
 * Reference counting packed into one AtomicLong: the owner's release adds 1 and each extra hold
 * adds 16. release() moves the initial 1 to 2, and whichever of release() or the last exit() sees
 * exactly 2 swaps it to 3, calls the listener if set and drops data, at most once.
 */
package org.android.spdy;

import java.util.concurrent.atomic.AtomicLong;

// Holds data and hands it to the listener once the state reaches STATE_RELEASED.
class RefCountedHolder {
    private static final long STATE_INITIAL = 1;
    private static final long STATE_LAST_REF = 2;
    private static final long STATE_RELEASED = 3;
    private Object data;
    // tryAcquire() adds 16, exit() subtracts 16, release() adds 1.
    private AtomicLong refState = new AtomicLong(STATE_INITIAL);
    protected OnReleaseListener listener;

    interface OnReleaseListener {
        void onRelease(Object dataToRelease);
    }

    RefCountedHolder(Object data) {
        this.data = data;
    }

    void setListener(OnReleaseListener listener) {
        this.listener = listener;
    }

    void exit() {
        refState.addAndGet(-1 * 16);
        // Example: 1, tryAcquire gives 17, release gives 18, exit gives 2, so this exit performs
        // the release.
        if (refState.compareAndSet(STATE_LAST_REF, STATE_RELEASED)) {
            OnReleaseListener listener = this.listener;
            if (listener != null) {
                listener.onRelease(data);
            }
            data = null;
        }
    }

    Object getData() {
        return data;
    }

    // Fails once the data has been released.
    boolean tryAcquire() {
        long currentState;
        do {
            currentState = refState.get();
            if (currentState == STATE_RELEASED) {
                // Only the exact value 3 is refused; the loop retries when another thread changes
                // the state between get and compareAndSet.
                return false;
            }
        } while (!refState.compareAndSet(currentState, currentState + 16));
        return true;
    }

    void release() {
        refState.incrementAndGet();
        if (refState.compareAndSet(STATE_LAST_REF, STATE_RELEASED)) {
            OnReleaseListener listener = this.listener;
            if (listener != null) {
                listener.onRelease(data);
            }
            data = null;
        }
    }
}
