/*
 * Installs one process-wide uncaught exception handler that writes each crash's stack trace to its
 * own log file, then passes the crash to whichever default handler was set before init ran.
 */
package com.brabetec.yellow_smaragd;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;

/**
 * Records an uncaught exception's stack trace in a file of the app's external files folder, then
 * hands the exception to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The identity check stops a second init from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The context comes from init, so init must run before any crash. The millisecond suffix
        // gives each log its own name.
        File file = new File(mContext.getExternalFilesDir(""), "crash_" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(file)) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when no default handler existed at init, and the crash then ends here once
        // it is logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
