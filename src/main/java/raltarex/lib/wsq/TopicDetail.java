/*
 * Shows one topic with its replies and likes. start() packs the topic into an Intent, and onCreate
 * hands it on to a TopicDetialFragment that it adds to the container. The fragment builds a list
 * header from the topic: author, text, images, like and favorite toggles, and a row of liker
 * avatars. Below the header sits a paged list of replies. Refreshing resets the page counter and
 * loads page 1 of replies and the liker list together, while loadMore fetches the next page and
 * appends it. Commenting, liking and favoriting call Api with the token from LoginInfo, and a
 * posted comment triggers a refresh.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TopicDetail extends BaseAct {

    /**
     * Extra key used both on the Intent built by start() and on the fragment's argument Bundle.
     */
    private static final String KEY_TOPIC = "TOPIC";

    /**
     * Set by initView. Its id is the container that addFragment puts the fragment into, so it must
     * be set before addFragment runs.
     */
    private FrameLayout mContentView;

    /**
     * Topics implements Serializable, which lets it travel on the Intent as an extra and be read
     * back with getSerializableExtra in onCreate.
     */
    public static void start(Context context, TopicInfo.Data.Topics topic) {
        Logger.getLogger().d("start() called with: " + "context = [" + context + "], topic = [" + topic + "]");
        Intent intent = new Intent(context, TopicDetail.class);
        intent.putExtra(KEY_TOPIC, topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsq_fragment_container);
        ((TextView) findViewById(R.id.titlebar_tv_title)).setText("详情");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Must run before addFragment below, because addFragment reads mContentView's id.
        initView();
        // The topic from start() is handed on to the fragment under the same key, and the fragment
        // reads it back in initView. A recreated activity keeps the fragment the system restored.
        TopicInfo.Data.Topics topic = (TopicInfo.Data.Topics) getIntent().getSerializableExtra(KEY_TOPIC);
        Bundle args = new Bundle();
        args.putSerializable(KEY_TOPIC, topic);
        if (savedInstanceState == null) {
            addFragment(TopicDetialFragment.class.getName(), args);
        }
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.fragment_content);
    }

    /**
     * Fragment.instantiate builds the fragment by class name, which needs a public class with a
     * no-argument constructor, as the nested static fragment has. The arguments are attached
     * before the transaction commits so that the fragment's initView can read them.
     */
    protected void addFragment(String className, Bundle args) {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, className);
        fragment.setArguments(args);
        supportFragmentManager.beginTransaction().add(mContentView.getId(), fragment).commit();
    }

    /**
     * Holds the topic, the reply page counter and the header view. The header is built once in
     * initView and stays at the top of the list while the replies below it are replaced or
     * appended.
     */
    public static class TopicDetialFragment extends BaseListFragment<ReplyInfo.Data.Replys> {

        private TopicInfo.Data.Topics mTopic;
        /**
         * Last reply page requested. refresh sets it to 0 and loadMore increments it before each
         * request, so the first request is always page 1.
         */
        private int mPage;
        private EditText mEtInput;
        private TextView mDoComment;
        private View mHeadView;

        @Override
        protected int getLayoutId() {
            return R.layout.wsq_topic_details;
        }

        @Override
        public void initView(View view) {
            // mTopic is read first because every listener below, the header fields and refresh all
            // use it.
            mTopic = (TopicInfo.Data.Topics) getArguments().getSerializable(KEY_TOPIC);
            mEtInput = (EditText) view.findViewById(R.id.et_input);
            mDoComment = (TextView) view.findViewById(R.id.do_comment);
            mDoComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so input of only spaces is never sent. The reply passes the topic
                    // id, the text, the poster's nickname, the topic author's id, the token and
                    // the adapter's current list. On success the box is cleared and the list
                    // refreshed so the new reply shows up; on failure the error is toasted and the
                    // text stays.
                    String cmtText = mEtInput.getText().toString().trim();
                    if (!cmtText.isEmpty()) {
                        Api.reply(mTopic.getId(), cmtText, null,
                                LoginInfo.getLoginInfo(getActivity()).getData().getNickname(),
                                mTopic.getUserInfo().getId(),
                                LoginInfo.getToken(getActivity()),
                                mAdapter.getData(), new CCallBack<BaseEntity>() {
                                    @Override
                                    public void onSuccess(BaseEntity baseEntity) {
                                        mEtInput.setText("");
                                        onRefresh();
                                    }

                                    @Override
                                    public void onFailure(int what, String err) {
                                        UIHelper.toast(getActivity(), err);
                                    }
                                });
                    }
                }
            });
            // Inflated without a parent and filled from mTopic once; it is attached to the list
            // only at the end of initView.
            mHeadView = inflate(R.layout.wsq_topic_details_head, null, false);
            ImageView ivAvatar = (ImageView) mHeadView.findViewById(R.id.iv_avatar);
            TextView tvAuthor = (TextView) mHeadView.findViewById(R.id.tv_author);
            TextView tvGendarAge = (TextView) mHeadView.findViewById(R.id.tv_gendar_age);
            TextView tvDate = (TextView) mHeadView.findViewById(R.id.tv_date);
            TextView tvContent = (TextView) mHeadView.findViewById(R.id.tv_content);
            LinearLayout llImages = (LinearLayout) mHeadView.findViewById(R.id.ll_images);
            TextView tvLike = (TextView) mHeadView.findViewById(R.id.tv_like);
            TextView tvFavorite = (TextView) mHeadView.findViewById(R.id.tv_favorite);
            // Kept in a field because each refresh refills this row with liker avatars.
            mllLikes = (LinearLayout) mHeadView.findViewById(R.id.ll_likes);

            ImgLoader.displayRound(ivAvatar,
                    mTopic.getUserInfo().getAvatar(), R.drawable.wsq_default_avatar);
            // Both the avatar and the author name open the author's page.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPage.start(getActivity(), mTopic.getUserInfo());
                }
            });
            tvAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPage.start(getActivity(), mTopic.getUserInfo());
                }
            });
            tvAuthor.setText(mTopic.getUserInfo().getNickname());
            tvGendarAge.setText(mTopic.getUserInfo().getAge() + "");
            // A gendar of 0 picks the male badge and any other value the female one; bindView
            // applies the same rule to each reply row.
            tvGendarAge.setBackgroundResource(mTopic.getUserInfo().getGendar() == 0
                    ? R.drawable.wsq_nearby_gender_male : R.drawable.wsq_nearby_gender_female);
            tvDate.setText(mTopic.getCreate());
            tvContent.setText(mTopic.getContent());
            // getContent strips the subject and marker, so a topic that holds only a subject
            // yields an empty string and its text view is hidden.
            tvContent.setVisibility(TextUtils.isEmpty(mTopic.getContent()) ? View.GONE : View.VISIBLE);
            tvLike.setText(mTopic.getLikeCount() + "");
            // Both toggles start from the state WsqUtils keeps per numeric topic id, not from
            // anything in the server response.
            tvLike.setActivated(WsqUtils.isLiked(mTopic.getIdInt()));
            tvFavorite.setActivated(WsqUtils.isFavorite(mTopic.getIdInt()));
            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count moves before the flag flips, so it reads the old state. With 5
                    // likes and the view not activated, the count becomes 6 and the view turns
                    // activated. The local record and count change at once, and the Api call gets
                    // a null callback, so its result is never checked.
                    int count = mTopic.getLikeCount();
                    mTopic.setLikeCount(v.isActivated() ? count - 1 : count + 1);
                    v.setActivated(!v.isActivated());
                    ((TextView) v).setText(mTopic.getLikeCount() + "");
                    if (v.isActivated()) {
                        WsqUtils.like(mTopic.getIdInt());
                        Api.like(mTopic.getId(),
                                LoginInfo.getLoginInfo(getActivity()).getData().getNickname(),
                                mTopic.getUserInfo().getId(),
                                LoginInfo.getToken(getActivity()), null);
                    } else {
                        WsqUtils.unlike(mTopic.getIdInt());
                        Api.unlike(mTopic.getId(), LoginInfo.getToken(getActivity()), null);
                    }
                }
            });
            tvFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the like toggle but without a counter. The flag flips first,
                    // then WsqUtils and the server are updated to match the new state, again with
                    // no callback.
                    v.setActivated(!v.isActivated());
                    if (v.isActivated()) {
                        WsqUtils.favorite(mTopic.getIdInt());
                        Api.favorite(mTopic.getId(),
                                LoginInfo.getToken(getActivity()), null);
                    } else {
                        WsqUtils.unFavorite(mTopic.getIdInt());
                        Api.unfavorite(mTopic.getId(),
                                LoginInfo.getToken(getActivity()), null);
                    }
                }
            });
            if (!TextUtils.isEmpty(mTopic.getImages())) {
                // Images are one string separated by ';', so "a.jpg;b.jpg" gives two rows. split
                // drops trailing empty pieces, so a trailing ';' adds no row. Each piece becomes a
                // URL through Api.getImageUrl.
                String[] images = mTopic.getImages().split(";");
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // One LayoutParams instance with a 10-pixel top margin is shared by every image
                // row.
                layoutParams.setMargins(0, 10, 0, 0);
                for (String image : images) {
                    View row = inflate(R.layout.wsq_topic_details_img_item, null, false);
                    row.setLayoutParams(layoutParams);
                    ImageView ivImage = (ImageView) row.findViewById(R.id.iv_image);
                    ImgLoader.display(ivImage, Api.getImageUrl(image));
                    llImages.addView(row);
                }
            }
            // As a header, mHeadView takes the list's first position ahead of the replies.
            mListView.addHeaderView(mHeadView);
        }

        @Override
        protected BaseListAdapter<ReplyInfo.Data.Replys> initAdapter() {
            return new BaseListAdapter<ReplyInfo.Data.Replys>(getActivity()) {
                @Override
                protected int getLayoutRes() {
                    return R.layout.wsq_cmt;
                }

                @Override
                public void bindView(int position, @NonNull View convertView) {
                    final ReplyInfo.Data.Replys item = getItem(position);
                    ImageView ivAvatar = findViewById(convertView, R.id.iv_avatar);
                    TextView tvAuthor = findViewById(convertView, R.id.tv_author);
                    TextView tvGendarAge = findViewById(convertView, R.id.tv_gendar_age);
                    TextView tvDate = findViewById(convertView, R.id.tv_date);
                    TextView tvContent = findViewById(convertView, R.id.tv_content);

                    ImgLoader.displayRound(ivAvatar,
                            item.getUserInfo().getAvatar(), R.drawable.wsq_default_avatar);

                    tvAuthor.setText(item.getUserInfo().getNickname());
                    tvGendarAge.setText(item.getUserInfo().getAge() + "");
                    tvGendarAge.setBackgroundResource(item.getUserInfo().getGendar() == 0
                            ? R.drawable.wsq_nearby_gender_male : R.drawable.wsq_nearby_gender_female);
                    tvDate.setText(item.getCreate());
                    tvContent.setText(item.getContent());

                    ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPage.start(TopicDetialFragment.this.getActivity(), item.getUserInfo());
                        }
                    });
                }
            };
        }

        @Override
        protected void initData() {
            // onRefresh is inherited; the comment callback in initView calls it too after a
            // successful reply.
            onRefresh();
        }

        // ///////////////////////////////////////////////////
        // 加载数据
        // ///////////////////////////////////////////////////

        private LinearLayout mllLikes; // 点赞的 LinearLayout

        @Override
        protected void refresh() {
            // Resetting to 0 makes loadMore request page 1, whose result replaces the adapter data
            // instead of appending to it.
            mPage = 0;
            loadMore();
            // Likers load alongside page 1 of the replies: page 1 with up to 100 entries, and
            // there is no further paging for them.
            Api.viewLikes(mTopic.getId(), 1, 100, new CCallBack<LikeInfo>() {
                @Override
                public void onSuccess(LikeInfo likeInfo) {
                    // The row is cleared before the null checks, so a missing data object or list
                    // leaves it blank instead of showing old avatars. A failure clears it as well.
                    mllLikes.removeAllViews();
                    LikeInfo.Data data = likeInfo.getData();
                    if (data == null) {
                        return;
                    }
                    List<LikeInfo.Data.Likes> likes = data.getLikes();
                    if (likes == null) {
                        return;
                    }
                    for (int i = 0; i < likes.size(); i++) {
                        final LikeInfo.Data.Likes like = likes.get(i);
                        View likeView = inflate(R.layout.wsq_topic_detail_likes_item, null, false);
                        ImageView ivAvatar = (ImageView) likeView.findViewById(R.id.iv_item_avatar);
                        ImgLoader.displayRound(ivAvatar, like.getUserInfo().getAvatar(), R.drawable.wsq_default_avatar);
                        ivAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserPage.start(getActivity(), like.getUserInfo());
                            }
                        });
                        mllLikes.addView(likeView);
                    }
                }

                @Override
                public void onFailure(int what, String msg) {
                    mllLikes.removeAllViews();
                }
            });
        }

        @Override
        protected void loadMore() {
            mPage++;
            Api.viewReplies(mTopic.getId(), mPage, new CCallBack<ReplyInfo>() {
                @Override
                public void onSuccess(ReplyInfo replyInfo) {
                    // mPage is read when the response arrives. Page 1 replaces the list and any
                    // later page appends to it.
                    List<ReplyInfo.Data.Replys> replys = replyInfo.getData().getReplys();
                    if (mPage == 1) {
                        mAdapter.setData(replys);
                    } else {
                        mAdapter.addAll(replys);
                    }
                    // The page is treated as full at exactly Api.PAGE_SIZE replies. A shorter page
                    // ends paging, and so does a failure below.
                    onLoadFinishHasMore(replys.size() == Api.PAGE_SIZE);
                }

                @Override
                public void onFailure(int what, String err) {
                    UIHelper.toast(getActivity(), err);
                    // A failure shows the message and stops paging until the next refresh.
                    onLoadFinishNoMore();
                }
            });
        }

        /**
         * Row clicks do nothing here; navigation goes through the avatar listener in bindView and
         * the header's own listeners.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ignore !!
        }
    }
}
