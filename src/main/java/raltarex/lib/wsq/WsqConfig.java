/*
 * Holds process-wide settings and host callbacks in static fields that other classes of the
 * package read directly, such as the server URLs written into Api and the listeners used by
 * UserPage and UserInfo. The values live only in memory, so the host must set them again in each
 * process before the screens that read them are opened. It also offers thin facades over login
 * state, message state and a few server calls.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 基本配置项
 */

public class WsqConfig {
    /**
     * Set to true by the static initializer; shwoLoginOut changes it, and UserMainFragment reads
     * it on each resume.
     */
    static boolean SHOW_LOGOUT;

    static long accessId;
    static String accessKey;
    static String secretKey;
    static boolean sXingeEnable;
    static OnClickAvatarListener sOnClickAvatarListener;

    static {
        SHOW_LOGOUT = true;
    }

    public interface UserInfoCallBack {
        void onFinish(UserInfoEntity loginInfo);
    }

    public interface LoginCallBack {
        void onSuccess();

        void onFailed();
    }

    public interface OnClickAvatarListener {
        void onClick(Context context, UserInfoEntity userInfoEntity);
    }

    public interface OnLoginListener {
        void onLogin(UserInfoEntity userInfoEntity);
    }

    static OnLoginListener sOnLoginListener;

    public interface OnChangeUserInfoListener {
        void onChangeUserInfo(UserInfoEntity userInfoEntity);
    }

    static OnChangeUserInfoListener sOnChangeUserInfoListener;

    /**
     * Writes straight into Api's static fields, so requests made afterwards use the new addresses.
     */
    public static void setServer(String baseURL, String imageURL) {
        Api.URL = baseURL;
        Api.IMAGE_URL = imageURL;
    }

    /**
     * 设置信鸽AccessId
     */
    public static void setXgAccessID(long accessId, String accessKey, String secretKey) {
        // A zero id or any null key turns the feature off and leaves the stored credentials
        // unchanged; the three values are stored only as a complete set.
        if (accessId == 0 || accessKey == null || secretKey == null) {
            sXingeEnable = false;
        } else {
            sXingeEnable = true;
            WsqConfig.accessId = accessId;
            WsqConfig.accessKey = accessKey;
            WsqConfig.secretKey = secretKey;
        }
    }

    static String BMOB_APP_KEY;
    static String BMOB_MODULE;

    public static void setBmob(String appKey, String module) {
        BMOB_APP_KEY = appKey;
        BMOB_MODULE = module;
    }

    /**
     * 查询是否存在新提醒消息
     */
    public static boolean hasNewMsg() {
        return Configs.hasMsg();
    }

    /**
     * 是否显示退出登录按钮,默认为true
     */
    public static void shwoLoginOut(boolean isShow) {
        SHOW_LOGOUT = isShow;
    }

    /**
     * 查询是否已经登录
     */
    public static boolean isLogined(Context context) {
        return LoginInfo.isLogined(context);
    }

    /**
     * 系统中设置本地授权登录
     */
    public static void setAccount(final Context context, @NonNull String account,
                                  @NonNull String pwd, @Nullable String nickname,
                                  @Nullable String avatar,
                                  int gendar, int age,
                                  @Nullable final LoginCallBack callBack) {
        // On success the returned login is saved before callBack.onSuccess runs, so it is already
        // stored when the caller is notified. The failure callback passes on neither code nor
        // message.
        Api.loginForce(account, pwd, nickname, avatar, gendar, age, new CCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LoginInfo.saveLoginInfo(context, loginInfo);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * 设置点击头像回调
     */
    public static void setOnClickAvatarListener(OnClickAvatarListener clickAvatarListener) {
        sOnClickAvatarListener = clickAvatarListener;
    }

    /**
     * 得到用户信息
     */
    public static void getUserInfo(String userId, final UserInfoCallBack userInfoCallBack) {
        // A failed lookup also reports through onFinish, with null, so callers must handle null.
        // The callback is called without a check and must not be null.
        Api.getUserInfo(userId, new CCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                userInfoCallBack.onFinish(loginInfo.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                userInfoCallBack.onFinish(null);
            }
        });
    }

    public static void setOnLoginListener(OnLoginListener onLoginListener) {
        sOnLoginListener = onLoginListener;
    }


    /**
     * 通知修改用户信息
     */
    public static void setOnChangeUserInfoListener(OnChangeUserInfoListener onChangeUserInfoListener) {
        // UserInfo calls this listener with the updated entity after each successful profile or
        // avatar change.
        sOnChangeUserInfoListener = onChangeUserInfoListener;
    }
}
