package raltarex.lib.wsq;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, tagged with the simple name of the class that asked for it.
 */
class Logger {

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    static Logger getLogger() {
        String caller = Thread.currentThread().getStackTrace()[3].getClassName();
        return new Logger(caller.substring(caller.lastIndexOf('.') + 1));
    }

    void d(String msg) {
        Log.d(mTag, String.valueOf(msg));
    }

    void e(String msg) {
        Log.e(mTag, String.valueOf(msg));
    }
}
