/*
 * Shows users taken from the newest topics, one row per distinct user id, each row with an avatar,
 * nickname, age and a gender background. initData calls onRefresh, and refresh and loadMore both
 * send the same single Api.listActiveUsers request. The answer comes back through mCCallBack to
 * one of the two handle overloads, and the success overload replaces the adapter's whole data.
 * Loading always ends with no further pages. Tapping a row opens that user's page when login info
 * exists, and the login screen otherwise.
 */
package raltarex.lib.wsq;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import raltarex.lib.shequ.utils.UIHelper;

import java.util.List;

public class ActiveUsers extends BaseListFragment<TopicInfo.Data.Topics> {


    /**
     * This must stay an anonymous subclass with the concrete type TopicInfo, because Api.post
     * reads this type argument to parse the reply; a generic or raw callback would break parsing.
     */
    private CCallBack<TopicInfo> mCCallBack = new CCallBack<TopicInfo>() {
        @Override
        public void onSuccess(TopicInfo topicInfo) {
            handle(topicInfo);
        }

        @Override
        public void onFailure(int code, String msg) {
            handle(code, msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.wsq_list_users;
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BaseListAdapter<TopicInfo.Data.Topics> initAdapter() {
        return new BaseListAdapter<TopicInfo.Data.Topics>(getActivity()) {
            @Override
            protected int getLayoutRes() {
                return R.layout.wsq_user_item;
            }

            @Override
            public void bindView(int position, @NonNull View convertView) {
                ImageView ivAvatar = findViewById(convertView, R.id.iv_avatar);
                TextView tvAuthor = findViewById(convertView, R.id.tv_author);
                TextView tvGendarAge = findViewById(convertView, R.id.tv_gendar_age);
                TextView view = findViewById(convertView, R.id.tv_active_time);
                TopicInfo.Data.Topics item = getItem(position);
                ImgLoader.displayRound(ivAvatar, item.getUserInfo().getAvatar(), R.drawable.wsq_default_avatar);
                tvAuthor.setText(item.getUserInfo().getNickname());
                // Prefixing "" turns the int age into text; a bare int passed to setText would be
                // read as a string resource id.
                tvGendarAge.setText("" + item.getUserInfo().getAge());
                // A gendar of 0 gets the male background; every other value gets the female one.
                tvGendarAge.setBackgroundResource(item.getUserInfo().getGendar() == 0 ? R.drawable.wsq_nearby_gender_male : R.drawable.wsq_nearby_gender_female);

                // Taps on the avatar and the name open the user page directly, without the login
                // check that onItemClick applies.
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPage.start(ActiveUsers.this.getActivity(), item.getUserInfo());
                    }
                });

                tvAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPage.start(ActiveUsers.this.getActivity(), item.getUserInfo());
                    }
                });
            }
        };
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    protected void refresh() {
        // Refresh and load-more send the same request, which always asks for page 1, and handle
        // replaces the rows instead of appending to them.
        loadMore();
    }

    @Override
    protected void loadMore() {
        Api.listActiveUsers(mCCallBack);
    }

    /**
     * Removes, in place, each topic whose author id already appeared earlier, keeping the first
     * one and the original order. After a removal, i steps back so that the element that slid into
     * slot i is also checked: ids [u1, u2, u1, u3] lose index 2 and become [u1, u2, u3]. The cost
     * is quadratic, bounded by the 100 topics that listActiveUsers asks for.
     */
    private void handle(TopicInfo topicInfo) {
        List<TopicInfo.Data.Topics> topics = topicInfo.getData().getTopics();
        for (int i = 0; i < topics.size(); i++) {
            TopicInfo.Data.Topics topic = topics.get(i);
            for (int j = 0; j < i; j++) {
                TopicInfo.Data.Topics earlier = topics.get(j);
                if (earlier.getUserInfo().getId().equals(topic.getUserInfo().getId())) {
                    topics.remove(i);
                    i--;
                    break;
                }
            }
        }
        mAdapter.setData(topics);
        // There are never more pages, because every response already holds the full list.
        onLoadFinishNoMore();
    }

    /**
     * Shows the error text (the server's msg, or Api's fixed -999 message) and ends loading,
     * leaving any rows already shown in place.
     */
    private void handle(int code, String msg) {
        UIHelper.toast(getActivity(), msg);
        onLoadFinishNoMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without stored login info, this opens login instead of the user page.
        if (LoginInfo.getLoginInfo(getActivity()) == null) {
            LoginRegister.start(getActivity());
        } else {
            UserPage.start(getActivity(), getItem(position).getUserInfo());
        }
    }
}
