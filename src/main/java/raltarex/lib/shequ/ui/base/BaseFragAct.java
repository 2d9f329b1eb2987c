/*
 * Host activity that shows a single fragment, named by class in the launching intent, with
 * optional arguments and title. The static start overloads put these values into the intent.
 * onCreate reads them back, adds the fragment to its own inner frame, and sets the title when one
 * was given.
 */
package raltarex.lib.shequ.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import raltarex.lib.shequ.R;

public class BaseFragAct extends BaseAct {

    /**
     * Hides BaseAct's field of the same name. Here it points to the inner fragment_content frame,
     * which addFragment(String, Bundle) uses, while the inherited addFragment overloads still use
     * base_content.
     */
    FrameLayout mContentView;
    private static final String KEY_FRAGMENT_NAME = "FrAGMENT_NAME";
    private static final String KEY_BUNDLE = "BUNDLE";
    private static final String KEY_TITLE = "TITLE";

    /**
     * Every overload ends up here; an omitted bundle or title is stored as a null extra and read
     * back as null.
     */
    public static void start(Context context, String fragmentName, Bundle bundle, String title) {
        Intent starter = new Intent(context, BaseFragAct.class);
        starter.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        starter.putExtra(KEY_BUNDLE, bundle);
        starter.putExtra(KEY_TITLE, title);

        context.startActivity(starter);
    }

    public static void start(Context context, String fragmentName, Bundle bundle) {
        start(context, fragmentName, bundle, null);
    }

    public static void start(Context context, String fragmentName, String title) {
        start(context, fragmentName, null, title);
    }

    public static void start(Context context, String fragmentName) {
        start(context, fragmentName, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.fragment_container);
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);

        Intent intent = getIntent();

        String fragmentName = intent.getStringExtra(KEY_FRAGMENT_NAME);
        Bundle bundle = intent.getBundleExtra(KEY_BUNDLE);
        String title = intent.getStringExtra(KEY_TITLE);

        // A recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            addFragment(fragmentName, bundle);
        }
        // With a null title the title bar is left in its layout default state.
        if (title != null) {
            initTitle(title);
        }
    }

    protected void addFragment(String fragmentName, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        // Arguments are set before the transaction adds the fragment; a null bundle leaves it with
        // no arguments.
        fragment.setArguments(bundle);
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }
}
