/*
 * Base for scheduled stat work. run sets the running flag, logs and swallows any exception from
 * execute, and clears the flag afterwards.
 */
package com.selberix.aclog;

abstract class StatTask implements Runnable {

    volatile boolean running = false;

    @Override
    public void run() {
        running = true;
        try {
            execute();
        } catch (Exception ex) {
            StatService.logger.w(ex);
        } finally {
            running = false;
        }
    }

    protected abstract void execute();
}
