/*
 * Prints one channel's messages to the android log under a "WuKit-" tag and can also append them
 * to a file. The v/d/i/w/e methods print only when isDebug() holds, while f always prints at WARN
 * level. print formats the message, writes it to logcat, then writes it to the file only if
 * DEBUG_WRITE_TO_FILE is on and configFileDebug has set a file.
 */
package com.galmevo.wukit.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galmevo.wukit.ShareData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log channel of {@link Log}: a tag, the android log levels and, after
 * {@link #configFileDebug(String)}, a file in the app's external cache dir ("log/") that every
 * printed message is appended to while {@link Log#DEBUG_WRITE_TO_FILE} is on.
 */
public class Logger {
    private static final String TAG_PREFIX = "WuKit-";
    /**
     * Stays null until a context is available, so the flag is read again on each call until
     * ShareData.sAppContext is set.
     */
    private static Boolean sDebuggable;

    private final String mTag;
    private File mLogFile;

    public Logger(String tag) {
        // For example, the tag "Tools" becomes "WuKit-Tools".
        mTag = TAG_PREFIX + tag;
    }

    public void v(String format, Object... args) {
        if (isDebug()) {
            print(android.util.Log.VERBOSE, format, args);
        }
    }

    public void d(String format, Object... args) {
        if (isDebug()) {
            print(android.util.Log.DEBUG, format, args);
        }
    }

    public void i(String format, Object... args) {
        if (isDebug()) {
            print(android.util.Log.INFO, format, args);
        }
    }

    public void w(String format, Object... args) {
        if (isDebug()) {
            print(android.util.Log.WARN, format, args);
        }
    }

    public void e(String format, Object... args) {
        if (isDebug()) {
            print(android.util.Log.ERROR, format, args);
        }
    }

    /** Forced: printed whether debugging is on or not. */
    public void f(String format, Object... args) {
        print(android.util.Log.WARN, format, args);
    }

    /** Names this channel's log file "tag_tagEx.log"; it is written while DEBUG_WRITE_TO_FILE is on. */
    public void configFileDebug(String tagEx) {
        Context context = ShareData.sAppContext;
        // With no context or no external cache dir, mLogFile is cleared and writeFile does
        // nothing.
        File dir = context == null ? null : context.getExternalCacheDir();
        if (dir == null) {
            mLogFile = null;
            return;
        }
        dir = new File(dir, "log");
        if (!dir.exists() && !dir.mkdirs()) {
            mLogFile = null;
            return;
        }
        // For example, tag "WuKit-Tools" with tagEx "ui" gives "WuKit-Tools_ui.log".
        mLogFile = new File(dir, mTag + "_" + tagEx + ".log");
    }

    private void print(int priority, String format, Object[] args) {
        String msg = format;
        // Formatting happens only when there are args; a format that doesn't match its args falls
        // back to the raw format text.
        if (format != null && args != null && args.length > 0) {
            try {
                msg = String.format(Locale.US, format, args);
            } catch (RuntimeException e) {
                msg = format;
            }
        }
        // A null format with no args prints as "null", so println always gets text.
        if (msg == null) {
            msg = "null";
        }
        android.util.Log.println(priority, mTag, msg);
        if (Log.DEBUG_WRITE_TO_FILE) {
            writeFile(msg);
        }
    }

    /**
     * Synchronized so that lines from different threads don't interleave in this channel's file;
     * the file is reopened in append mode on each call.
     */
    private synchronized void writeFile(String msg) {
        if (mLogFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(mLogFile, true);
            writer.write(time + " " + mTag + " " + msg + "\n");
        } catch (IOException e) {
            // Reported directly to logcat rather than through print, so a failing write can't loop
            // back into writeFile.
            android.util.Log.w(mTag, "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Debug output is on for a debuggable apk, or when switched on by adb. */
    private static boolean isDebug() {
        // Read on each call, so switching adb debugging on takes effect at once.
        if (Log.DEBUG_ADB) {
            return true;
        }
        if (sDebuggable == null) {
            Context context = ShareData.sAppContext;
            if (context == null) {
                return false;
            }
            sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return sDebuggable;
    }
}
