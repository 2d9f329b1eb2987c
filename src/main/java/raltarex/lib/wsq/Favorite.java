/*
 * Shows the user's favorites: a title bar whose close button finishes the activity, over a frame
 * that hosts one TopicList built from TopicList.getBundleFavorite(). start() opens it from any
 * Context.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Favorite extends BaseAct {

    private FrameLayout mContentView;

    public static void start(Context context) {
        Intent starter = new Intent(context, Favorite.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsq_fragment_container);
        TextView title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("我的收藏");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before addFragment, which reads mContentView's id as the container for the
        // transaction.
        initView();
        // Adding only on a fresh start matters: after recreation the FragmentManager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(TopicList.class.getName(), TopicList.getBundleFavorite());
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);
    }

    protected void addFragment(String fragmentName, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        // Fragment.instantiate builds the class by name through its no-argument constructor; the
        // arguments are set before commit, so the fragment can read them in its lifecycle
        // callbacks.
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        fragment.setArguments(args);
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }

}
