/*
 * Robolectric tests for the news screens and for the shared base activity and fragment. Each test
 * starts a screen from a plain host activity. startNext then takes the recorded Intent, checks its
 * target class and builds that activity, so the tests follow the same start calls a host app would
 * make. NewsConfig's list and search addresses are set before NewsMain opens.
 */
package raltarex.lib.shequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import raltarex.lib.shequ.ui.base.BaseAct;
import raltarex.lib.shequ.ui.base.BaseFrag;
import raltarex.lib.shequ.ui.base.BaseFragAct;
import raltarex.lib.shequ.ui.news.NewList;
import raltarex.lib.shequ.ui.news.NewsDetail;
import raltarex.lib.shequ.ui.news.NewsMain;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Starts what the last startActivity asked for, as the system would. */
    private <T extends BaseAct> T startNext(Class<T> type) {
        // Fails at once when the last start asked for a different activity class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the new activity posted during setup before the caller looks at it.
        ShadowLooper.idleMainLooper();
        return act;
    }

    /**
     * Sets the static list and search addresses, then starts NewsMain with the title News through
     * BaseFragAct.
     */
    private BaseFragAct openNewsMain(Map<String, String> urls) {
        NewsConfig.setNewsListUrls(urls);
        NewsConfig.setSearchUrl("http://news.test/search");
        BaseFragAct.start(host, NewsMain.class.getName(), "News");
        return startNext(BaseFragAct.class);
    }

    @Test
    public void newsMainShowsOneTabPerUrlAndSearchOpensResults() {
        // A LinkedHashMap keeps insertion order, which the tabs follow: Hot first, Sport second.
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("Hot", "http://news.test/hot");
        urls.put("Sport", "http://news.test/sport");
        BaseFragAct act = openNewsMain(urls);

        ViewPager pager = act.findViewById(R.id.viewpager);
        SmartTabLayout tabs = act.findViewById(R.id.viewpagertab);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Hot", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Sport", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        EditText search = act.findViewById(R.id.et_search_input);
        search.requestFocus();
        shadowOf(act).setCurrentFocus(search); // the tap that focused the box
        // Surrounding spaces are trimmed for the title, the query is URL-encoded into the q
        // parameter (space as plus, & as %26), and the box is cleared after the search.
        search.setText("  a b&c ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", search.getText().toString());

        Intent results = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseFragAct.class.getName(), results.getComponent().getClassName());
        BaseFragAct resultAct = Robolectric.buildActivity(BaseFragAct.class, results).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("a b&c", ((TextView) resultAct.findViewById(R.id.title_text)).getText().toString());
        Fragment list = resultAct.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(list instanceof NewList);
        assertEquals("http://news.test/search?q=a+b%26c", list.getArguments().getString("url"));
    }

    @Test
    public void singleListHidesTabsAndOtherEditorActionsAreLeftAlone() {
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("Only", "http://news.test/only");
        BaseFragAct act = openNewsMain(urls);
        // With only one list, the tab strip is hidden.
        assertEquals(View.GONE, act.findViewById(R.id.viewpagertab).getVisibility());

        EditText search = act.findViewById(R.id.et_search_input);
        search.setText("x");
        // Only the search action searches; DONE keeps the text and starts nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("x", search.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newListLoadsItsUrlAndOpensTappedLinksInNewsDetail() {
        // The fragment's view is a WebView that loads the address from its arguments.
        BaseFragAct.start(host, NewList.class.getName(), NewList.getBundle(0, "http://news.test/list"), "List");
        BaseFragAct act = startNext(BaseFragAct.class);
        WebView web = (WebView) act.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
        assertEquals("http://news.test/list", shadowOf(web).getLastLoadedUrl());

        // The WebView client takes over the link tap, returning true and opening NewsDetail for it
        // with an empty title.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.test/a/1"));
        NewsDetail detail = startNext(NewsDetail.class);
        assertEquals("", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // NewsDetail holds its WebView as the first child of base_content.
        WebView page = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.base_content)).getChildAt(0);
        assertEquals("http://news.test/a/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void newsDetailShowsItsTitleAndBackCloses() {
        NewsDetail.start(host, "Story", "http://news.test/story");
        NewsDetail detail = startNext(NewsDetail.class);
        assertEquals("Story", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // The title bar's back button finishes the activity.
        detail.findViewById(R.id.title_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * An empty BaseFrag, used to check that BaseFragAct can host a fragment class given by name.
     */
    public static class ArgsFrag extends BaseFrag {
    }

    @Test
    public void baseFragActHostsAnyFragmentWithArgumentsAndTitle() {
        Bundle args = new Bundle();
        args.putString("k", "v");
        // Arguments and title pass through the Intent to the hosted fragment and to the title bar,
        // which also shows the back button.
        BaseFragAct.start(host, ArgsFrag.class.getName(), args, "Title");
        BaseFragAct act = startNext(BaseFragAct.class);
        Fragment frag = act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(frag instanceof ArgsFrag);
        assertEquals("v", frag.getArguments().getString("k"));
        assertEquals("Title", ((TextView) act.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.title_back).getVisibility());
        // Rebuilding the activity from the same Intent leaves exactly one fragment, so the
        // restored fragment is not added a second time.
        BaseFragAct turned = Robolectric.buildActivity(BaseFragAct.class, act.getIntent()).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());

        // Without arguments, the fragment's getArguments is null and the title is empty.
        BaseFragAct.start(host, ArgsFrag.class.getName());
        BaseFragAct untitled = startNext(BaseFragAct.class);
        assertNull(untitled.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getArguments());
        assertEquals("", ((TextView) untitled.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void baseActTitleHelpersLoadingDialogAndToast() {
        BaseFragAct.start(host, ArgsFrag.class.getName());
        BaseFragAct act = startNext(BaseFragAct.class);
        final boolean[] clicked = {false};
        // initTitleAll sets the right-hand text and its click listener; initTitleOnly then hides
        // both the back button and that text.
        act.initTitleAll("T", "Edit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        TextView right = act.findViewById(R.id.title_text_right);
        assertEquals("Edit", right.getText().toString());
        right.performClick();
        assertTrue(clicked[0]);
        act.initTitleOnly("Only");
        assertEquals(View.GONE, act.findViewById(R.id.title_back).getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        BaseFrag frag = (BaseFrag) act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Fragment and activity share one loading dialog: a second onLoading shows no new dialog,
        // and the fragment's onLoaded hides the one the fragment opened.
        frag.onLoading();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        act.onLoading();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        frag.onLoaded();
        assertFalse(dialog.isShowing());

        act.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
