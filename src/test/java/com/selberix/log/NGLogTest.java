/*
 * Checks how NGLog picks a level for a tag and which of its seven logging calls each level lets
 * through. Levels are loaded from a key=value file in a temporary folder and from a map;
 * createNGLog is then expected to hand back the shared logger of the matching level, or the Off
 * logger when no configured tag matches. The second test counts ShadowLog entries after one call
 * per level.
 */
package com.selberix.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NGLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void configFileAndMapSetLevelsByTag() throws Exception {
        File conf = folder.newFile("NGLog.conf");
        // Mixes a comment line, padded key and lower-case level, an empty value and a line with no
        // '='; the load is still expected to succeed.
        Files.write(conf.toPath(), ("# levels\n"
                + "cfg.app=DEBUG\n"
                + " cfg.app.net = error \n"
                + "cfg.app.ui=\n"
                + "no separator\n").getBytes());
        assertTrue(NGLog.loadConfig(conf.getPath()));
        // A missing file and a directory both make loadConfig return false, as does an empty map
        // below.
        assertFalse(NGLog.loadConfig(new File(folder.getRoot(), "missing.conf").getPath()));
        assertFalse(NGLog.loadConfig(folder.getRoot().getPath()));
        assertTrue(NGLog.loadConfig(Collections.singletonMap("cfg.map", "Warn")));
        assertFalse(NGLog.loadConfig(new HashMap()));

        assertSame(DebugLogHolder.logger, NGLog.createNGLog("cfg.app"));
        assertSame(ErrorLogHolder.logger, NGLog.createNGLog("cfg.app.net.Http")); // longest prefix
        assertSame(DebugLogHolder.logger, NGLog.createNGLog("cfg.app.ui")); // empty value skipped
        assertSame(WarnLogHolder.logger, NGLog.createNGLog("cfg.map.X"));
        assertSame(OffLogHolder.logger, NGLog.createNGLog("cfg.other"));
        assertTrue(NGLog.isDebug("cfg.app"));
        // cfg.map was loaded as Warn, so isDebug is false for it.
        assertFalse(NGLog.isDebug("cfg.map"));
    }

    /**
     * Clears ShadowLog, makes one call at each level from v to f and returns how many reached the
     * log.
     */
    static int logged(NGLog log) {
        ShadowLog.clear();
        log.v("v");
        log.t("t");
        log.d("d %d", 1);
        log.i("i");
        log.w("w");
        log.e("e");
        log.f("f");
        return ShadowLog.getLogs().size();
    }

    @Test
    public void eachLevelLogsItsOwnCallsAndThoseAbove() {
        // Counts fall from 7 at Trace to 0 at Off; Debug gives 5 because only v and t are dropped.
        assertEquals(7, logged(TraceLogHolder.logger));
        assertEquals(5, logged(DebugLogHolder.logger));
        assertEquals(4, logged(InfoLogHolder.logger));
        assertEquals(3, logged(WarnLogHolder.logger));
        assertEquals(2, logged(ErrorLogHolder.logger));
        assertEquals(1, logged(FatalLogHolder.logger));
        assertEquals(0, logged(OffLogHolder.logger));
        logged(DebugLogHolder.logger);
        assertEquals("d 1", ShadowLog.getLogs().get(0).msg);
    }
}
