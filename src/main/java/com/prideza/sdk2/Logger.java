/*
 * Every public logging method ends in write. write drops the line when logging is off, prints it
 * to logcat, then appends a timestamped copy to the file chosen by setEnabled, if there is one.
 * Both settings are static volatiles, so setEnabled may run on any thread while other threads log.
 */
package com.prideza.sdk2;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Lines go to android.util.Log and, when a folder is given, are appended to
 * printer-sdk.log in that folder. setEnabled(false, ...) turns both off. The callers use four
 * families of names for the same levels; all of them end in {@link #write}.
 */
public final class Logger {
    private static final String TAG = "PrinterSdk";
    private static volatile boolean enabled = true;
    private static volatile File logFile;

    private Logger() {
    }

    public static void setEnabled(boolean enable, File logFolder) {
        enabled = enable;
        // The file is cleared before the check, so disabling, a null folder or a folder that
        // cannot be created all stop file output.
        logFile = null;
        if (enable && logFolder != null && (logFolder.isDirectory() || logFolder.mkdirs())) {
            logFile = new File(logFolder, "printer-sdk.log");
        }
    }

    static void write(int priority, String tag, String message, Throwable error) {
        if (!enabled) return;
        // With an error, the stack trace follows the message on new lines. A null message without
        // an error becomes the text null.
        String text = error == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(error);
        Log.println(priority, tag, text);
        // Reading the volatile once stops a concurrent setEnabled from changing the file between
        // the null check and the write.
        File file = logFile;
        if (file == null) return;
        // The class lock stops lines from different threads from interleaving in the file.
        synchronized (Logger.class) {
            try (FileWriter out = new FileWriter(file, true)) {
                // SimpleDateFormat is not thread-safe, so a new one is made for each line.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                // The Log priority constant indexes the letter: DEBUG is 3, giving D, and ERROR is
                // 6, giving E.
                out.write(time + " " + "??VDIWEA".charAt(priority) + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                // A failed append is reported only to logcat, and the caller never sees an
                // exception.
                Log.w(TAG, "cannot write " + file, e);
            }
        }
    }

    public static void logDebug(String message) { write(Log.DEBUG, TAG, message, null); }

    public static void logInfo(String tag, String message) { write(Log.INFO, tag, message, null); }

    public static void logWarn(String tag, String message) { write(Log.WARN, tag, message, null); }

    public static void logError(String message) { write(Log.ERROR, TAG, message, null); }

    public static void logError(String tag, Throwable error) { write(Log.ERROR, tag, error.toString(), error); }

    public static void logMessage(String message) { write(Log.INFO, TAG, message, null); }

    public static void logException(String tag, Exception error) { logError(tag, error); }

    public static void debug(String message) { write(Log.DEBUG, TAG, message, null); }

    public static void debug(String tag, String message) { write(Log.DEBUG, tag, message, null); }

    public static void info(String tag, String message) { write(Log.INFO, tag, message, null); }

    public static void warn(String message) { write(Log.WARN, TAG, message, null); }

    public static void warn(String tag, String message) { write(Log.WARN, tag, message, null); }

    public static void error(String tag, String message) { write(Log.ERROR, tag, message, null); }

    public static void error(String tag, Throwable error) { logError(tag, error); }

    public static void d(String tag, String message) { debug(tag, message); }

    public static void i(String tag, String message) { info(tag, message); }

    public static void e(String tag, String message) { error(tag, message); }

    public static void e(String tag, Throwable error) { logError(tag, error); }
}
