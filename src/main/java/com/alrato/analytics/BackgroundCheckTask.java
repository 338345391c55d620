/*
 * Runs once ForegroundCallbacks' pause delay has passed. If the owner is still paused while marked
 * foreground, it flips the owner to background and notifies each listener, catching listener
 * exceptions so that the remaining listeners still run.
 */
package com.alrato.analytics;

class BackgroundCheckTask implements Runnable {


    final ForegroundCallbacks owner;

    BackgroundCheckTask(ForegroundCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.foreground && owner.paused) {
            owner.foreground = false;
            ForegroundCallbacks.log.d("went background");
            for (ForegroundCallbacks.Listener l : owner.listeners) {
                try {
                    l.onBecameBackground();
                } catch (Exception exc) {
                    ForegroundCallbacks.log.d("Listener threw exception!:" + exc.toString());
                }
            }
        } else {
            ForegroundCallbacks.log.d("still foreground");
        }
    }
}
