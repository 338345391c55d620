/*
 * Checks that HttpComponent.getRequest reports to its listener before it returns: success while
 * the local log server runs, and a failure once that server is stopped.
 */
package com.alrato.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selberix.aclog.IAcLogReportListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class HttpComponentTest {

    /**
     * Keeps the last callback as text; it starts as none, so a missing callback fails the asserts.
     */
    static class Answer implements IAcLogReportListener {
        String result = "none";

        @Override
        public void onUploadFailed(Exception e) {
            result = "failed " + e.getClass().getSimpleName();
        }

        @Override
        public void onUploadSuccess() {
            result = "success";
        }
    }

    @Test
    public void getRequestReachesTheServerOrFails() throws Exception {
        LogServer server = new LogServer("s");
        // URL is a static field, so this sends every later request to the local server.
        HttpComponent.URL = server.url();
        Answer answer = new Answer();
        HttpComponent.getRequest(answer);
        assertEquals("success", answer.result);

        server.stop();
        answer = new Answer();
        HttpComponent.getRequest(answer);
        assertTrue(answer.result, answer.result.startsWith("failed"));
    }
}
