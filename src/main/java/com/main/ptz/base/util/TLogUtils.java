/*
 * Sends messages either to logcat under one fixed tag at a chosen Android log level, or appended
 * to log.txt in a given directory. The shorter overloads default to debug level with no exception,
 * and a failed file write is reported back through the logcat path.
 */
package com.main.ptz.base.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class TLogUtils {

    private static final String TAG = "BODHI: ";
    private static final boolean LOG_MODE = true;

    private TLogUtils() {

    }

    public static void outputLog(final String msg) {
        outputLog(Log.DEBUG, msg, null);
    }


    public static void outputLog(final int type, final String msg) {
        outputLog(type, msg, null);
    }

    /**
     * Levels other than verbose, debug, info, warn and error are dropped silently, and the
     * exception reaches logcat only at error level. LOG_MODE is a compile-time true that gates all
     * output.
     */
    public static void outputLog(final int type, final String msg, final Exception e) {

        if (LOG_MODE) {
            switch (type) {

                case Log.VERBOSE:
                    Log.v(TAG, msg);
                    break;
                case Log.DEBUG:
                    Log.d(TAG, msg);
                    break;
                case Log.INFO:
                    Log.i(TAG, msg);
                    break;
                case Log.WARN:
                    Log.w(TAG, msg);
                    break;
                case Log.ERROR:
                    Log.e(TAG, msg, e);
                    break;
            }

        }

    }

    /**
     * A call with two String arguments picks this file overload, not logcat. The directory is
     * created if it is missing, and each message is appended with a CRLF ending; the file is
     * opened and closed on every call.
     */
    public static void outputLog(final String directorypath, final String msg) {

        final File directory = new File(directorypath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        final File logfile = new File(directorypath + "/log.txt");

        try {
            final PrintWriter pw = new PrintWriter(new FileWriter(logfile, true));

            pw.append(msg + "\r\n");

            pw.flush();
            pw.close();
        } catch (Exception e) {
            outputLog(Log.ERROR, "outputLog : Exception", e);
        }

    }

}
