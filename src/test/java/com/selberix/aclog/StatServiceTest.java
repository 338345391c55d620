/*
 * Tests StatService's scheduling on the Robolectric main looper with a stat whose three intervals
 * are all 0 and whose flush unregisters itself. The service is stopped and restarted on the main
 * looper before each test and stopped after, so tasks from one test do not carry into the next.
 */
package com.selberix.aclog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest {

    /**
     * Unregistering from inside flush covers a stat removed while its own scheduled task is
     * running.
     */
    static class CountingStat implements AbstractStat {
        int flushes;

        @Override public int logFlushInterval() { return 0; }
        @Override public int lowPrioritySendInterval() { return 0; }
        @Override public int highPrioritySendInterval() { return 0; }
        @Override public void send(int priority) { }

        @Override
        public void flush() {
            flushes++;
            StatService.unregisterStat(this);
        }
    }

    ShadowLooper looper;

    @Before
    public void startOnTheMainLooper() {
        StatService.stopStat();
        StatService.startStat(RuntimeEnvironment.getApplication(), Looper.getMainLooper());
        looper = shadowOf(Looper.getMainLooper());
    }

    @After
    public void stop() {
        StatService.stopStat();
    }

    @Test
    public void statUnregisteredWhileItsTaskRunsStopsAndCanRegisterAgain() {
        CountingStat stat = new CountingStat();
        StatService.registerStat(stat);
        // Ten seconds of looper time is expected to give one flush; thirty more add none because
        // the stat unregistered itself.
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(1, stat.flushes);
        looper.idleFor(Duration.ofSeconds(30));
        assertEquals(1, stat.flushes);

        StatService.registerStat(stat);
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(2, stat.flushes);
    }

    @Test
    public void stopStatTakesTheTasksOffAGivenLooper() {
        StatService.registerStat(new CountingStat());
        StatService.stopStat();
        // getNextScheduledTaskTime gives Duration.ZERO when nothing is queued, so this checks
        // stopStat left no task on the looper.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
