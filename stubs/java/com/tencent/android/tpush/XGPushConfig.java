package com.tencent.android.tpush;

import android.content.Context;

/**
 * Plain stand-in for the XG push device SDK's settings, which no registry serves: keeps the access
 * id that XGPushManager checks, in the app's preferences. There is no push channel to debug or key.
 */
public class XGPushConfig {

    static final String PREFS = "xg_push_stub";

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void setAccessId(Context context, long accessId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
    }
}
