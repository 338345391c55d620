/*
 * Tracks whether any activity of the app is in the foreground by debouncing activity pause and
 * resume callbacks. A pause schedules a BackgroundCheckTask after CHECK_DELAY milliseconds. A
 * resume cancels that task and, if the app was in the background, tells the listeners it became
 * foreground. Background is reported only when no resume arrives within the delay. A single
 * instance is created by init and registered with the Application, and get() requires that to have
 * happened.
 */
package com.alrato.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.selberix.aclog.AcLog;
import com.selberix.log.NGLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    static final NGLog log = NGLog.createNGLog(AcLog.class.getName());

    public static final String TAG = ForegroundCallbacks.class.getName();

    public static interface Listener {
        public void onBecameForeground();

        public void onBecameBackground();
    }

    /**
     * Both start as background and paused, so the first resume counts as going to the foreground.
     * They are package-private so that BackgroundCheckTask can read and update them.
     */
    boolean foreground = false, paused = true;
    /**
     * Handler() binds to the Looper of the thread that constructs the instance, so delayed checks
     * run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingCheck;
    /**
     * A copy-on-write list, so a listener may add or remove listeners while it is being notified.
     */
    List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static ForegroundCallbacks instance;

    /**
     * For example, activity A pauses at t=0 and schedules a check for t=500; activity B resumes at
     * t=120 and cancels it, so no background event is sent.
     */
    public static final long CHECK_DELAY = 500;


    public static ForegroundCallbacks get(Application application) {
        if (instance == null) init(application);
        return instance;
    }

    /**
     * Uses the application context to create the instance and throws if that context is not an
     * Application.
     */
    public static ForegroundCallbacks get(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            if (appContext instanceof Application) init((Application) appContext);
            else throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Only the first call creates and registers the instance; later calls, even with another
     * Application, return the existing one.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancelling the pending check is what turns a pause followed quickly by a resume into no
        // background switch.
        if (pendingCheck != null) handler.removeCallbacks(pendingCheck);

        if (wasBackground) {
            log.d("went foreground");
            for (Listener l : listeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    log.d("Listener threw exception!:" + exc.toString());
                }
            }
        } else {
            log.d("still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Replacing any earlier check keeps at most one pending, so only the last pause inside the
        // window decides the outcome.
        if (pendingCheck != null) handler.removeCallbacks(pendingCheck);

        handler.postDelayed(pendingCheck = new BackgroundCheckTask(this), CHECK_DELAY);

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
