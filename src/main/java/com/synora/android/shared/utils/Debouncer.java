/*
 * Posts runnables after a millisecond delay on the creating thread's Looper. debounce cancels
 * nothing itself, so reset must come before it for only the newest runnable to run.
 */
package com.synora.android.shared.utils;

import android.os.Handler;

public class Debouncer {

    public Handler handler = null;

    public Debouncer() {
        handler = new Handler();
    }

    /**
     * Cancels any pending debounced runnables
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
    }

    public void debounce(Runnable runnable, int delay) {
        this.handler.postDelayed(runnable, delay);
    }
}
