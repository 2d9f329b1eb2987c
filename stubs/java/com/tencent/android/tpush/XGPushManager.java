package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for the XG push device SDK, which no registry serves: there is no push channel
 * here, so registration binds the account locally and answers on the main thread, failing only
 * when no access id was set.
 */
public class XGPushManager {

    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final boolean configured = context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE)
                .getLong("access_id", 0) != 0;
        if (configured) {
            context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit().putString("account", account).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configured) {
                    callback.onSuccess(account, 0);
                } else {
                    callback.onFail(account, -1, "access id not set");
                }
            }
        });
    }
}
