/*
 * Builds JSON requests for the community backend and delivers the parsed results through
 * CCallBack. Every request method except upload fills a Gson JsonObject with an "action" field and
 * its own fields, then hands it to post, which sends it as the body to URL plus "user" or "topic".
 * upload sends a multipart form to "uploadimg" instead. post reads the shared code and session
 * counters first, then parses the same response again into the callback's declared type. reply and
 * like also send push notifications on a new thread when WsqConfig.sXingeEnable is set, without
 * waiting for the server's result.
 */
package raltarex.lib.wsq;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import raltarex.lib.wsq.xinge.XingeApp;

import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

class Api {

    /**
     * Base address that endpoint names are appended to with no separator added, so post("user",
     * ...) requests exactly URL + "user". It is read on every request, so it needs a value before
     * the first call.
     */
    static String URL;
    /**
     * Prefix for relative image paths in getImageUrl, which inserts a "/" between it and the path.
     */
    static String IMAGE_URL;
    /**
     * Sent as "pagesize" by the paged list calls, and used by viewLikes whenever its pageSize is
     * 0.
     */
    public static final int PAGE_SIZE = 20;
    private static Logger logger = Logger.getLogger();

    static String getImageUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return IMAGE_URL + "/" + url;
        } else {
            return url;
        }
    }

    private static String TAG = "Api";

    /**
     * Sends params as the raw string body to URL + restapi and calls back once per request when
     * callBack is not null; with a null callBack the request is still sent and the reply ignored.
     * Network errors and unparseable replies both report code -999 with a fixed message, while
     * negative server codes are passed on with the server's msg.
     */
    private static <T> void post(final String restapi, String params, final CCallBack<T> callBack) {
        // A fresh client is built and installed into OkHttpUtils before each request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        OkHttpUtils.initClient(okHttpClient);

        OkHttpUtils
                .postString()
                .url(URL + restapi)
                .content(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError() called with: call = [" + call + "], e = [" + e + "], id = [" + id + "]");
                        if (callBack != null) {
                            // A transport failure has no server code, so it reports -999, the same
                            // code as a parse failure; callers can only tell the two apart by the
                            // message.
                            callBack.onFailure(-999, "网络异常");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse() called with: response = [" + response + "], id = [" + id + "]");
                        if (callBack != null) {
                            // The first pass parses only the common envelope, so code, msg and
                            // session can be read without knowing T.
                            BaseEntity baseEntity = JsonParse.parse(response, BaseEntity.class);
                            if (baseEntity == null) {
                                logger.e("tag:" + id + ", onError() called with: parse = [error]");
                                callBack.onFailure(-999, "解析失败");
                            } else {
                                // The session counters are copied into the static Configs fields
                                // whenever the envelope has a session, even when the code is
                                // negative and the call then fails.
                                if (baseEntity.getSession() != null) {
                                    Configs.MSG_LIKEED = baseEntity.getSession().getLiked();
                                    Configs.MSG_REPLIED = baseEntity.getSession().getReplied();
                                }
                                // Any negative code is a server-side failure; zero and positive
                                // codes go on to the typed parse.
                                if (baseEntity.getCode() < 0) {
                                    callBack.onFailure(baseEntity.getCode(), baseEntity.getMsg());
                                } else {
                                    // the entity type is taken from the callback's generic superclass
                                    Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                    // The whole response is parsed a second time into the type
                                    // read from the callback. This only works when callBack's
                                    // class directly extends CCallBack with a concrete argument,
                                    // such as an anonymous new CCallBack<TopicInfo>() {};
                                    // otherwise the ParameterizedType cast throws.
                                    T entity = JsonParse.parseObjFromType(response, type);
                                    if (entity != null) {
                                        callBack.onSuccess(entity);
                                    } else {
                                        logger.e("tag:" + id + ", onError() called with: parse = [error]");
                                        callBack.onFailure(-999, "解析失败");
                                    }
                                }

                            }
                        }

                    }
                });
    }

    /**
     * Sends imagePath as the multipart file field "img", named after the file's last path segment,
     * together with the text field des. Unlike post, the reply is parsed straight into UploadInfo
     * and its session block is not read. Negative codes and parse errors are reported as in post,
     * but a transport error has its own fixed message.
     */
    static void upload(String imagePath, String des, final CCallBack<UploadInfo> callBack) {
        OkHttpUtils.post()
                .url(URL + "uploadimg")
                .addParams("des", des)
                .addFile("img", new File(imagePath).getName(), new File(imagePath))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError", "onError() called with: call = [" + call + "], e = [" + e + "], id = [" + id + "]");
                        if (callBack != null) {
                            callBack.onFailure(-999, "上传失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("onResponse", "onResponse() called with: response = [" + response + "], id = [" + id + "]");
                        if (callBack != null) {
                            UploadInfo baseEntity = JsonParse.parse(response, UploadInfo.class);
                            if (baseEntity == null) {
                                logger.e("tag:" + id + ", onError() called with: parse = [error]");
                                callBack.onFailure(-999, "解析失败");
                            } else {
                                if (baseEntity.getCode() < 0) {
                                    callBack.onFailure(baseEntity.getCode(), baseEntity.getMsg());
                                } else {
                                    callBack.onSuccess(baseEntity);
                                }

                            }
                        }

                    }
                });
    }

    // register
    static <T> void register(String account, String pwd, final CCallBack<T> callBack) {
        // The user-endpoint calls share one body shape: an action name plus that action's fields,
        // delivered through post, so the callback's type argument decides what the reply becomes.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "register");
        jsonObject.addProperty("account", account);
        jsonObject.addProperty("pwd", pwd);
        post("user", jsonObject.toString(), callBack);
    }

    // login
    static <T> void login(String account, String pwd, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "login");
        jsonObject.addProperty("account", account);
        jsonObject.addProperty("pwd", pwd);
        post("user", jsonObject.toString(), callBack);
    }

    /**
     * Looks up a user by id; unlike modifyUserInfo, no token is sent.
     */
    static <T> void getUserInfo(String userId, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("user_id", userId);
        post("user", jsonObject.toString(), callBack);
    }

    // login
    static <T> void loginForce(@NonNull String account, @NonNull String pwd, @Nullable String nickname, @Nullable String avatar, int gendar, int age, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "forcelogin");
        jsonObject.addProperty("account", account);
        jsonObject.addProperty("pwd", pwd);
        // Optional fields are left out rather than sent empty: a null nickname or avatar, or a
        // gendar or age of 0, drops the key, so a gendar of 0 is never sent explicitly.
        if (nickname != null) {
            jsonObject.addProperty("nickname", nickname);
        }
        if (avatar != null) {
            jsonObject.addProperty("avatar", avatar);
        }
        // 0:male, 1:female
        if (gendar != 0) {
            jsonObject.addProperty("gendar", gendar);
        }
        if (age != 0) {
            jsonObject.addProperty("age", age);
        }
        post("user", jsonObject.toString(), callBack);
    }

    /**
     * Here gendar and age are strings and are omitted only when null, so "0" is sent, unlike
     * loginForce, which drops the int 0. The token is always added.
     */
    static <T> void modifyUserInfo(@Nullable String nickname, @Nullable String avatar, @Nullable String gendar, @Nullable String age, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "modify");
        if (nickname != null) {
            jsonObject.addProperty("nickname", nickname);
        }

        if (avatar != null) {
            jsonObject.addProperty("avatar", avatar);
        }
        // 0:male, 1:female
        if (gendar != null) {
            jsonObject.addProperty("gendar", gendar);
        }
        if (age != null) {
            jsonObject.addProperty("age", age);
        }
        jsonObject.addProperty("token", token);
        post("user", jsonObject.toString(), callBack);
    }

    static <T> void postTopic(@Nullable String content, @Nullable List<String> images, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "post");

        if (content != null) {
            jsonObject.addProperty("content", content);
        }
        if (images != null) {
            // Images are joined with ";" by prefixing each url and then dropping the first
            // character: ["a.jpg", "b.jpg"] builds ";a.jpg;b.jpg", which becomes "a.jpg;b.jpg". An
            // empty list sends an empty string, while a null list leaves "images" out.
            String urls = "";
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i);
                urls += ";";
                urls += url;
            }
            if (!urls.isEmpty()) {
                urls = urls.substring(1);
            }
            jsonObject.addProperty("images", urls);
        }
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    static <T> void listTopic(int page, String userId, String hint_subject, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "list");
        jsonObject.addProperty("page", page);
        if (userId != null) {
            jsonObject.addProperty("user_id", userId);
        }
        if (hint_subject != null) {
            // A subject "news" is sent as "#news##wsqtopic#"; a null subject or userId leaves that
            // filter out of the request.
            jsonObject.addProperty("hint_subject", "#" + hint_subject + "##wsqtopic#");
        }
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        post("topic", jsonObject.toString(), callBack);
    }

    // listActiveUsers
    static <T> void listActiveUsers(final CCallBack<T> callBack) {
        // Uses the topic list rather than a user endpoint, always asking for the first page of 100
        // topics with no user or subject filter; ActiveUsers then keeps one row per author.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "list");
        jsonObject.addProperty("page", 1);
        jsonObject.addProperty("pagesize", 100);
        post("topic", jsonObject.toString(), callBack);
    }

    /**
     * Posts the reply and, when push is enabled, starts the notifications at once without waiting
     * for the post's result. to_user_id only goes into the request body; the pushes go to
     * to_poster_user_id and to the authors in replys.
     */
    static <T> void reply(String topic_id, String content, @Nullable final String to_user_id, final String user_name, final String to_poster_user_id, String token, final List<ReplyInfo.Data.Replys> replys, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "reply");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("content", content);
        if (to_user_id != null) {
            jsonObject.addProperty("to_user_id", to_user_id);
        }
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);

        if (WsqConfig.sXingeEnable) {

            // other repliers to notify, without the poster and without duplicates
            List<ReplyInfo.Data.Replys> finalReplys = new ArrayList<>();

            // Keeps each author once, in first-seen order, and leaves out the topic poster, who
            // gets a separate push: authors [P, A, B, A] with poster P give [A, B]. replys is read
            // only here, and must not be null while push is enabled.
            for (int i = 0; i < replys.size(); i++) {
                ReplyInfo.Data.Replys reply = replys.get(i);
                boolean exist = false;
                if (reply.getUserInfo().getId().equals(to_poster_user_id)) {
                    exist = true;
                }
                for (int k = 0; k < finalReplys.size(); k++) {
                    if (exist) {
                        break;
                    }
                    ReplyInfo.Data.Replys added = finalReplys.get(k);
                    if (reply.getUserInfo().getId().equals(added.getUserInfo().getId())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    finalReplys.add(reply);
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = null;
                    try {
                        // A push account name is WsqConfig.accessId followed directly by the user
                        // id. The poster is notified first, then each remaining author in list
                        // order.
                        object = XingeApp.pushAccountAndroid(WsqConfig.accessId, WsqConfig.secretKey, "有人回复了你的动态", user_name + "回复了你的动态", WsqConfig.accessId + to_poster_user_id);
                        logger.d("push result:" + object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each push has its own try, so a JSONException for one author is printed and
                    // the remaining authors are still notified.
                    for (ReplyInfo.Data.Replys reply : finalReplys) {
                        try {
                            String _to_user_id = reply.getUserInfo().getId();
                            object = XingeApp.pushAccountAndroid(WsqConfig.accessId, WsqConfig.secretKey, "有人回复了你参与的动态", user_name + "回复了你参与的动态", WsqConfig.accessId + _to_user_id);
                            logger.d("push result:" + object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();

        }
    }

    static <T> void viewReplies(String topic_id, int page, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "replys");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        post("topic", jsonObject.toString(), callBack);
    }

    /**
     * user_name and to_user_id are used only by the push; the server request carries just topic_id
     * and token. The push thread starts without waiting for the like to succeed.
     */
    static <T> void like(String topic_id, final String user_name, final String to_user_id, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "like");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
        if (WsqConfig.sXingeEnable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = null;
                    try {
                        String to = WsqConfig.accessId + to_user_id;
                        logger.d("send to account = [" + to + "]");
                        object = XingeApp.pushAccountAndroid(WsqConfig.accessId, WsqConfig.secretKey, "有人点赞了你的动态", user_name + "点赞了你的动态", to);
                        logger.d("push result:" + object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    static <T> void unlike(String topic_id, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "unlike");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }


    static <T> void viewLikes(String topic_id, int page, int pageSize, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "likes");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("page", page);
        // A pageSize of 0 falls back to PAGE_SIZE, so viewLikes(id, 1, 0, cb) asks for 20 per
        // page; any other value is sent as given.
        pageSize = pageSize == 0 ? PAGE_SIZE : pageSize;
        jsonObject.addProperty("pagesize", pageSize);
        post("topic", jsonObject.toString(), callBack);
    }


    /**
     * Sends only the action and token, with no paging fields; viewMsgLiked below does the same
     * with the action "liked".
     */
    static <T> void viewMsgReplied(String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "replied");
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    static <T> void viewMsgLiked(String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "liked");
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    /**
     * The my_* lists and viewFavorites share one shape: the page as given, PAGE_SIZE, and the
     * token.
     */
    static <T> void viewMyTopics(int page, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "my_topics");
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    static <T> void viewMyReplys(int page, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "my_replys");
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    static <T> void viewMyLikes(int page, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "my_likes");
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    /**
     * favorite and unfavorite differ only in the action name.
     */
    static <T> void favorite(String topic_id, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "favorite");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }

    static <T> void unfavorite(String topic_id, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "unfavorite");
        jsonObject.addProperty("topic_id", topic_id);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }


    static <T> void viewFavorites(int page, String token, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "favorites");
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        jsonObject.addProperty("token", token);
        post("topic", jsonObject.toString(), callBack);
    }


}
