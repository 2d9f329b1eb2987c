/*
 * Hosts a UserMainFragment in the fragment_content container under a titlebar, and forwards each
 * resume to that fragment so it redraws the profile.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UserMain extends BaseAct {


    private UserMainFragment mFragment;
    private FrameLayout mContentView;

    public static void start(Context context) {
        Intent starter = new Intent(context, UserMain.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init View
        setContentView(R.layout.wsq_fragment_container);

        //init titlebar
        ((TextView) findViewById(R.id.titlebar_tv_title)).setText("我的");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initView();
        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity keeps the fragment the system restored.
        mFragment = (UserMainFragment) fm.findFragmentById(mContentView.getId());
        // A new fragment is added only when none was found; adding unconditionally would stack a
        // second copy over the restored one.
        if (mFragment == null) {
            mFragment = new UserMainFragment();
            fm.beginTransaction().add(mContentView.getId(), mFragment).commit();
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);
    }

    @Override
    protected void onResume() {
        // The fragment is told before super.onResume, so returning from the profile editor or the
        // login screen refreshes the shown name, avatar and gender.
        if (mFragment != null) {
            mFragment.onActivityResume();
        }
        super.onResume();
    }
}
