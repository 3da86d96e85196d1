/*
 * Static logging switched by setLog. Each line goes to logcat under the root tag, with the
 * caller's tag in the text. When log2File is on and init has run, the line is also appended to the
 * log file. LogActivity reads that file back.
 */
package com.eltevel.android.fw.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs under one root tag when switched on and, with log2File, appends each line to a file.
 */
public class TudouLog {

    private static boolean sLog;
    private static boolean sLog2File;
    private static String sRootTag = "";
    private static File sLogFile;

    public static void setLog(boolean log) {
        sLog = log;
    }

    public static void setLog2File(boolean log2File) {
        sLog2File = log2File;
    }

    public static void setRootTag(String rootTag) {
        sRootTag = rootTag;
    }

    /**
     * Until this runs the file is null, and log2File writes nothing.
     */
    public static void init(String dir, String name) {
        new File(dir).mkdirs();
        sLogFile = new File(dir, name);
    }

    public static File getLogFile() {
        return sLogFile;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The stack trace follows the message on new lines, in logcat and in the file alike.
        log(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    /**
     * Synchronized so that lines from the main thread and the task threads never interleave in the
     * file.
     */
    private static synchronized void log(int priority, String tag, String msg) {
        // With logging off, nothing reaches logcat or the file, warnings and errors included.
        if (!sLog) {
            return;
        }
        // For example, tag "Player" with message "start" gives "Player: start".
        String line = tag + ": " + msg;
        Log.println(priority, sRootTag, line);
        if (sLog2File && sLogFile != null) {
            try {
                // Opened in append mode and closed for each line, so every line is on disk before
                // log returns.
                FileWriter writer = new FileWriter(sLogFile, true);
                writer.write(line + "\n");
                writer.close();
            } catch (IOException e) {
                // Reported straight to logcat rather than through log, which would try the file
                // again.
                Log.e(sRootTag, "log file not written", e);
            }
        }
    }
}
