package raltarex.lib.shequ.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, tagged with the simple name of the class that asked for it.
 */
public class Logger {

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger getLogger() {
        // [0] is getStackTrace, [1] this method, [2] the caller.
        String caller = Thread.currentThread().getStackTrace()[2].getClassName();
        return new Logger(caller.substring(caller.lastIndexOf('.') + 1));
    }

    public void d(String msg) {
        Log.d(mTag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(mTag, String.valueOf(msg));
    }
}
