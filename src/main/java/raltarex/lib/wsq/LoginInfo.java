/*
 * Stores and reads the logged-in session. getLoginInfo checks the AFiles store under one key and
 * falls back to ACache when that returns null. getToken and isLogined both build on that lookup.
 * Gson fills the user data from the JSON "data" field.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class LoginInfo extends BaseEntity {

    static void saveLoginInfo(Context context, LoginInfo loginInfo) {
        AFiles.get(context, KEY_LOGIN_SESSION).put(KEY_LOGIN_SESSION, loginInfo);
        if (loginInfo == null)
            ACache.get(context, KEY_LOGIN_SESSION).put(KEY_LOGIN_SESSION, loginInfo);
    }

    /**
     * Returns null when neither store yields an entry.
     */
    public static LoginInfo getLoginInfo(Context context) {
        LoginInfo loginInfo = (LoginInfo) AFiles.get(context, KEY_LOGIN_SESSION).getAsObject(KEY_LOGIN_SESSION);
        if (loginInfo == null) {
            loginInfo = (LoginInfo) ACache.get(context, KEY_LOGIN_SESSION).getAsObject(KEY_LOGIN_SESSION);
        }
        return loginInfo;
    }

    @Nullable
    static String getToken(Context context) {
        LoginInfo info = getLoginInfo(context);
        // Yields null when no session is stored.
        return info != null ? info.getSession().getToken() : null;
    }

    static boolean isLogined(Context context) {
        LoginInfo info = getLoginInfo(context);
        // Being logged in here means only that a stored entry exists; its contents are not
        // checked.
        return info != null;
    }

    private static final String KEY_LOGIN_SESSION = "LOGIN_SESSION";

    @SerializedName("data")
    private UserInfoEntity data;

    public UserInfoEntity getData() {
        return data;
    }

    public void setData(UserInfoEntity data) {
        this.data = data;
    }


}
