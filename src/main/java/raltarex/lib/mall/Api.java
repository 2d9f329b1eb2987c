/*
 * Builds JSON request bodies for the mall server, posts them asynchronously through OkHttpUtils
 * and hands each result to a CCallBack. Every public request method fills an object with "action"
 * set to "get" and "app" set to MallLibConfig.APP, then passes it to post, which appends the
 * endpoint name to URL. Each response is first parsed as a BaseEntity to read its code. A negative
 * code goes to onFailure; any other code causes the whole body to be parsed again into the
 * callback's own type argument. MallLibConfig.init should run first so that APP is set.
 */
package raltarex.lib.mall;

import android.util.Log;

import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.OkHttpClient;

class Api {

    /**
     * Base address of the mall server; MallLibConfig.setServer replaces it.
     */
    static String URL = "https://mall.example:10289/mall/";
    private static Logger logger = Logger.getLogger();
    private static String TAG = "Api";

    /**
     * Number of items per page, sent as "pagesize"; searchGoods triples it for the
     * "high_commission" keyword.
     */
    public static int PAGE_SIZE = 15;

    private static <T> void post(String restapi, JsonObject params, final CCallBack<T> callBack) {
        post(restapi, params.toString(), callBack);
    }
    /**
     * Builds a new OkHttpClient and installs it as the global OkHttpUtils client on every call.
     * Network errors and unparseable bodies both reach onFailure with code -999. A null callBack
     * means the result is dropped.
     */
    private static <T> void post(String restapi, String params, final CCallBack<T> callBack) {
        logger.d("post() called with: restapi = [" + restapi + "], params = [" + params + "], callBack = [" + callBack + "]");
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
                            callBack.onFailure(-999, "网络异常");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse() called with: response = [" + response + "], id = [" + id + "]");
                        if (callBack != null) {
                            BaseEntity baseEntity = JsonParse.parse(response, BaseEntity.class);
                            if (baseEntity != null) {
                                // The server marks an error with a negative code; zero or a
                                // positive code leads to the typed parse below.
                                if (baseEntity.getCode() < 0) {
                                    callBack.onFailure(baseEntity.getCode(), baseEntity.getMsg());
                                } else {
                                    // The target type is read by reflection from the callback's
                                    // generic superclass, so callBack must be a subclass that
                                    // names a concrete type; for example, new
                                    // CCallBack<GoodInfo>(){...} yields GoodInfo. A subclass of
                                    // raw CCallBack returns a plain Class here, and the cast
                                    // throws.
                                    Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                                    T entity = JsonParse.parseObjFromType(response, type);
                                    if (entity != null) {
                                        callBack.onSuccess(entity);
                                    } else {
                                        logger.e("tag:" + id + ", onError() called with: parse = [" + "error" + "]");
                                        callBack.onFailure(-999, "解析失败");
                                    }
                                }
                            } else {
                                logger.e("tag:" + id + ", onError() called with: parse = [" + "error" + "]");
                                callBack.onFailure(-999, "解析失败");
                            }
                        }
                    }
                });
    }

    public static <T> void getCategories(final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("app", MallLibConfig.APP);
        post("category", jsonObject, callBack);
    }

    /**
     * page is sent exactly as given; GoodList counts pages from 1.
     */
    public static <T> void getGoods(final int category_id, final int page, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("app", MallLibConfig.APP);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pagesize", PAGE_SIZE);
        jsonObject.addProperty("category_id", category_id);
        post("good", jsonObject, callBack);
    }

    public static <T> void searchGoods(final String keyword, final int page, final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("app", MallLibConfig.APP);
        jsonObject.addProperty("page", page);
        // For "high_commission", the keyword getRecGoods uses, 45 items are asked for instead of
        // 15, given PAGE_SIZE 15.
        jsonObject.addProperty("pagesize", (keyword != null && keyword.equals("high_commission")) ? (PAGE_SIZE * 3) : PAGE_SIZE);
        jsonObject.addProperty("keyword", keyword);
        post("good", jsonObject, callBack);
    }

    public static <T> void getRecGoods(final CCallBack<T> callBack) {
        // Recommended goods are always the first page of the "high_commission" search.
        searchGoods("high_commission", 1, callBack);
    }

    public static <T> void getHotKeywords(final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("app", MallLibConfig.APP);
        post("hot_keyword", jsonObject, callBack);
    }

    public static <T> void getAppInfo(final CCallBack<T> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "get");
        jsonObject.addProperty("app", MallLibConfig.APP);
        post("app", jsonObject, callBack);
    }
}
