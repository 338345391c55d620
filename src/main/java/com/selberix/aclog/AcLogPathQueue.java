/*
 * Keeps a process-wide, size-limited trail of recent page codes that AcLogItem reads to fill its
 * from fields. getInstance creates the single instance lazily, using double-checked locking on a
 * volatile field. The trail is a FixedSizeQueue created with 5. Entries are added whole, or as
 * level1-level2 strings joined with '-'. addOrUpdateFrom and updateFrom rewrite the newest entry
 * when its part before the first '-' matches.
 */
package com.selberix.aclog;

import android.text.TextUtils;

import java.util.List;

public class AcLogPathQueue {

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    private static volatile AcLogPathQueue instance;

    private FixedSizeQueue pathQueue;

    private AcLogPathQueue() {
        pathQueue = new FixedSizeQueue(5);
    }

    public static AcLogPathQueue getInstance() {
        if (instance == null) {
            synchronized (AcLogPathQueue.class) {
                if (instance == null) {
                    instance = new AcLogPathQueue();
                }
            }
        }
        return instance;
    }

    public void addFrom(String codecFrom) {
        if (!TextUtils.isEmpty(codecFrom)) {
            pathQueue.offer(codecFrom);
        }
    }

    public void addFrom(String codecLevel1, String codecLevel2) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(codecLevel1)) {
            sb.append(codecLevel1);
        }
        if (!TextUtils.isEmpty(codecLevel2)) {
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(codecLevel2);
        }
        // Only non-empty parts are joined, so ("home", "tab") queues "home-tab", ("home", null)
        // queues "home", and two empty parts queue nothing.
        if (sb.length() > 0) {
            addFrom(sb.toString());
        }
    }

    public void addOrUpdateFrom(String codecFrom, String codecWidget) {
        // Reading and replacing the last entry happen under the queue's lock; addFrom itself does
        // not take it.
        synchronized (pathQueue) {
            final int lastIndex = pathQueue.size() - 1;
            final String lastContent = (String) pathQueue.element(lastIndex);
            if (lastContent != null) {
                String originFrom = lastContent;
                // Only the text before the first '-' is compared; a last entry of "home-tab" gives
                // originFrom "home".
                if (lastContent.contains("-")) {
                    originFrom = lastContent.substring(0, lastContent.indexOf("-"));
                }

                if (codecFrom == null) {
                    return;
                }

                // A matching page replaces the last entry: "home-tab" with ("home", "list")
                // becomes "home-list". A different page is appended instead, and a null codecFrom
                // leaves a non-empty queue unchanged.
                if (codecFrom.equals(originFrom)) {
                    pathQueue.removeAt(lastIndex);
                    addFrom(originFrom, codecWidget);
                } else {
                    addFrom(codecFrom, codecWidget);
                }
            } else {
                addFrom(codecFrom, codecWidget);
            }
        }
    }

    public String getLastElement() {
        return (String) pathQueue.element(pathQueue.size() - 1);
    }

    public List getLastTwoElement() {
        return pathQueue.getLastTwoElement();
    }

    public String getNextToLastElement() {
        return (String) pathQueue.element(pathQueue.size() - 2);
    }

    public void updateFrom(String from1, String from2) {
        synchronized (pathQueue) {
            final int lastIndex = pathQueue.size() - 1;
            final String lastContent = (String) pathQueue.element(lastIndex);
            if (lastContent != null) {
                String originFrom = lastContent;
                if (lastContent.contains("-")) {
                    originFrom = lastContent.substring(0, lastContent.indexOf("-"));
                }

                // Unlike addOrUpdateFrom, nothing is added when from1 differs or no last entry is
                // found; only a matching last entry is rewritten.
                if (from1 != null && from1.equals(originFrom)) {
                    pathQueue.removeAt(lastIndex);
                    addFrom(originFrom, from2);
                }
            }
        }
    }
}
