/*
 * Robolectric tests for the list base class and for manifest meta-data lookup. NumberList counts
 * the refresh and loadMore calls the base class makes. The first test drives it by hand through a
 * refresh, the end of a page, another page and no more pages, checking the state field, the swipe
 * layout and the counts at each step. The second test reads four meta-data values and tries one
 * lookup against an unknown package.
 */
package raltarex.app.astrology.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import raltarex.app.astrology.R;
import raltarex.app.tencentdt.MetaHelper;
import raltarex.lib.shequ.ui.base.BaseFragAct;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** A host app's list: counts the loads the base class asks for. */
    public static class NumberList extends BaseListFragment<String> {
        int refreshes;
        int loads;

        @Override
        protected BaseListAdapter<String> initAdapter() {
            return new BaseListAdapter<String>() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView tv = new TextView(parent.getContext());
                    tv.setText(getItem(position));
                    return tv;
                }
            };
        }

        @Override
        protected void refresh() {
            refreshes++;
        }

        @Override
        protected void loadMore() {
            loads++;
        }

        @Override
        protected void initData() {
            // Starting a refresh from initData is what makes refreshes read 1 once the activity is
            // set up.
            onRefresh();
        }

        @Override
        public void initView(View view) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Test
    public void listRefreshesOnceThenPagesAtTheEndUntilNoMore() {
        // Under Robolectric, start only records the Intent; it is fetched here and used to build
        // the hosting activity.
        BaseFragAct.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), NumberList.class.getName());
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseFragAct act = Robolectric.buildActivity(BaseFragAct.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        NumberList list = (NumberList) act.getSupportFragmentManager().findFragmentById(R.id.fragment_content);

        assertEquals(1, list.refreshes);
        assertEquals(BaseListFragment.STATE_REFRESH, list.mState);
        assertTrue(list.mSwipeRefreshLayout.isRefreshing());
        // A second onRefresh while already refreshing must not call refresh again, and an idle
        // scroll at that point must not load more.
        list.onRefresh();
        assertEquals(1, list.refreshes);
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, list.loads);

        list.mAdapter.mData.addAll(Arrays.asList("a", "b"));
        list.notifyDataSetChanged();
        // Ending a page with more to come returns the state to STATE_NONE and re-enables swipe
        // refresh.
        list.onLoadFinishHasMore();
        ShadowLooper.idleMainLooper();
        assertEquals(BaseListFragment.STATE_NONE, list.mState);
        assertTrue(list.mSwipeRefreshLayout.isEnabled());
        // Without a measure and layout the list has no visible rows to judge the end by; at 800
        // pixels tall both rows fit, so the last item is on screen.
        list.mListView.measure(0, 0);
        list.mListView.layout(0, 0, 480, 800);
        // Only an idle scroll at the end loads; a fling leaves loads at 0.
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertEquals(0, list.loads);
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, list.loads);
        assertEquals(BaseListFragment.STATE_LOADMORE, list.mState);

        list.mAdapter.mData.add("c");
        // After no more, the three rows stay in the adapter, and an idle scroll at the end no
        // longer loads.
        list.onLoadFinishNoMore();
        assertEquals(BaseListFragment.STATE_NOMORE, list.mState);
        assertEquals(3, list.mListView.getAdapter().getCount());
        list.onScrollStateChanged(list.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, list.loads);

        list.onRefresh();
        assertEquals(2, list.refreshes);
    }

    @Test
    public void metaHelperReadsTheManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("YOUR_TENCENTDT_APP_ID", MetaHelper.getDTAppId(app));
        assertEquals("YOUR_DT_KP_POSITION_ID", MetaHelper.getDTKp(app));
        assertEquals("YOUR_LAUNCHER_ACTION", MetaHelper.getLauncherAction(app));
        assertEquals("YOUR_LAUNCHER_CATEGORY", MetaHelper.getLauncherCategory(app));
        // A context claiming an unknown package makes the lookup fail, and getDTAppId answers null
        // rather than throwing.
        assertNull(MetaHelper.getDTAppId(new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        }));
    }
}
