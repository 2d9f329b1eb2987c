/*
 * Shows toasts, either short or with a caller-given duration, and silently skips any call that
 * lacks a context, a message or a Looper.
 */
package raltarex.lib.shequ.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class UIHelper {

    public static void toast(Context context, String msg) {
        if (context == null || msg == null) return;
        // Toast.makeText throws on a thread without a Looper, so such calls are dropped here
        // instead.
        if (Looper.myLooper() == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String msg, int time) {
        if (context == null || msg == null) return;
        if (Looper.myLooper() == null) return;
        Toast.makeText(context, msg, time).show();
    }
}
