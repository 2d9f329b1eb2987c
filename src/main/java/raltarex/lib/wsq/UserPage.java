/*
 * Opens the page for a given user as a TopicList fragment, unless the host app has registered an
 * avatar-click listener; in that case the listener handles the request and this activity is not
 * started. The user entity travels as a serializable intent extra under USER_INFO and becomes the
 * fragment's arguments.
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

/**
 * 每个头像对应一个主页
 */
public class UserPage extends BaseAct {

    private static final String USER_INFO = "USER_INFO";
    private FrameLayout mContentView;

    public static void start(Context context, UserInfoEntity userInfo) {
        Logger.getLogger().d("start() called with: context = [" + context + "], userInfo = [" + userInfo + "]");
        if (WsqConfig.sOnClickAvatarListener != null)
            WsqConfig.sOnClickAvatarListener.onClick(context, userInfo);
        else {
            Intent starter = new Intent(context, UserPage.class);
            starter.putExtra(USER_INFO, userInfo);
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init View
        setContentView(R.layout.wsq_fragment_container);

        //init titlebar
        ((TextView) findViewById(R.id.titlebar_tv_title)).setText("详情");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        initView();
        UserInfoEntity userInfo = (UserInfoEntity) getIntent().getSerializableExtra(USER_INFO);
        // On recreation the system restores the fragment itself, so it is added only on a first
        // start.
        if (savedInstanceState == null) {
            addFragment(TopicList.class.getName(), TopicList.getBundleUserInfo(userInfo));
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);
    }

    /**
     * Builds the fragment by class name, attaches the arguments before the transaction, and adds
     * it to the container. Each call adds another fragment rather than replacing one.
     */
    protected void addFragment(String fragmentName, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        fragment.setArguments(bundle);
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }
}
