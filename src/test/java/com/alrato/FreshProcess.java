package com.alrato;

import com.alrato.adapter.XDataLog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test a new Application in the same JVM; this puts the app's singletons
 * back to how a newly started process has them, so that tests do not depend on their order.
 */
public final class FreshProcess {

    public static void start() {
        XDataLog.destroy();
        set("com.alrato.analytics.ForegroundCallbacks", "instance", null);
        set("com.alrato.analytics.BBGameAgent", "masterProcess", false);
        ((Map) get("com.alrato.analytics.BBGameAgent", "profileData")).clear();
        set("com.alrato.storage.SharePrefTools", "instance", null);
        set("com.alrato.adapter.AcLogAppender", "values", null);
        set("com.selberix.aclog.AcLogPathQueue", "instance", null);
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(String className, String name) {
        try {
            return field(className, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String className, String name, Object value) {
        try {
            field(className, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
