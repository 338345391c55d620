/*
 * Level-filtered wrapper around the Android log. A static tag table, filled by either loadConfig
 * method, maps tag prefixes to level names. createNGLog finds the best matching entry and returns
 * one of seven shared loggers, one per level, with thresholds TRACE 1, DEBUG 2, INFO 4, WARN 8,
 * ERROR 16, FATAL 32 and OFF 255. Each write is tagged with the calling class, method and line.
 * Config must be loaded before createNGLog is called, because a logger already handed out keeps
 * its threshold.
 */
package com.selberix.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NGLog {

    /**
     * Maps a tag or tag prefix to a level name and is shared by all loggers. Every read and write
     * locks on the map itself.
     */
    private static final Map tagLevels = new HashMap();

    private int level;

    protected NGLog(int level) {
        this.level = level;
        Log.d("NGLog", "new NGLog level=" + level);
    }

    private String callerLocation() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String clazz = caller.getClassName();
        clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
        String method = caller.getMethodName();
        int line = caller.getLineNumber();

        return clazz + "." + method + "#" + line;
    }

    /**
     * An exact tag match wins; otherwise the longest configured key that prefixes the tag is used.
     * With com.a=DEBUG and com.a.b=WARN, the tag com.a.b.C gets WARN. Returns null when nothing
     * matches. Two different keys of equal length cannot both prefix the tag, so no tie arises.
     */
    private static String findLevelConfig(String tag) {
        String level;

        synchronized (tagLevels) {

            level = (String)tagLevels.get(tag);
            if (TextUtils.isEmpty(level)) {
                String maxLenKey = "";
                Iterator iter = tagLevels.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    String key = (String)entry.getKey();
                    if (tag.startsWith(key) && key.length() > maxLenKey.length()) {
                        level = (String)entry.getValue();
                        maxLenKey = key;
                    }
                }
            }
        }
        return level;
    }

    /**
     * A null pattern gives an empty string. Without arguments the pattern is returned as is, so a
     * literal % needs no escaping. If String.format rejects the arguments, the stack trace is
     * printed and the raw pattern is returned.
     */
    private String formatMessage(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        } else if (args != null && args.length > 0) {
            try {
                pattern = String.format(pattern, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return pattern;
        } else {
            return pattern;
        }
    }

    /**
     * A message passes when its level is at or above the threshold: a WARN logger (8) writes w, e
     * and f but not i or d.
     */
    private boolean isLoggable(int level) {
        return level >= this.level;
    }

    /**
     * Level names match in any case, and a missing or unknown name gives the OFF logger. Loggers
     * are shared per level, not per tag.
     */
    public static NGLog createNGLog(String tag) {
        String level = findLevelConfig(tag);
        NGLog result = OffLogHolder.logger;

        if (!TextUtils.isEmpty(level)) {
            level = level.toUpperCase();
            if (level.equals("TRACE")) {
                result = TraceLogHolder.logger;
            } else if (level.equals("DEBUG")) {
                result = DebugLogHolder.logger;
            } else if (level.equals("INFO")) {
                result = InfoLogHolder.logger;
            } else if (level.equals("WARN")) {
                result = WarnLogHolder.logger;
            } else if (level.equals("ERROR")) {
                result = ErrorLogHolder.logger;
            } else if (level.equals("FATAL")) {
                result = FatalLogHolder.logger;
            } else {
                result = OffLogHolder.logger;
            }
        }

        return result;
    }

    /**
     * Unlike createNGLog, this compares the raw configured string, so only the exact names DEBUG
     * or TRACE count. A tag with no match gives false.
     */
    public static boolean isDebug(String tag) {
        String level = findLevelConfig(tag);
        return "DEBUG".equals(level) || "TRACE".equals(level);
    }

    /**
     * Merges key=value lines into the tag table, and a repeated key takes the last value. Trimmed
     * lines starting with # or lacking = are skipped. Only the first = splits, so a=b=c gives key
     * a and value b=c. Returns true once the file is read through, even if nothing was added.
     * Returns false for an empty path, a missing file, a directory or a read error; entries stored
     * before an error stay.
     */
    public static boolean loadConfig(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (file.exists() && file.isFile()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path));
                String data;
                while ((data = br.readLine()) != null) {
                    data = data.trim();
                    if (data.startsWith("#")) {
                        continue;
                    }
                    int pos = data.indexOf('=');
                    if (pos == -1) {
                        continue;
                    }

                    String key = data.substring(0, pos).trim();
                    String value = data.substring(pos + 1).trim();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        synchronized (tagLevels) {
                            tagLevels.put(key, value);
                        }
                    }
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Keys and values must be strings. Entries that are empty after trimming are skipped, yet any
     * non-empty map returns true.
     */
    public static boolean loadConfig(Map map) {
        if (map != null && !map.isEmpty()) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = ((String)entry.getKey()).trim();
                String value = ((String)entry.getValue()).trim();

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    synchronized (tagLevels) {
                        tagLevels.put(key, value);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void d(String message, Object... args) {
        if (isLoggable(2)) {
            String msg = formatMessage(message, args);
            Log.d(callerLocation(), msg);
        }
    }

    /**
     * Builds the same frame list that trace does, dropping the first four frames, but returns it
     * instead of logging it. Returns an empty string when the current thread has no entry in the
     * snapshot.
     */
    public String dumpCurrentTrace() {
        Object stacktraces = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stacktraces != null) {
            StackTraceElement[] traceElements = (StackTraceElement[])stacktraces;
            StringBuilder traceBuilder = new StringBuilder();
            int index = 0;

            for (StackTraceElement element : traceElements) {
                if (index >= 4) {
                    traceBuilder.append("at ");
                    traceBuilder.append(element.toString());
                    traceBuilder.append('\n');
                }
                ++index;
            }
            return traceBuilder.toString();
        }
        return "";
    }

    public void e(String message, Object... args) {
        if (isLoggable(16)) {
            String msg = formatMessage(message, args);
            Log.e(callerLocation(), msg);
        }
    }

    public void e(Throwable tr) {
        if (isLoggable(16)) {
            Log.e(callerLocation(), "Throwable:", tr);
        }
    }

    /**
     * FATAL messages go to the Android error channel like e, and every logger except OFF writes
     * them.
     */
    public void f(String message, Object... args) {
        if (isLoggable(32)) {
            String msg = formatMessage(message, args);
            Log.e(callerLocation(), msg);
        }
    }

    public void i(String message, Object... args) {
        if (isLoggable(4)) {
            String msg = formatMessage(message, args);
            Log.i(callerLocation(), msg);
        }
    }

    /**
     * True for the shared TRACE and DEBUG loggers, whose thresholds are 1 and 2.
     */
    public boolean isDebug() {
        return level <= 2;
    }

    /**
     * Logs as v does, so it needs the TRACE threshold.
     */
    public void t(String message, Object... args) {
        if (isLoggable(1)) {
            String msg = formatMessage(message, args);
            Log.v(callerLocation(), msg);
        }
    }

    /**
     * Gated at the DEBUG threshold but written at verbose priority. The tag is the full, untrimmed
     * class name of frame 4, and the text opens with "#StackTrace of : " plus the message.
     */
    public void trace(String message) {
        if (!isLoggable(2)) {
            return;
        }

        Object stacktraces = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stacktraces != null) {
            StackTraceElement[] traceElements = (StackTraceElement[])stacktraces;
            String currentClsName = traceElements[4].getClassName();
            StringBuilder traceBuilder = new StringBuilder();

            traceBuilder.append("#StackTrace of : ");
            traceBuilder.append(message);
            traceBuilder.append('\n');

            int index = 0;
            for (StackTraceElement element : traceElements) {
                if (index >= 4) {
                    traceBuilder.append("at ");
                    traceBuilder.append(element.toString());
                    traceBuilder.append('\n');
                }
                ++index;
            }
            Log.v(currentClsName, traceBuilder.toString());
        }
    }

    /**
     * Only the TRACE logger writes verbose output.
     */
    public void v(String message, Object... args) {
        if (isLoggable(1)) {
            String msg = formatMessage(message, args);
            Log.v(callerLocation(), msg);
        }
    }

    public void w(String message, Object... args) {
        if (isLoggable(8)) {
            String msg = formatMessage(message, args);
            Log.w(callerLocation(), msg);
        }
    }

    public void w(Throwable tr) {
        if (isLoggable(8)) {
            Log.w(callerLocation(), "Throwable:", tr);
        }
    }

}
