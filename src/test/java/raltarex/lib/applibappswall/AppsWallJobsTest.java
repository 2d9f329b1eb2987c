/*
 * Robolectric tests for the apps wall against the Python stub server. Each test re-points the
 * static AppsWallUtils.URL first, since the second test moves it to a path with no list. The first
 * test checks the fragment's rows and what a tap starts; the second checks that the load listener
 * runs once on success and not at all on failure.
 */
package raltarex.lib.applibappswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raltarex.StubServer;
import raltarex.lib.shequ.ui.base.BaseFragAct;

@RunWith(RobolectricTestRunner.class)
public class AppsWallJobsTest {

    private Activity host;

    @Before
    public void pointAtTheServer() throws Exception {
        AppsWallUtils.URL = StubServer.base() + "/appswall/apps";
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fragmentShowsTheAppsAndATapLaunchesOrDownloads() throws Exception {
        // Registering a launcher activity for this package makes the device appear to have the
        // app, so tapping its row launches it instead of downloading.
        ComponentName card = new ComponentName("com.example.card.lite", "com.example.card.lite.Main");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(card);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(card, launcher);

        BaseFragAct.start(host, AppsWallFragment.class.getName());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseFragAct act = Robolectric.buildActivity(BaseFragAct.class, intent).setup().get();
        final ListView wall = (ListView) act.getSupportFragmentManager()
                .findFragmentById(raltarex.lib.shequ.R.id.fragment_content).getView();
        // The answer reaches the main looper from OkHttp's threads, so await keeps idling the
        // looper until the adapter is set.
        StubServer.await(() -> wall.getAdapter() != null);
        assertEquals(3, wall.getAdapter().getCount());
        View row = wall.getAdapter().getView(1, null, wall);
        assertEquals("节日贺卡", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("做一张贺卡送朋友", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        assertEquals("5.1M", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        wall.performItemClick(row, 1, 1);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.card.lite", launched.getComponent().getPackageName());
        // Row 2's app is not installed, so the tap opens its download link with ACTION_VIEW.
        wall.performItemClick(null, 2, 2);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://apps.example/nature.apk", download.getDataString());
    }

    @Test
    public void listenerIsToldOnceLoadedAndNotWhenTheServerFails() throws Exception {
        final int[] finished = {0};
        AppsWallInScrollView wall = new AppsWallInScrollView(host);
        wall.init(() -> finished[0]++);
        StubServer.await(() -> finished[0] == 1);
        assertEquals(3, wall.getAdapter().getCount());

        AppsWallUtils.URL = StubServer.base() + "/nothing";
        AppsWall failed = new AppsWall(host);
        failed.init(() -> finished[0]++);
        // Nothing should happen here, so there is no condition to await; the test waits a fixed
        // time, runs pending main-looper work, then checks that the adapter stayed null and the
        // count stayed 1.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(failed.getAdapter());
        assertEquals(1, finished[0]);
    }
}
