/*
 * Robolectric tests cover the topic screens against the local server. They check the topic list
 * with paging, pictures and login gating, posting with a picture, and the topic detail with
 * likers, paged replies and replying. They also check the user page, the personal lists, the
 * message tabs, the active users list and a few helper rules. Each test creates its data through
 * Api as different users via loginAs and then opens the screen and checks it against the server's
 * answers. List rows are built directly through the adapter's getView, and loading is awaited
 * through BaseListFragment's state.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import raltarex.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WsqTopicJobsTest extends WsqTestBase {

    /**
     * A fresh row is built on each call, so a row fetched after a click shows the changed item.
     */
    private View row(BaseListFragment<?> list, int position) {
        return list.mAdapter.getView(position, null, list.mListView);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void topicListPagesShowsSubjectsAndPicturesAndGatesActionsBehindLogin() throws Exception {
        UserInfoEntity poster = loginAs(newPhone(), "Poster");
        String subject = "S" + poster.getId();
        // Seventeen plain topics plus four with pictures make 21: a first page of 20 and one more
        // on the next page.
        for (int i = 0; i < 17; i++) {
            post("#" + subject + "##wsqtopic#n" + i, null);
        }
        post("#" + subject + "##wsqtopic#one", Arrays.asList("a.png"));
        post("#" + subject + "##wsqtopic#two", Arrays.asList("a.png", "b.png"));
        post("#" + subject + "##wsqtopic#three", Arrays.asList("a.png", "b.png", "c.png"));
        post("#" + subject + "##wsqtopic#five", Arrays.asList("a.png", "b.png", "c.png", "d.png", "e.png"));
        // Logging out before the list opens makes each action below go to login.
        LoginInfo.saveLoginInfo(app, null);

        TopicList list = show(TopicList.class, TopicList.getBundle("Title", true, true, true, subject, true, true, null, true));
        awaitLoaded(list);
        View root = list.getView();
        assertEquals("Title", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.titlebar_do_finish).getVisibility());
        // A tap on the fragment's root must not finish the host activity.
        root.performClick();
        assertFalse(list.getActivity().isFinishing());
        // A full first page leaves the state at none, which allows more to load; the one-topic
        // second page ends in the no-more state.
        assertEquals(20, list.mAdapter.getCount());
        assertEquals(BaseListFragment.STATE_NONE, list.mState);
        scrollToEnd(list);
        assertEquals(21, list.mAdapter.getCount());
        assertEquals(BaseListFragment.STATE_NOMORE, list.mState);

        // The newest topic comes first; its five pictures show three and "+2" for the rest, and
        // the subject appears in the tag, not the content.
        View five = row(list, 0);
        assertEquals("five", ((TextView) five.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(subject, ((TextView) five.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("+2", ((TextView) five.findViewById(R.id.tv_left_img_count)).getText().toString());
        assertEquals(View.VISIBLE, visibility(five, R.id.tv_left_img_count));
        View three = row(list, 1);
        assertEquals(View.VISIBLE, visibility(three, R.id.sl_3));
        assertEquals(View.GONE, visibility(three, R.id.tv_left_img_count));
        // The two-picture row keeps the third slot invisible, not gone, unlike the one-picture and
        // no-picture rows below.
        assertEquals(View.INVISIBLE, visibility(row(list, 2), R.id.sl_3));
        View one = row(list, 3);
        assertEquals(View.GONE, visibility(one, R.id.layout_iv_3));
        assertEquals(View.VISIBLE, visibility(one, R.id.iv_l1_0));
        View none = row(list, 4);
        assertEquals(View.GONE, visibility(none, R.id.layout_iv_3));
        assertEquals(View.GONE, visibility(none, R.id.iv_l1_0));

        // Like, new post and opening a topic all go to login while no one is logged in.
        five.findViewById(R.id.tv_like).performClick();
        assertEquals(LoginRegister.class.getName(), nextStarted());
        root.findViewById(R.id.do_new_post).performClick();
        assertEquals(LoginRegister.class.getName(), nextStarted());
        list.mListView.performItemClick(five, 0, 0);
        assertEquals(LoginRegister.class.getName(), nextStarted());

        loginAs(newPhone(), "Fan");
        TextView like = row(list, 0).findViewById(R.id.tv_like);
        // The like shows at once in the adapter's item: liked flag, count 1 and an activated
        // button.
        like.performClick();
        TopicInfo.Data.Topics top = list.mAdapter.getItem(0);
        assertTrue(WsqUtils.isLiked(top.getIdInt()));
        assertEquals(1, top.getLikeCount());
        assertTrue(row(list, 0).findViewById(R.id.tv_like).isActivated());
        row(list, 0).findViewById(R.id.tv_favorite).performClick();
        assertTrue(WsqUtils.isFavorite(top.getIdInt()));
        Answer<LikeInfo> likes = new Answer<LikeInfo>() {
        };
        // The server records the like asynchronously, so each poll resets code and asks again
        // until one liker is listed.
        StubServer.await(() -> {
            likes.code = null;
            Api.viewLikes(top.getId(), 1, 100, likes);
            return likes.await().value.getData().getLikes().size() == 1;
        });

        // A new post started from a subject list passes the subject in the SUBJECT extra.
        root.findViewById(R.id.do_new_post).performClick();
        Intent newPost = shadowOf(app).getNextStartedActivity();
        assertEquals(PostTopic.class.getName(), newPost.getComponent().getClassName());
        assertEquals(subject, newPost.getStringExtra("SUBJECT"));
        root.findViewById(R.id.go_user_main).performClick();
        assertEquals(UserMain.class.getName(), nextStarted());
        list.mListView.performItemClick(five, 0, 0);
        TopicDetail detail = startNext(TopicDetail.class);
        assertTrue(detail.getIntent().getSerializableExtra("TOPIC") instanceof TopicInfo.Data.Topics);
        root.findViewById(R.id.titlebar_do_finish).performClick();
        assertTrue(list.getActivity().isFinishing());

        // A list of one user's topics hides the title bar, the new-post button and the subject
        // tag.
        TopicList byUser = show(TopicList.class, TopicList.getBundle(null, false, false, false, null, false, false, poster.getId(), false));
        awaitLoaded(byUser);
        assertEquals(20, byUser.mAdapter.getCount());
        assertEquals(View.GONE, byUser.getView().findViewById(R.id.rl_titlebar).getVisibility());
        assertEquals(View.GONE, byUser.getView().findViewById(R.id.do_new_post).getVisibility());
        assertEquals(View.GONE, visibility(row(byUser, 0), R.id.tv_tag));
    }

    @Test
    public void postTopicSendsTextUnderItsSubjectWithAnUploadedPicture() throws Exception {
        UserInfoEntity me = loginAs(newPhone(), "Cat");
        PostTopic.start(host, "Cats", true);
        final PostTopic act = startNext(PostTopic.class);
        // Empty content only shows a toast, and the screen stays open.
        act.findViewById(R.id.do_post).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        act.findViewById(R.id.do_add_image).performClick();
        Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
        File file = new File(app.getCacheDir(), "pick.png");
        // The copy does not replace an existing file, so this test expects a cache without an
        // earlier pick.png.
        Files.copy(Paths.get("stubs/data/good.png"), file.toPath());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        final LinearLayout images = act.findViewById(R.id.ll_images);
        // The picked picture is added to the row asynchronously; posting before it appears would
        // send no image.
        StubServer.await(() -> images.getChildCount() == 1);
        ((EditText) act.findViewById(R.id.et_content)).setText("meow");
        act.findViewById(R.id.do_post).performClick();
        StubServer.await(act::isFinishing);

        TopicInfo.Data.Topics posted = topicsOf(me.getId()).get(0);
        assertEquals("Cats", posted.getSubject());
        assertEquals("meow", posted.getContent());
        // The uploaded PNG is stored under a .jpg name.
        assertTrue(posted.getImages().endsWith(".jpg"));

        // A post started without a subject is saved with a null subject.
        PostTopic.start(host);
        PostTopic plain = startNext(PostTopic.class);
        ((EditText) plain.findViewById(R.id.et_content)).setText("plain");
        plain.findViewById(R.id.do_post).performClick();
        StubServer.await(plain::isFinishing);
        assertNull(topicsOf(me.getId()).get(0).getSubject());
    }

    @Test
    public void topicDetailShowsHeaderLikersAndPagedRepliesAndPostsAReply() throws Exception {
        UserInfoEntity poster = loginAs(newPhone(), "Poster");
        post("look", Arrays.asList("a.png", "b.png"));
        TopicInfo.Data.Topics topic = topicsOf(poster.getId()).get(0);
        for (String fan : new String[]{"A", "B"}) {
            loginAs(newPhone(), fan);
            Done liked = new Done();
            Api.like(topic.getId(), fan, poster.getId(), token(), liked);
            liked.await();
        }
        // Twenty replies fill the first page exactly, so the reply posted later lands alone on
        // page two.
        for (int i = 0; i < 20; i++) {
            Done reply = new Done();
            Api.reply(topic.getId(), "r" + i, null, "B", poster.getId(), token(), null, reply);
            reply.await();
        }

        topic = topicsOf(poster.getId()).get(0);
        assertEquals(2, topic.getLikeCount());
        TopicDetail.start(host, topic);
        // Peeking keeps the intent both for startNext and for the recreated copy below.
        Intent open = shadowOf(app).peekNextStartedActivity();
        TopicDetail act = startNext(TopicDetail.class);
        TopicDetail turned = Robolectric.buildActivity(TopicDetail.class, open).setup().recreate().get();
        // A recreated detail screen must hold exactly one fragment.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        final TopicDetail.TopicDetialFragment detail = (TopicDetail.TopicDetialFragment)
                act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        awaitLoaded(detail);
        // Likers load separately from the replies, so the test waits for both avatars.
        StubServer.await(() -> ((LinearLayout) act.findViewById(R.id.ll_likes)).getChildCount() == 2);
        assertEquals("Poster", ((TextView) act.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("look", ((TextView) act.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(2, ((LinearLayout) act.findViewById(R.id.ll_images)).getChildCount());
        assertEquals(20, detail.mAdapter.getCount());
        assertEquals(BaseListFragment.STATE_NONE, detail.mState);

        EditText input = act.findViewById(R.id.et_input);
        // Whitespace-only input sends nothing and leaves the list state unchanged.
        input.setText("   ");
        act.findViewById(R.id.do_comment).performClick();
        assertEquals(BaseListFragment.STATE_NONE, detail.mState);
        input.setText("hello");
        act.findViewById(R.id.do_comment).performClick();
        // A sent reply clears the input, and the list then reloads.
        StubServer.await(() -> input.getText().length() == 0);
        awaitLoaded(detail);
        // The new reply is the 21st and appears only after the second page loads.
        scrollToEnd(detail);
        assertEquals(21, detail.mAdapter.getCount());
        assertEquals("hello", detail.mAdapter.getItem(20).getContent());
        assertEquals(BaseListFragment.STATE_NOMORE, detail.mState);

        TextView like = act.findViewById(R.id.tv_like);
        like.performClick();
        // The count goes from the two earlier likes to "3" as soon as the button is tapped.
        assertEquals("3", like.getText().toString());
        assertTrue(WsqUtils.isLiked(topic.getIdInt()));
        act.findViewById(R.id.tv_favorite).performClick();
        assertTrue(WsqUtils.isFavorite(topic.getIdInt()));

        // Nothing listens on port 1, so the reply fails with the network toast and the input keeps
        // its text.
        WsqConfig.setServer("http://127.0.0.1:1/wsq/", base + "/wsq/img");
        input.setText("lost");
        act.findViewById(R.id.do_comment).performClick();
        StubServer.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("lost", input.getText().toString());
    }

    @Test
    public void userPageShowsTheProfileAndTheirTopicsUnlessTheHostTakesAvatarTaps() throws Exception {
        UserInfoEntity user = loginAs(newPhone(), "Page");
        post("mine", null);
        UserPage.start(host, user);
        UserPage page = startNext(UserPage.class);
        final TopicList list = (TopicList) page.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        awaitLoaded(list);
        // The profile is a header row, so adapter item 0 is list position 1.
        assertEquals(1, list.mListView.getHeaderViewsCount());
        assertEquals("Page", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(1, list.mAdapter.getCount());
        list.mListView.performItemClick(null, 1, 1);
        assertEquals(TopicDetail.class.getName(), nextStarted());

        final UserInfoEntity[] tapped = {null};
        // With an avatar listener set, UserPage.start hands the user to it and starts no screen.
        WsqConfig.setOnClickAvatarListener((context, u) -> tapped[0] = u);
        UserPage.start(host, user);
        assertEquals(user, tapped[0]);
        assertNull(nextStarted());
    }

    /**
     * Consumes the next start, which must be of this screen type, and waits for the topic list
     * inside it to load.
     */
    private TopicList listIn(Class<? extends BaseAct> screen) throws Exception {
        BaseAct act = startNext(screen);
        TopicList list = (TopicList) act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        awaitLoaded(list);
        return list;
    }

    @Test
    public void myListsShowFavouritesLikesTopicsAndReplies() throws Exception {
        UserInfoEntity other = loginAs(newPhone(), "Other");
        post("theirs", null);
        String theirs = topicsOf(other.getId()).get(0).getId();
        UserInfoEntity me = loginAs(newPhone(), "Me");
        post("mine", null);
        Done fav = new Done();
        Api.favorite(theirs, token(), fav);
        Done like = new Done();
        Api.like(theirs, "Me", other.getId(), token(), like);
        Done reply = new Done();
        Api.reply(theirs, "re", null, "Me", other.getId(), token(), null, reply);
        fav.await();
        like.await();
        // All three requests run at once, and each is awaited before any list is opened.
        reply.await();

        Favorite.start(host);
        // Opening the favourites list also records its topics in the favourite cache; the liked
        // list does the same for likes.
        assertEquals(theirs, listIn(Favorite.class).mAdapter.getItem(0).getId());
        assertTrue(WsqUtils.isFavorite(Integer.parseInt(theirs)));
        Like.start(host);
        assertEquals(theirs, listIn(Like.class).mAdapter.getItem(0).getId());
        assertTrue(WsqUtils.isLiked(Integer.parseInt(theirs)));
        MyTopics.start(host);
        TopicList mine = listIn(MyTopics.class);
        assertEquals(1, mine.mAdapter.getCount());
        assertEquals(me.getId(), mine.mAdapter.getItem(0).getUserInfo().getId());
        MyReplies.start(host);
        assertEquals(theirs, listIn(MyReplies.class).mAdapter.getItem(0).getId());
    }

    private Fragment[] messageTabs() throws Exception {
        Msg.start(host);
        Msg act = startNext(Msg.class);
        ViewPager pager = act.findViewById(R.id.viewpager);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        SmartTabLayout tabs = act.findViewById(R.id.viewpagertab);
        // The reply tab must come first and the like tab second.
        assertEquals("新回复", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("新点赞", ((TextView) tabs.getTabAt(1)).getText().toString());
        awaitLoaded((TopicList) adapter.getPage(0));
        awaitLoaded((TopicList) adapter.getPage(1));
        return new Fragment[]{adapter.getPage(0), adapter.getPage(1)};
    }

    @Test
    public void messagesShowNewRepliesAndLikesAndKeepThemWhenTheServerHasNone() throws Exception {
        UserInfoEntity poster = loginAs(newPhone(), "Poster");
        post("ask", null);
        String topicId = topicsOf(poster.getId()).get(0).getId();
        LoginInfo posterLogin = LoginInfo.getLoginInfo(app);
        loginAs(newPhone(), "Fan");
        Done like = new Done();
        Api.like(topicId, "Fan", poster.getId(), token(), like);
        Done reply = new Done();
        Api.reply(topicId, "answer", null, "Fan", poster.getId(), token(), null, reply);
        like.await();
        reply.await();
        // The poster's saved login is restored, so the message lists are fetched as the poster.
        LoginInfo.saveLoginInfo(app, posterLogin);

        Fragment[] tabs = messageTabs();
        assertEquals(topicId, ((TopicList) tabs[0]).mAdapter.getItem(0).getId());
        assertEquals(topicId, ((TopicList) tabs[1]).mAdapter.getItem(0).getId());
        // Loading the message tabs lowers the new-message flag.
        assertFalse(WsqConfig.hasNewMsg());

        // The server has nothing new on the second visit, yet both tabs still show the earlier
        // topic.
        Fragment[] again = messageTabs();
        assertEquals(1, ((TopicList) again[0]).mAdapter.getCount());
        assertEquals(topicId, ((TopicList) again[1]).mAdapter.getItem(0).getId());
    }

    @Test
    public void activeUsersListsEachRecentPosterOnce() throws Exception {
        UserInfoEntity a = loginAs(newPhone(), "A");
        post("a1", null);
        post("a2", null);
        UserInfoEntity b = loginAs(newPhone(), "B");
        post("b1", null);
        ActiveUsers users = show(ActiveUsers.class, null);
        awaitLoaded(users);
        // The most recent poster is first, and A appears once even though A posted twice.
        assertEquals(b.getId(), users.mAdapter.getItem(0).getUserInfo().getId());
        assertEquals(a.getId(), users.mAdapter.getItem(1).getUserInfo().getId());
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (int i = 0; i < users.mAdapter.getCount(); i++) {
            assertTrue(seen.add(users.mAdapter.getItem(i).getUserInfo().getId()));
        }
        // The list has no header row, so position 1 is the second user, A.
        users.mListView.performItemClick(null, 1, 1);
        UserPage page = startNext(UserPage.class);
        assertEquals(a.getId(), ((UserInfoEntity) page.getIntent().getSerializableExtra("USER_INFO")).getId());
        LoginInfo.saveLoginInfo(app, null);
        // The same tap goes to login once no one is logged in.
        users.mListView.performItemClick(null, 1, 1);
        assertEquals(LoginRegister.class.getName(), nextStarted());
    }

    @Test
    public void rulesTheScreensRestOn() throws Exception {
        // Eleven digits starting with 1 pass; a leading 2, ten digits or null fail.
        assertTrue(WsqUtils.isMobile("13800000000"));
        assertFalse(WsqUtils.isMobile("23800000000"));
        assertFalse(WsqUtils.isMobile("1380000000"));
        assertFalse(WsqUtils.isMobile(null));
        // Text that is not JSON parses to null.
        assertNull(JsonParse.parse("<html>", BaseEntity.class));

        Topics refused = new Topics();
        Api.viewMyTopics(1, "not-a-token", refused);
        refused.await();
        // A token the server does not accept gives a negative code together with the server's
        // ask-to-log-in message.
        assertTrue(refused.code < 0);
        assertEquals("请先登录", refused.msg);

        WsqConfig.setServer(base + "/nothing/", base + "/wsq/img");
        Topics lost = new Topics();
        Api.listTopic(1, null, null, lost);
        // A path the server does not serve ends in code -999.
        assertEquals(Integer.valueOf(-999), lost.await().code);

        // A bare name is joined to the image base URL, while a name that is already a URL is
        // returned unchanged.
        assertEquals(base + "/wsq/img/x.png", Api.getImageUrl("x.png"));
        assertEquals("http://h/y.png", Api.getImageUrl("http://h/y.png"));
        Configs.MSG_LIKEED = null;
        Configs.MSG_REPLIED = Arrays.asList();
        // With no like entries and an empty reply list there is no message.
        assertFalse(Configs.hasMsg());
    }
}
