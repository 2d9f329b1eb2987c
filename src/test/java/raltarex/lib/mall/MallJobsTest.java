/*
 * Robolectric tests for the mall library, run against the Python stub server and, in one case, an
 * in-process HttpServer. Before each test, MallLibConfig is initialised with an app name, a pid
 * and a union id and pointed at the stub. The tests open the shop and good lists through
 * BaseFragAct and drive paging by laying out the list and sending idle scrolls. They also check
 * the parsing helpers, the Api failure path, the trade page openers and the trade callback's
 * toasts. The server address is set again before each test, so a test that points it elsewhere
 * does not affect the next.
 */
package raltarex.lib.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static raltarex.StubServer.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;

import raltarex.StubServer;
import raltarex.lib.shequ.ui.base.BaseFragAct;

@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void initLibrary() throws Exception {
        SoLoader.setInTestMode(); // Fresco's native loader has no library folder under Robolectric
        // The pid and union id given here come back as the pid and unionId extras of the intents
        // that open goods.
        MallLibConfig.init(app, "astrology", "mm_1_2_3", "union9");
        MallLibConfig.setServer(StubServer.base() + "/mall/");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseFragAct open(String fragment, android.os.Bundle args) {
        BaseFragAct.start(host, fragment, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(BaseFragAct.class, intent).setup().get();
    }

    /**
     * Waits until the first refresh has left STATE_REFRESH, then lays the list out 100000 pixels
     * tall so every row is on screen and an idle scroll counts as reaching the end.
     */
    private GoodList openList(android.os.Bundle args) throws Exception {
        BaseFragAct act = open(GoodList.class.getName(), args);
        final GoodList list = (GoodList) act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        await(() -> list.mState != BaseListFragment.STATE_REFRESH);
        list.mListView.measure(0, 0);
        list.mListView.layout(0, 0, 480, 100000);
        return list;
    }

    @Test
    public void shopShowsOneTabPerCategoryAndRetriesAfterAFailure() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        // Port 1 refuses the connection, so the shop's first load fails: the refresh button shows,
        // while the progress bar and the content stay hidden.
        MallLibConfig.setServer("http://127.0.0.1:1/mall/");
        BaseFragAct act = open(Shop.class.getName(), null);
        final View content = act.findViewById(R.id.ll_content);
        final View refresh = act.findViewById(R.id.refresh);
        await(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        MallLibConfig.setServer(StubServer.base() + "/mall/");
        // The click switches to the progress bar at once, before any answer arrives.
        refresh.performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.pb).getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, refresh.getVisibility());
        ViewPager pager = act.findViewById(R.id.viewpager);
        SmartTabLayout tabs = act.findViewById(R.id.viewpagertab);
        // Two categories from the stub give two pages, with tabs in the order the server sent
        // them.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("女装", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("数码", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // A local server on a free port answers success with an empty category list; the shop
        // handles that like a failure and shows the refresh button again.
        HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        none.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"categories\":[]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        none.start();
        MallLibConfig.setServer("http://127.0.0.1:" + none.getAddress().getPort() + "/mall/");
        refresh.performClick();
        await(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.pb).getVisibility());
        none.stop(0);
    }

    @Test
    public void goodListPagesAppendsStopsAndOpensAGood() throws Exception {
        // Category 1's first page holds 15 goods.
        final GoodList list = openList(GoodList.getBundleCategory(1));
        assertEquals(15, list.mAdapter.getCount());
        View row = list.mAdapter.getView(0, null, list.mListView);
        assertEquals("连衣裙", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥9.9", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        TextView oprice = row.findViewById(R.id.tv_oprice);
        assertEquals("原价 ￥38", oprice.getText().toString());
        // The original price is struck through, and the code field is hidden unless
        // APP_STORE_REVIEW is set; that flag is static, so it is put back at once.
        assertTrue((oprice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, row.findViewById(R.id.tv_code).getVisibility());
        MallLibConfig.APP_STORE_REVIEW = true;
        assertEquals(View.VISIBLE, list.mAdapter.getView(0, null, list.mListView).findViewById(R.id.tv_code).getVisibility());
        MallLibConfig.APP_STORE_REVIEW = false;

        // An idle scroll at the end loads the next page: 15 rows become 20, the 20th being 帽子.
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.mState == BaseListFragment.STATE_NONE);
        assertEquals(20, list.mAdapter.getCount());
        assertEquals("帽子", list.mAdapter.getItem(19).getName());
        // Laying out again puts the five new rows on screen, so the next idle scroll is also at
        // the end; that page brings nothing, the state becomes STATE_NOMORE and the count stays
        // 20.
        list.mListView.layout(0, 0, 480, 100000);
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.mState == BaseListFragment.STATE_NOMORE);
        assertEquals(20, list.mAdapter.getCount());
        assertEquals(0, list.mAdapter.getState());

        // Tapping row 2 opens its link, with the pid and union id from init as extras.
        list.mListView.performItemClick(null, 2, 2);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://mall.example/item/102", view.getDataString());
        assertEquals("mm_1_2_3", view.getStringExtra("pid"));
        assertEquals("union9", view.getStringExtra("unionId"));
    }

    @Test
    public void keywordListSearchesAndAFailedLoadEndsTheLoad() throws Exception {
        GoodList found = openList(GoodList.getBundleSearch("裙"));
        assertEquals(3, found.mAdapter.getCount());
        assertEquals("https://mall.example/item/100", found.mAdapter.getItem(0).getUrl());

        // With the server unreachable, the first load ends as STATE_NOMORE with a network error
        // toast, and swipe refresh is enabled again and not spinning.
        MallLibConfig.setServer("http://127.0.0.1:1/mall/");
        final GoodList failed = openList(GoodList.getBundleCategory(1));
        assertEquals(BaseListFragment.STATE_NOMORE, failed.mState);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.mSwipeRefreshLayout.isEnabled());
        assertFalse(failed.mSwipeRefreshLayout.isRefreshing());
        // A refresh is still accepted after a failed load.
        failed.onRefresh();
        assertEquals(BaseListFragment.STATE_REFRESH, failed.mState);
        await(() -> failed.mState == BaseListFragment.STATE_NOMORE); // no answer left to reach a later test
    }

    @Test
    public void originalPriceTiersAndUnreadableAnswers() {
        // The expected original prices pin two tiers: price 20 with ratio 10 gives 55, and price
        // 200 with ratio 0 gives 240.
        assertEquals("55", GoodAdapter.getOprice(new com.google.gson.Gson().fromJson("{\"price\":20,\"ratio\":10}", GoodInfo.Data.Good.class)));
        assertEquals("240", GoodAdapter.getOprice(new com.google.gson.Gson().fromJson("{\"price\":200,\"ratio\":0}", GoodInfo.Data.Good.class)));
        // Text that is not JSON, or JSON whose data is a string where an object is expected,
        // parses to null instead of throwing.
        assertNull(JsonParse.parse("<html>", BaseEntity.class));
        assertNull(JsonParse.parse("{\"code\":0,\"data\":\"none\"}", GoodInfo.class));
        // With only surl present, getUrl returns it.
        assertEquals("https://mall.example/s/200",
                new com.google.gson.Gson().fromJson("{\"surl\":\"https://mall.example/s/200\"}", GoodInfo.Data.Good.class).getUrl());
    }

    @Test
    public void serverRefusalReachesTheCallerWithItsMessage() throws Exception {
        // Both callbacks fill got[0], so the wait ends either way; a success stores 0, which then
        // fails the negative-code check.
        final Object[] got = new Object[2];
        // A search with a null keyword is refused by the stub; onFailure gets a negative code and
        // a message starting with bad request.
        Api.searchGoods(null, 1, new CCallBack<GoodInfo>() {
            @Override
            public void onSuccess(GoodInfo result) {
                got[0] = 0;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        await(() -> got[0] != null);
        assertTrue((Integer) got[0] < 0);
        assertTrue(((String) got[1]).startsWith("bad request"));
    }

    @Test
    public void openCallsHandThePageToTheTradeSdkAndItsCallbackToasts() {
        // openItemDetailById builds a taobao item address from the id, and the page intent carries
        // the pid.
        MallLibConfig.openItemDetailById(host, "42");
        Intent item = shadowOf(app).getNextStartedActivity();
        assertEquals("https://item.taobao.com/item.htm?id=42", item.getDataString());
        assertEquals("mm_1_2_3", item.getStringExtra("pid"));
        MallLibConfig.openItemDetailByUrl(host, "https://mall.example/item/7");
        assertEquals("https://mall.example/item/7", shadowOf(app).getNextStartedActivity().getDataString());
        MallLibConfig.openShopDetail(host, "99");
        assertEquals("https://shop99.taobao.com", shadowOf(app).getNextStartedActivity().getDataString());

        // The demo callback toasts a cart add, a payment listing its successful order numbers, and
        // a failure with its code and message.
        MallLibConfig.DemoTradeCallback callback = new MallLibConfig.DemoTradeCallback();
        AlibcTradeResult cart = new AlibcTradeResult();
        cart.resultType = AlibcResultType.TYPECART;
        callback.onTradeSuccess(cart);
        assertEquals("加购成功", ShadowToast.getTextOfLatestToast());
        AlibcTradeResult paid = new AlibcTradeResult();
        paid.resultType = AlibcResultType.TYPEPAY;
        paid.payResult = new AlibcTradeResult.PayResult();
        paid.payResult.paySuccessOrders = Arrays.asList("1001");
        callback.onTradeSuccess(paid);
        assertEquals("支付成功,成功订单号为[1001]", ShadowToast.getTextOfLatestToast());
        callback.onFailure(7, "no");
        assertEquals("电商SDK出错,错误码=7 / 错误消息=no", ShadowToast.getTextOfLatestToast());
    }
}
