/*
 * Counts pending work: enter raises the count and leave lowers it, and whenever the count is zero
 * or below and a callback was set through notify, that callback runs on the calling thread.
 */
package com.synora.android.v2.NavBarHome.myContent.network;

public class DispatchGroup {
    public int count;
    public Runnable runnable;

    public DispatchGroup() {
        count = 0;
    }

    public synchronized void enter() {
        count++;
    }

    public synchronized void leave() {
        count--;
        notifyGroup();
    }

    public synchronized void notify(Runnable runnable) {
        this.runnable = runnable;
        notifyGroup();
    }

    public final void notifyGroup() {
        if (count <= 0 && runnable != null) {
            runnable.run();
        }
    }
}
