/*
 * Robolectric tests drive the account side of the community module against the local server
 * reached through StubServer. They cover the push and new-message settings, login through
 * WsqConfig.setAccount, the login and register screen, the personal screen, profile editing with
 * an avatar upload, and the push messages the server records. Each test relies on WsqTestBase,
 * which resets the shared WsqConfig state before every test and supplies loginAs, post, topicsOf,
 * startNext and nextStarted. A screen is opened by its static start on the host activity, which
 * only records an intent, and then startNext builds it from that intent, so the two calls must
 * come in that order. Server answers arrive asynchronously and are waited for with
 * StubServer.await, which polls a condition.
 */
package raltarex.lib.wsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import raltarex.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WsqAccountJobsTest extends WsqTestBase {

    @Test
    public void settingsAndTheNewMessageFlagFromEveryAnswer() throws Exception {
        // A null secret leaves push off even with a nonzero id and a key; the next call with a
        // secret turns it on, and an id of 0 turns it off again.
        WsqConfig.setXgAccessID(7, "key", null);
        assertFalse(WsqConfig.sXingeEnable);
        WsqConfig.setXgAccessID(7, "key", "secret");
        assertTrue(WsqConfig.sXingeEnable);
        WsqConfig.setXgAccessID(0, "key", "secret");
        assertFalse(WsqConfig.sXingeEnable);
        // The id still reads 7 after the zero call, so turning push off this way does not
        // overwrite the stored access id.
        assertEquals(7, WsqConfig.accessId);

        assertFalse(WsqConfig.isLogined(app));
        UserInfoEntity poster = loginAs(newPhone(), "Poster");
        assertTrue(WsqConfig.isLogined(app));
        // The poster's token is kept here because the next loginAs replaces the saved login with
        // the fan's.
        String posterToken = token();
        post("hello", null);
        String topicId = topicsOf(poster.getId()).get(0).getId();

        loginAs(newPhone(), "Fan");
        Done like = new Done();
        Api.like(topicId, "Fan", poster.getId(), token(), like);
        like.await();
        // The answer to the like itself leaves the flag unset; it is raised only by answers to
        // requests made with the poster's token.
        assertFalse(WsqConfig.hasNewMsg());

        Topics mine = new Topics();
        Api.viewMyTopics(1, posterToken, mine);
        mine.await();
        // The answer to the poster's own topic list carries the pending like, and WsqConfig takes
        // the flag from that answer.
        assertTrue(WsqConfig.hasNewMsg());
        Topics liked = new Topics();
        Api.viewMsgLiked(posterToken, liked);
        // Reading the liked messages returns the liked topic and lowers the flag again.
        assertEquals(topicId, liked.await().value.getData().getTopics().get(0).getId());
        assertFalse(WsqConfig.hasNewMsg());
    }

    @Test
    public void setAccountSavesTheLoginAndGetUserInfoReadsAUser() throws Exception {
        String phone = newPhone();
        UserInfoEntity saved = loginAs(phone, "Ann");
        assertEquals("Ann", saved.getNickname());
        // loginAs always sends gender 1 and age 20, and the saved user comes back with both.
        assertEquals(1, saved.getGendar());
        assertEquals(20, saved.getAge());

        // Each slot belongs to one lookup, so the two answers can arrive in any order; the
        // answered flags are needed because the second answer is expected to be null.
        final UserInfoEntity[] got = {null, null};
        final boolean[] answered = {false, false};
        WsqConfig.getUserInfo(saved.getId(), u -> { got[0] = u; answered[0] = true; });
        WsqConfig.getUserInfo("no-such-user", u -> { got[1] = u; answered[1] = true; });
        // Waiting on both flags rather than on non-null results lets the unknown id's null answer
        // count as arrived.
        StubServer.await(() -> answered[0] && answered[1]);
        assertEquals("Ann", got[0].getNickname());
        assertNull(got[1]);

        // Clearing the saved login first means the final isLogined check proves that a wrong
        // password saves nothing.
        LoginInfo.saveLoginInfo(app, null);
        final boolean[] failed = {false};
        // Null nickname and avatar with gender and age 0 only try to log in; the wrong password
        // must end in onFailed.
        WsqConfig.setAccount(app, phone, "wrong", null, null, 0, 0, new WsqConfig.LoginCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        StubServer.await(() -> failed[0]);
        assertFalse(WsqConfig.isLogined(app));
    }

    /**
     * start only records the intent on the host; startNext consumes it and builds the screen, so
     * nothing else may start an activity in between.
     */
    private LoginRegister openLogin() {
        LoginRegister.start(host);
        return startNext(LoginRegister.class);
    }

    @Test
    public void loginChecksItsFieldsLogsInAndAsksForAMissingProfile() throws Exception {
        String phone = newPhone();
        // The account is registered without a profile, which is why a successful login below goes
        // on to UserInfo.
        Done reg = new Done();
        Api.register(phone, "pw", reg);
        reg.await();
        final UserInfoEntity[] told = {null};
        // The login listener receives the logged-in user, and its id is compared with the saved
        // login at the end.
        WsqConfig.setOnLoginListener(u -> told[0] = u);

        final LoginRegister act = openLogin();
        EditText etPhone = act.findViewById(R.id.et_login_phone);
        EditText etPwd = act.findViewById(R.id.et_login_pwd);
        View login = act.findViewById(R.id.do_login);
        // With both fields empty the click stops at the phone check and only shows a toast.
        login.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        etPhone.setText(phone);
        login.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The forgot-password link shows a support toast and starts nothing.
        act.findViewById(R.id.go_forget_pwd).performClick();
        assertEquals("请联系客服 help@service.example", ShadowToast.getTextOfLatestToast());

        etPwd.setText("bad");
        login.performClick();
        // A wrong password gets the server's error toast, which arrives asynchronously, so the
        // test polls for it.
        StubServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(WsqConfig.isLogined(app));

        // Spaces around the password still log in, so the screen trims the field before sending
        // it.
        etPwd.setText(" pw ");
        login.performClick();
        // A successful login finishes the screen, which is the signal to wait on.
        StubServer.await(act::isFinishing);
        assertTrue(WsqConfig.isLogined(app));
        assertEquals(told[0].getId(), LoginInfo.getLoginInfo(app).getData().getId());
        // The user has no nickname yet, so the screen goes on to the profile editor.
        assertEquals(UserInfo.class.getName(), nextStarted());
    }

    @Test
    public void registerChecksThePhoneAndReturnsToLoginFilledIn() throws Exception {
        LoginRegister act = openLogin();
        View loginView = act.findViewById(R.id.login_view);
        View registerView = act.findViewById(R.id.register_view);
        // The register view starts hidden, and go_reg swaps which view is shown.
        assertEquals(View.GONE, registerView.getVisibility());
        act.findViewById(R.id.go_reg).performClick();
        assertEquals(View.VISIBLE, registerView.getVisibility());
        assertEquals(View.GONE, loginView.getVisibility());

        EditText phone = act.findViewById(R.id.et_reg_phone);
        EditText pwd = act.findViewById(R.id.et_reg_pwd);
        // Seven digits fail the screen's phone check before any request is sent.
        phone.setText("1380000");
        pwd.setText("pw");
        act.findViewById(R.id.do_register).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String number = newPhone();
        phone.setText(number);
        act.findViewById(R.id.do_register).performClick();
        // After a successful registration the screen returns to the login view with the same phone
        // and password filled in.
        StubServer.await(() -> loginView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, registerView.getVisibility());
        assertEquals(number, ((EditText) act.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals("pw", ((EditText) act.findViewById(R.id.et_login_pwd)).getText().toString());

        // The register fields still hold the same number, so a second registration gets the
        // server's already-registered toast.
        act.findViewById(R.id.go_reg).performClick();
        act.findViewById(R.id.do_register).performClick();
        StubServer.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        act.findViewById(R.id.go_login).performClick();
        assertEquals(View.VISIBLE, loginView.getVisibility());
    }

    @Test
    public void meScreenShowsTheUserAndOpensEachEntry() throws Exception {
        // While logged out, the personal screen opens, but its entries lead to login and the
        // logout button stays invisible.
        UserMain.start(host);
        UserMain out = startNext(UserMain.class);
        out.findViewById(R.id.view_my_post).performClick();
        assertEquals(LoginRegister.class.getName(), nextStarted());
        assertEquals(View.INVISIBLE, out.findViewById(R.id.do_logout).getVisibility());

        loginAs(newPhone(), "Me");
        // One replied-message id is enough to make the new-message marker visible.
        Configs.MSG_REPLIED = java.util.Arrays.asList(3);
        UserMain.start(host);
        UserMain act = startNext(UserMain.class);
        assertEquals("Me", ((TextView) act.findViewById(R.id.tv_nickname)).getText().toString());
        // Recreating the activity, as a configuration change does, must still leave exactly one
        // fragment.
        UserMain turned = Robolectric.buildActivity(UserMain.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, act.findViewById(R.id.view_notity_new).getVisibility());
        // Entries and screens are paired by index, and each click must start the screen at the
        // same index.
        int[] entries = {R.id.view_user_info, R.id.view_my_post, R.id.view_my_favorite, R.id.view_comment,
                R.id.view_like, R.id.view_notity};
        Class<?>[] screens = {UserInfo.class, MyTopics.class, Favorite.class, MyReplies.class, Like.class, Msg.class};
        for (int i = 0; i < entries.length; i++) {
            act.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }
        View logout = act.findViewById(R.id.do_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout clears the saved login and finishes the screen.
        logout.performClick();
        assertFalse(WsqConfig.isLogined(app));
        assertTrue(act.isFinishing());
    }

    /**
     * REPLACE_EXISTING lets this run more than once in a test without failing on the existing
     * file.
     */
    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "pick.png");
        Files.copy(Paths.get("stubs/data/good.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The system picker answers the request the screen made with one picture. */
    protected void pickPicture(Activity act) throws Exception {
        // The screen must have asked for a result with ACTION_GET_CONTENT; the reply carries a
        // file URI to the copied picture.
        Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    @Test
    public void profileSavesNicknameGenderAgeAndAnUploadedAvatar() throws Exception {
        loginAs(newPhone(), "Old");
        final UserInfoEntity[] told = {null};
        // The change listener gets the edited user after each successful save, including the
        // avatar save.
        WsqConfig.setOnChangeUserInfoListener(u -> told[0] = u);
        UserInfo.start(host);
        UserInfo act = startNext(UserInfo.class);
        EditText nickname = act.findViewById(R.id.et_nickname);
        assertEquals("Old", nickname.getText().toString());
        // Gender 1 from loginAs shows as the female button, and age 20 fills the age field.
        assertTrue(((RadioButton) act.findViewById(R.id.rb_female)).isChecked());
        assertEquals("20", ((EditText) act.findViewById(R.id.et_age)).getText().toString());

        nickname.setText("New");
        ((RadioButton) act.findViewById(R.id.rb_male)).setChecked(true);
        ((EditText) act.findViewById(R.id.et_age)).setText("2a");
        act.findViewById(R.id.do_save).performClick();
        StubServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        UserInfoEntity saved = LoginInfo.getLoginInfo(app).getData();
        assertEquals("New", saved.getNickname());
        // Checking the male button saves gender 0.
        assertEquals(0, saved.getGendar());
        assertEquals(0, saved.getAge());
        assertEquals("New", told[0].getNickname());

        // Tapping the avatar opens the picker, and the picked PNG is uploaded and stored under a
        // .jpg name.
        act.findViewById(R.id.iv_avatar).performClick();
        pickPicture(act);
        StubServer.await(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = LoginInfo.getLoginInfo(app).getData().getAvatar();
        assertTrue(avatar.endsWith(".jpg"));
        assertEquals(avatar, told[0].getAvatar());
        // The server's copy of the user must hold the same avatar name and the age of 0.
        final UserInfoEntity[] server = {null};
        WsqConfig.getUserInfo(saved.getId(), u -> server[0] = u);
        StubServer.await(() -> server[0] != null);
        assertEquals(avatar, server[0].getAvatar());
        assertEquals(0, server[0].getAge());
        // Api.getImageUrl turns the stored name into a URL on the image server, and a 200 there
        // shows the upload is being served.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(Api.getImageUrl(avatar)).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    /**
     * Reads every push the server recorded and joins the messages of each entry sent to this
     * account; the result is empty when none matches.
     */
    private String sentTo(String account) throws Exception {
        try (okhttp3.Response sent = new OkHttpClient().newCall(new Request.Builder().url(base + "/xg/sent").build()).execute()) {
            StringBuilder found = new StringBuilder();
            org.json.JSONArray all = new org.json.JSONArray(sent.body().string());
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("account").equals(account)) {
                    found.append(all.getJSONObject(i).getString("message"));
                }
            }
            return found.toString();
        }
    }

    @Test
    public void pushBindsTheDeviceAtLoginAndLikesAndRepliesNotifyThePeopleConcerned() throws Exception {
        // With access id 2100, a push account is the id followed by the user id; for user 57 that
        // is "210057".
        WsqConfig.setXgAccessID(2100, "ak", "sk");
        UserInfoEntity poster = loginAs(newPhone(), "Poster");
        post("news", null);
        TopicInfo.Data.Topics topic = topicsOf(poster.getId()).get(0);
        UserInfoEntity other = loginAs(newPhone(), "Other");
        Done first = new Done();
        // Other's reply makes Other a participant who is notified by the later reply.
        Api.reply(topic.getId(), "me too", null, "Other", poster.getId(), token(), new java.util.ArrayList<>(), first);
        first.await();

        String phone = newPhone();
        Done reg = new Done();
        Api.register(phone, "pw", reg);
        reg.await();
        // This login goes through the screen, and the device binding it performs is checked
        // through its log line.
        LoginRegister act = openLogin();
        ((EditText) act.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.et_login_pwd)).setText("pw");
        act.findViewById(R.id.do_login).performClick();
        StubServer.await(act::isFinishing);
        final String account = "2100" + LoginInfo.getLoginInfo(app).getData().getId();
        StubServer.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("bind account = [" + account + "]")));

        // The like is sent without a callback, so the test waits on the recorded push to the
        // poster instead.
        Api.like(topic.getId(), "Fan", poster.getId(), token(), null);
        StubServer.await(() -> sentTo("2100" + poster.getId()).contains("点赞了你的动态"));

        Answer<ReplyInfo> page = new Answer<ReplyInfo>() {
        };
        Api.viewReplies(topic.getId(), 1, page);
        // The current replies are passed in, so the later reply notifies Other as a participant as
        // well as the poster as the author.
        Api.reply(topic.getId(), "hi", null, "Fan", poster.getId(), token(), page.await().value.getData().getReplys(), null);
        StubServer.await(() -> sentTo("2100" + other.getId()).contains("回复了你参与的动态"));
        StubServer.await(() -> sentTo("2100" + poster.getId()).contains("回复了你的动态"));
    }
}
