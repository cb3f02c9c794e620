/*
 * Wraps android.util.Log with verbose, warning, debug, info and error variants, all gated by the
 * shared static LEVEL threshold. Each level has four overloads: tag with a format string and
 * arguments, tag with a plain string, a message alone under the APP_NAME tag, and tag with a
 * throwable and a format. Every gate compares LEVEL against android.util.Log.DEBUG, so all levels,
 * error included, print only while LEVEL is at most DEBUG and fall silent together once it is
 * raised above it.
 */
package com.lorvelin.utilities.utils;

public class Log {

    /**
     * Tag for the single-argument overloads; it is public and mutable, so changing it renames the
     * tag for all later messages.
     */
    public static String APP_NAME = "Partner desk";

    /**
     * An unassigned static int starts at 0, which is below DEBUG (3), so logging stays on until a
     * caller raises this value.
     */
    public static int LEVEL;

    public static void v(String tag, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG) {
            // String.format runs only after the level check passes, so disabled calls skip
            // formatting; a format specifier without a matching argument throws an
            // IllegalFormatException.
            android.util.Log.v(tag, String.format(fmt, args));
        }
    }

    public static void v(String tag, String str) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.v(tag, str);
        }
    }

    public static void v(String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.v(APP_NAME, msg);
        }
    }

    public static void v(String tag, Throwable t, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.v(tag, String.format(fmt, args), t);
    }

    public static void w(String tag, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.w(tag, String.format(fmt, args));
    }

    public static void w(String tag, String str) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.w(tag, str);
        }
    }

    public static void w(String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.w(APP_NAME, msg);
        }
    }

    public static void w(String tag, Throwable t, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.w(tag, String.format(fmt, args), t);
    }

    public static void d(String tag, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.d(tag, String.format(fmt, args));
    }

    public static void d(String tag, String str) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, str);
        }
    }

    public static void d(String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(APP_NAME, msg);
        }
    }

    public static void d(String tag, Throwable t, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.d(tag, String.format(fmt, args), t);
    }

    public static void i(String tag, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.i(tag, String.format(fmt, args));
    }

    public static void i(String tag, String str) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.i(tag, str);
        }
    }

    public static void i(String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.i(APP_NAME, msg);
        }
    }

    public static void i(String tag, Throwable t, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.i(tag, String.format(fmt, args), t);
    }

    public static void e(String tag, String fmt, Object... args) {
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.e(tag, String.format(fmt, args));
    }

    public static void e(String tag, String str) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.e(tag, str);
        }
    }

    public static void e(String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.e(APP_NAME, msg);
        }
    }

    public static void e(String tag, Throwable t, String fmt, Object... args) {
        // The throwable is passed as the third argument to android.util.Log, which appends its
        // stack trace to the message.
        if (LEVEL <= android.util.Log.DEBUG)
            android.util.Log.e(tag, String.format(fmt, args), t);
    }


}
