/*
 * Package helpers for phone-number checks, in-memory like and favorite flags per topic, stored
 * notification topics, and push registration. The like and favorite maps act as sets: only keys
 * matter, and the stored 0 is never read. Their contents last only as long as the process. Message
 * topics are written to AFiles, and reads fall back to ACache.
 */
package raltarex.lib.wsq;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WsqUtils {


    private static final String KEY_MSG_LIKED = "MSG_LIKED";
    private static final String KEY_MSG_REPLY = "MSG_REPLY";

    //验证手机号
    static boolean isMobile(String mobile) {
        // Null or empty input returns false before the regex, which accepts exactly eleven digits
        // starting with 1: "10000000000" passes, while "+10000000000" and any ten-digit string
        // fail.
        if (mobile == null || mobile.isEmpty()) {
            return false;
        }
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    static Map<Integer, Integer> likes = new HashMap<>();
    static Map<Integer, Integer> favorites = new HashMap<>();


    static Logger logger = Logger.getLogger();

    static boolean isLiked(int topicId) {
        return likes.containsKey(topicId);
    }

    static boolean isFavorite(int topicId) {
        return favorites.containsKey(topicId);
    }

    static void like(int id) {
        likes.put(id, 0);
    }

    static void unlike(int id) {
        likes.remove(id);
    }

    static void favorite(int id) {
        favorites.put(id, 0);
    }

    static void unFavorite(int id) {
        favorites.remove(id);
    }

    /**
     * 保存有人赞我们的Topic
     */
    static void saveMsgLiked(Context context, TopicInfo object) {
        // AFiles always receives the value, but ACache is written only for null. Saving null
        // therefore clears both stores, while a non-null value leaves ACache as it was.
        AFiles.get(context, KEY_MSG_LIKED).put(KEY_MSG_LIKED, object);
        if (object == null){
            ACache.get(context, KEY_MSG_LIKED).put(KEY_MSG_LIKED, object);
        }

    }

    /**
     * 得到有人赞我们的Topic
     */
    static TopicInfo getMsgLiked(Context context) {
        // AFiles is read first, and ACache only when that read yields null, for example when a
        // value is left in ACache from an earlier write.
        TopicInfo tmp = (TopicInfo) AFiles.get(context, KEY_MSG_LIKED).getAsObject(KEY_MSG_LIKED);
        if ( tmp == null) {
            tmp = (TopicInfo) ACache.get(context, KEY_MSG_LIKED).getAsObject(KEY_MSG_LIKED);
        }
        return tmp;
    }


    /**
     * 保存有人评论我们的Topic
     */
    static void saveMsgReply(Context context, TopicInfo object) {
        AFiles.get(context, KEY_MSG_REPLY).put(KEY_MSG_REPLY, object);
        if (object == null) {
            ACache.get(context, KEY_MSG_REPLY).put(KEY_MSG_REPLY, object);
        }
    }

    /**
     * 得到有人评论我们的Topic
     */
    public static TopicInfo getMsgReply(Context context) {
        TopicInfo tmp = (TopicInfo) AFiles.get(context, KEY_MSG_REPLY).getAsObject(KEY_MSG_REPLY);
        if ( tmp == null) {
            tmp = (TopicInfo) ACache.get(context, KEY_MSG_REPLY).getAsObject(KEY_MSG_REPLY);
        }
        return tmp;
    }

    /**
     * 初始化信鸽设备到服务器
     */
    static void initXinge(Context context) {
        XGPushConfig.enableDebug(context, true);
        XGPushConfig.setAccessId(context, WsqConfig.accessId);
        XGPushConfig.setAccessKey(context, WsqConfig.accessKey);
        // Requires a stored login with data, plus credentials already set through
        // WsqConfig.setXgAccessID.
        String userId = LoginInfo.getLoginInfo(context).getData().getId();
        // The push account is the access id followed by the user id as text: accessId 12 and
        // userId "34" give "1234".
        final String account = WsqConfig.accessId + userId;
        XGPushManager.registerPush(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                // Both outcomes are only logged; the caller is never told whether registration
                // succeeded.
                logger.d("bind account = [" + account + "]");
                logger.d("onSuccess() called with: o = [" + o + "], i = [" + i + "]");
            }

            @Override
            public void onFail(Object o, int i, String s) {
                logger.d("bind account = [" + account + "]");
                logger.e("onFail() called with: o = [" + o + "], i = [" + i + "], s = [" + s + "]");
            }
        });
    }
}
