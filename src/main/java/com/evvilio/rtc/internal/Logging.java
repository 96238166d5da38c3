/*
 * Thin logging facade over a java.util.logging Logger named "KcMedia-sdk" that accepts all levels.
 * Warnings and errors always go through log(). Debug, info and verbose calls are dropped unless
 * init(true) has set enabled, and dev output needs devEnabled. startMethod and endMethod time a
 * section using one shared static start time and print the result through android.util.Log.
 */
package com.evvilio.rtc.internal;

import android.text.TextUtils;
import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Logging {

    public enum LogLevel {
        LS_SENSITIVE,
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private final static Logger LOGGER = createLogger();
    private static boolean enabled = false;
    private static boolean devEnabled = false;

    public static void init(boolean enable) {
        enabled = enable;
    }

    private static Logger createLogger() {
        Logger logger = Logger.getLogger("KcMedia-sdk");
        logger.setLevel(Level.ALL);
        return logger;
    }

    /**
     * LS_ERROR, LS_WARNING and LS_INFO map to SEVERE, WARNING and INFO, while verbose, sensitive
     * and any other severity log at FINE.
     */
    public static void log(LogLevel severity, String tag, String message) {
        Level level;
        switch (severity) {
            case LS_ERROR:
                level = Level.SEVERE;
                break;
            case LS_WARNING:
                level = Level.WARNING;
                break;
            case LS_INFO:
                level = Level.INFO;
                break;
            case LS_VERBOSE:
            case LS_SENSITIVE:
            default:
                level = Level.FINE;
                break;
        }
        LOGGER.log(level, formatMessage(tag, message));
    }

    public static void d(String message) {
        d("", message);
    }
    public static void i(String message) {
        i("", message);
    }
    public static void w(String message) {
        w("", message);
    }
    public static void e(String message) {
        e("", message);
    }

    public static void w(String tag, String message) {
        log(LogLevel.LS_WARNING, tag,message);
    }
    /**
     * Debug messages are logged at INFO level, the same as i().
     */
    public static void d(String tag, String message) {
        if (enabled) {
            log(LogLevel.LS_INFO, tag, message);
        }
    }
    public static void dev(String tag, String message) {
        if (devEnabled) {
            log(LogLevel.LS_INFO, tag, message);
        }
    }
    public static void v(String tag, String message) {
        if (enabled) {
            log(LogLevel.LS_VERBOSE, tag, message);
        }
    }
    public static void e(String tag, String message) {
        log(LogLevel.LS_ERROR, tag, message);
    }
    public static void i(String tag, String message) {
        if (enabled) {
            log(LogLevel.LS_INFO, tag, message);
        }
    }

    /**
     * A null or empty tag leaves the message bare; otherwise tag "Cam" and message "open" become
     * "[Cam]" followed by a tab and "open".
     */
    private static String formatMessage(String tag, String message) {
        return TextUtils.isEmpty(tag) ? message : "[" + tag + "]\t" + message;
    }

    /**
     * Shared by all callers, so nested or overlapping timings overwrite each other's start.
     */
    private static long startTimeMillis = 0;
    public static void startMethod() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Elapsed milliseconds are appended straight after the message, so "took " after 12 ms logs
     * "took 12".
     */
    public static void endMethod(String tag, String message) {
        long endTimeMillis = System.currentTimeMillis();
        if (enabled) {
            Log.d("KcMedia-sdk", formatMessage(tag, message + (endTimeMillis - startTimeMillis)));
        }
    }
}
