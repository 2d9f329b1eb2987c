/*
 * Interaction-message screen. It shows a titled container with a close button and hosts
 * MsgFragment. That fragment builds a ViewPager with two TopicList tabs, one for new replies and
 * one for new likes, each with its own argument bundle. A SmartTabLayout shows the tab titles and
 * is kept in step with the pager.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class Msg extends BaseAct {

    private FrameLayout mContentView;

    public static void start(Context context) {
        Intent starter = new Intent(context, Msg.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsq_fragment_container);
        TextView title = (TextView) findViewById(R.id.titlebar_tv_title);
        title.setText("互动消息");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        // The fragment is added only on a first start; after recreation the FragmentManager
        // restores it.
        if (savedInstanceState == null) {
            addFragment(MsgFragment.class.getName(), TopicList.getBundleLiked());
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);
    }

    protected void addFragment(String fragmentName, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        fragment.setArguments(args);
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }

    /**
     * Static and public, so the framework can recreate it by class name through its no-argument
     * constructor.
     */
    public static class MsgFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.wsq_msg_main, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The child fragment manager makes the tab fragments belong to this fragment, so they
            // are restored and destroyed along with it.
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                    .add("新回复", TopicList.class, TopicList.getBundleMsgReply())
                    .add("新点赞", TopicList.class, TopicList.getBundleMsgLiked())
                    .create());

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            // With only two pages, a limit of 2 keeps both alive, so switching tabs does not
            // rebuild either list.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(adapter);

            SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
            // The tab strip builds its tabs from the pager's adapter, so the adapter must be set
            // before this call.
            viewPagerTab.setViewPager(viewPager);
        }
    }

}
