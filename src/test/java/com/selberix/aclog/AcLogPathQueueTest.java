/*
 * Exercises how AcLogPathQueue records page and source pairs, read back as "page-source" strings,
 * and the bounded FixedSizeQueue. The first test walks one shared instance through the append,
 * replace and ignore cases in order, so each step depends on the state the previous one left; the
 * others check eviction at capacity and that a capacity of zero is refused.
 */
package com.selberix.aclog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrato.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AcLogPathQueueTest {

    @Test
    public void addOrUpdateFromAndUpdateFromRules() {
        // Called before getInstance; the next line's "empty queue" expectation depends on the
        // singleton starting with no entries.
        FreshProcess.start();
        AcLogPathQueue queue = AcLogPathQueue.getInstance();
        queue.addOrUpdateFrom("home", "banner"); // empty queue: appended
        assertEquals("home-banner", queue.getLastElement());
        queue.addOrUpdateFrom("home", "list"); // same page: replaced
        assertEquals("home-list", queue.getLastElement());
        assertNull(queue.getNextToLastElement());
        queue.addOrUpdateFrom("shop", "item"); // other page: appended
        // getLastTwoElement lists the newest entry first, so "shop-item", added after "home-list",
        // comes first.
        assertEquals(Arrays.asList("shop-item", "home-list"), queue.getLastTwoElement());
        queue.addOrUpdateFrom(null, "x"); // no page: unchanged
        queue.updateFrom("home", "tab"); // not the last page: unchanged
        assertEquals(Arrays.asList("shop-item", "home-list"), queue.getLastTwoElement());
        queue.updateFrom("shop", "cart");
        assertEquals(Arrays.asList("shop-cart", "home-list"), queue.getLastTwoElement());
        queue.addFrom("", "");
        // Unlike addOrUpdateFrom, addFrom with a null page still adds an entry, and it reads as
        // the source alone, "only", with no dash.
        queue.addFrom(null, "only");
        assertEquals("only", queue.getLastElement());
    }

    @Test
    public void fixedSizeQueueEvictsTheOldest() {
        FixedSizeQueue queue = new FixedSizeQueue(3);
        // Four offers into a capacity of 3: "a" is evicted, leaving b, c and d with "b" at the
        // head.
        for (String s : new String[]{"a", "b", "c", "d"}) queue.offer(s);
        assertEquals(3, queue.size());
        assertEquals("b", queue.peek());
        assertEquals(Arrays.asList("d", "c"), queue.getLastTwoElement());
        // Index 3 is past the three held items and is expected to give null rather than throw.
        assertNull(queue.element(3));
        // Removing index 0, the head "b", is expected to leave "c" at the head.
        queue.removeAt(0);
        assertEquals("c", queue.peek());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fixedSizeQueueNeedsRoom() {
        new FixedSizeQueue(0);
    }
}
