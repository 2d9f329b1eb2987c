/*
 * Shared setup for the community tests. Before each test it points WsqConfig and the push endpoint
 * at the local server, resets each static listener, cache and message list that the tests touch,
 * and builds a plain host activity. Its helpers log in through WsqConfig.setAccount, post and list
 * topics through Api, and turn the intents that screens record into built activities. Asynchronous
 * answers are caught by Answer, a callback that stores what arrives and is polled through
 * StubServer.await.
 */
package raltarex.lib.wsq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import raltarex.StubServer;
import raltarex.lib.shequ.ui.base.BaseFragAct;
import raltarex.lib.wsq.xinge.XingeApp;

/** The community against stubs/server.py, as a host app sets it up. */
public abstract class WsqTestBase {

    /**
     * Seeding from the clock keeps numbers apart from earlier runs against the same server; for a
     * seed of 123456780 the first number is "13123456781".
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Screens are started from this activity, which is rebuilt for each test.
     */
    protected Activity host;
    protected String base;

    /** Waits for one answer of the given type. */
    static class Answer<T> extends CCallBack<T> {
        T value;
        Integer code;
        String msg;

        @Override
        public void onSuccess(T t) {
            value = t;
            code = 0;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Only code is polled, so a failed answer ends the wait too; callers check code or value
         * themselves.
         */
        Answer<T> await() throws Exception {
            StubServer.await(() -> code != null);
            return this;
        }
    }

    static class Done extends Answer<BaseEntity> {
    }

    static class Topics extends Answer<TopicInfo> {
    }

    @Before
    public void setUpCommunity() throws Exception {
        // The base URL is read before each test, and every endpoint below is built from it.
        base = StubServer.base();
        WsqConfig.setServer(base + "/wsq/", base + "/wsq/img");
        XingeApp.PUSH_SINGLE_ACCOUNT_URL = base + "/xg/v2/push/single_account";
        // Push starts off and the logout button starts shown, so tests that change either do not
        // leak into later ones.
        WsqConfig.setXgAccessID(0, null, null);
        WsqConfig.shwoLoginOut(true);
        WsqConfig.setOnClickAvatarListener(null);
        WsqConfig.setOnLoginListener(null);
        WsqConfig.setOnChangeUserInfoListener(null);
        // The like and favourite caches and both message lists are static and would otherwise
        // carry over between tests.
        WsqUtils.likes.clear();
        WsqUtils.favorites.clear();
        Configs.MSG_LIKEED = null;
        Configs.MSG_REPLIED = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String newPhone() {
        // The counter modulo 10^9 is padded to nine digits, so every number has eleven digits and
        // starts with 13.
        return "13" + String.format("%09d", PHONES.incrementAndGet() % 1000000000L);
    }

    /** Logs in (creating the account) through WsqConfig.setAccount; returns the saved user. */
    protected UserInfoEntity loginAs(String phone, String nickname) throws Exception {
        final boolean[] done = {false, false};
        // An avatar name is sent only when a nickname is given, and gender 1 and age 20 are always
        // sent.
        WsqConfig.setAccount(app, phone, "pw", nickname, nickname == null ? null : "a.png", 1, 20,
                new WsqConfig.LoginCallBack() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onFailed() {
                        done[1] = true;
                    }
                });
        StubServer.await(() -> done[0] || done[1]);
        // A failed login fails the calling test here, so callers can rely on the saved user below.
        assertEquals(true, done[0]);
        return LoginInfo.getLoginInfo(app).getData();
    }

    protected String token() {
        return LoginInfo.getToken(app);
    }

    protected void post(String content, java.util.List<String> images) throws Exception {
        Done done = new Done();
        Api.postTopic(content, images, token(), done);
        // A posting failure stops the test at once, not at a later list check.
        assertEquals(Integer.valueOf(0), done.await().code);
    }

    /** The newest topics of a user, as the server lists them. */
    protected java.util.List<TopicInfo.Data.Topics> topicsOf(String userId) throws Exception {
        Topics topics = new Topics();
        // This asks for page 1 of the user's topics with no subject filter.
        Api.listTopic(1, userId, null, topics);
        return topics.await().value.getData().getTopics();
    }

    /** Builds the screen the last startActivity asked for, as the system would. */
    protected <T extends Activity> T startNext(Class<T> type) {
        // Consumes the oldest recorded start and checks its class, so starts must be consumed in
        // the order they happened.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Consumes one recorded start and returns its class name, or null when nothing was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A fragment of the package shown by a host app's activity. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F show(Class<F> type, Bundle args) {
        // The fragment is started inside BaseFragAct by class name, and the instance placed in
        // fragment_content is returned.
        BaseFragAct.start(host, type.getName(), args);
        BaseFragAct act = startNext(BaseFragAct.class);
        return (F) act.getSupportFragmentManager().findFragmentById(raltarex.lib.shequ.R.id.fragment_content);
    }

    protected static void awaitLoaded(final BaseListFragment<?> list) throws Exception {
        // Loading is over once the state has left both the refresh state and the load-more state,
        // whichever way it ended.
        StubServer.await(() -> list.mState != BaseListFragment.STATE_REFRESH && list.mState != BaseListFragment.STATE_LOADMORE);
    }

    /** Scrolls to the end and lets the list come to rest there. */
    protected static void scrollToEnd(BaseListFragment<?> list) throws Exception {
        ListView view = list.mListView;
        // A layout 1000000 pixels tall puts every row on screen, so the idle-scroll handler sees
        // the last row and loads the next page.
        view.measure(0, 0);
        view.layout(0, 0, 480, 1000000);
        list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitLoaded(list);
    }
}
