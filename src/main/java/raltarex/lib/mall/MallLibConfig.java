/*
 * Static setup and entry points of the mall library. init stores the application context, app name
 * and Taobao ids, and starts Fresco and the Alibaba Baichuan trade SDK; the other methods read
 * that shared state. clickGood, openItemDetailById, openItemDetailByUrl and openShopDetail each
 * build a page, pass the stored ids as taoke parameters, open it as H5 with no extra parameters,
 * and report back through DemoTradeCallback. That callback shows toasts using mContext, so init
 * must run before any of these methods.
 */
package raltarex.lib.mall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;
import java.util.Map;

public class MallLibConfig {

    static Logger logger = Logger.getLogger();
    /**
     * GoodAdapter reads this to show the code view on each row; it defaults to false.
     */
    public static boolean APP_STORE_REVIEW;
    /**
     * Sent as "app" in every Api request.
     */
    public static String APP;
    /**
     * Application context kept from init, used by GoodList and DemoTradeCallback to show toasts.
     */
    static Context mContext;

    private static String mTaobaoPid;
    private static String mTaobaoUnionId;

    // 调用此方法初始化mall库
    public static void init(Application context, String app, String taobaoPid, String taobaoUnionId) {
        Fresco.initialize(context);

        mContext = context;
        APP = app;
        mTaobaoPid = taobaoPid;
        mTaobaoUnionId = taobaoUnionId;

        // Initialisation runs asynchronously; a failure is only logged, and init returns normally
        // either way.
        AlibcTradeSDK.asyncInit(context, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                logger.e("onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    /**
     * Replaces the mall server's base address (ending in "/") for every request made afterwards.
     */
    public static void setServer(String baseURL) {
        Api.URL = baseURL;
    }

    static void clickGood(Activity activity, GoodInfo.Data.Good item) {
        // Opens the good's url, or surl when url is absent, as a generic page rather than as a
        // detail page by id.
        AlibcBasePage alibcBasePage = new AlibcPage(item.getUrl());
        // The ids come from init and are null if init was never called; the third argument is an
        // empty string.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(mTaobaoPid, mTaobaoUnionId, "");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
    }

    /**
     * Opens an item's detail page by item id instead of by link.
     */
    public static void openItemDetailById(Activity activity, String itemId) {
        AlibcBasePage detailPage = new AlibcDetailPage(itemId);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(mTaobaoPid, mTaobaoUnionId, "");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.show(activity, detailPage, alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
    }

    public static void openItemDetailByUrl(Activity activity, String url) {
        AlibcBasePage alibcBasePage = new AlibcPage(url);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(mTaobaoPid, mTaobaoUnionId, "");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
    }

    /**
     * Opens a shop page by shop id.
     */
    public static void openShopDetail(Activity activity, String shopId) {
        AlibcBasePage shopPage = new AlibcShopPage(shopId);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(mTaobaoPid, mTaobaoUnionId, "");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Map<String, String> exParams = new HashMap<String, String>();
        AlibcTrade.show(activity, shopPage, alibcShowParams, alibcTaokeParams, exParams, new DemoTradeCallback());
    }

    /**
     * Turns trade results into toasts: cart additions, and payments together with their paid order
     * numbers. Other success types show nothing, while failures show the error code and message.
     */
    public static class DemoTradeCallback implements AlibcTradeCallback {

        @Override
        public void onTradeSuccess(AlibcTradeResult tradeResult) {
            if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {
                Toast.makeText(mContext, "加购成功", Toast.LENGTH_SHORT).show();
            } else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
                Toast.makeText(mContext, "支付成功,成功订单号为" +tradeResult.payResult.paySuccessOrders, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int errCode, String msg) {
            Toast.makeText(mContext, "电商SDK出错,错误码=" + errCode + " / 错误消息=" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
