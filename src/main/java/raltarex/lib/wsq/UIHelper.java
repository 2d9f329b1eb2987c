/*
 * Shows short toast messages, and does nothing when the context or text is null or the calling
 * thread has no Looper.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

class UIHelper {

    /** 弹出Toast消息 */
    public static void toast(Context context, String msg) {
        if (context == null || msg == null || Looper.myLooper() == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 弹出Toast消息 */
    public static void toast(Context context, String msg, int timer) {
        if (context == null || msg == null || Looper.myLooper() == null) {
            return;
        }
        // timer is passed on as Toast's duration.
        Toast.makeText(context, msg, timer).show();
    }
}
