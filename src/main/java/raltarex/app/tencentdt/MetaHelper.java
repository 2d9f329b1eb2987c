/*
 * Reads string values from the meta-data entries of this app's manifest: the ad app id, the splash
 * position id, and a launcher action and category. Each public getter passes a fixed key to
 * getMetaName, which looks up the package's ApplicationInfo with GET_META_DATA.
 */
package raltarex.app.tencentdt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * AndroidManifest中的Meta工具类
 *
 */
public class MetaHelper {

    /**
     * These are meta-data names, not values; the values are declared in AndroidManifest.xml.
     */
    private static final String DT_APPID = "tencentdt";
    private static final String DT_KP = "dt_kp";
    private static final String LAUNCHER_ACTION = "launcher_action";
    private static final String LAUNCHER_CATEGORY = "launcher_category";


    public static String getDTAppId(Context appContext) {
        return getMetaName(appContext, DT_APPID);
    }

    public static String getDTKp(Context appContext) {
        return getMetaName(appContext, DT_KP);
    }

    public static String getLauncherAction(Context appContext) {
        return getMetaName(appContext, LAUNCHER_ACTION);
    }

    public static String getLauncherCategory(Context appContext) {
        return getMetaName(appContext, LAUNCHER_CATEGORY);
    }

    /**
     * Returns null when the key is absent, when the value is not stored as a string, or when the
     * app has no meta-data at all (the null Bundle throws inside the try); callers must handle
     * null.
     */
    private static String getMetaName(Context appContext, String metaName) {
        String meta = null;
        PackageManager pkgm = appContext.getPackageManager();
        String pkgname = appContext.getPackageName();
        int flags = PackageManager.GET_META_DATA;
        ApplicationInfo appInfo;
        try {
            appInfo = pkgm.getApplicationInfo(pkgname, flags);
            Bundle metaData = appInfo.metaData;
            meta = metaData.getString(metaName);
        } catch (Exception e) {
        }
        return meta;
    }
}
