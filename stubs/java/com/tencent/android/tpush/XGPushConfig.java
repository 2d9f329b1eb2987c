package com.tencent.android.tpush;

import android.content.Context;

/**
 * Plain stand-in for the XG push device SDK's settings, which no registry serves: keeps them for
 * XGPushManager in the app's preferences.
 */
public class XGPushConfig {

    static final String PREFS = "xg_push_stub";

    public static void enableDebug(Context context, boolean debug) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("debug", debug).apply();
    }

    public static void setAccessId(Context context, long accessId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_key", accessKey).apply();
    }
}
