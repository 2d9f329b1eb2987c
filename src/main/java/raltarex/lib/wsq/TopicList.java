/*
 * Shows a paged list of topics from one of several sources, chosen by a type code that the static
 * factories store in the arguments Bundle. initView reads the Bundle into fields and sets up the
 * title bar, buttons and an optional user header; initData wires the like and favorite handlers in
 * rows and then calls onRefresh. refresh sets mPage to 0, and loadMore increments it and asks Api
 * for that page by type. mCCallBack passes the reply to handle, which replaces or extends the
 * adapter data and reports whether more pages may follow. mType and mPage are the state shared by
 * the request side and the reply side.
 */
package raltarex.lib.wsq;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import raltarex.lib.wsq.TopicInfo.Data.Topics;

/**
 * BaseListFragment over Topics that supplies the layout, the row binding and a data source for
 * each type.
 */
public class TopicList extends BaseListFragment<Topics> {

    /**
     * Type codes stored under KEY_TYPE; loadMore and handle switch on them, so they only need to
     * be distinct from one another.
     */
    private static final int FAVORITE = 151;
    private static final int MY_TOPICS = 440;
    private static final int LIKED = 264;
    private static final int REPLY = 618;

    /**
     * Message-list types, which loadMore requests without a page number.
     */
    private static final int MSG_REPLY = 301;
    private static final int MSG_LIKED = 617;

    /**
     * Default when the Bundle has no KEY_TYPE, and the only type that keeps the title bar and the
     * create button.
     */
    private static final int ALL = 873;

    /**
     * Lists one user's topics and adds a profile header row, which onItemClick has to offset.
     */
    private static final int USER_INFO = 105;

    /**
     * Like the other type factories below, this stores only a type code, so initView reads every
     * display option back as false or null.
     */
    static Bundle getBundleFavorite() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, FAVORITE);
        return bundle;
    }

    static Bundle getBundleMyTopics() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, MY_TOPICS);
        return bundle;
    }

    static Bundle getBundleLiked() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, LIKED);
        return bundle;
    }

    static Bundle getBundleMyReplyes() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, REPLY);
        return bundle;
    }

    static Bundle getBundleMsgLiked() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, MSG_LIKED);
        return bundle;
    }

    static Bundle getBundleMsgReply() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, MSG_REPLY);
        return bundle;
    }

    /**
     * Also stores the user so that initView can build the header and loadMore can query by that
     * user's id.
     */
    static Bundle getBundleUserInfo(UserInfoEntity userInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, USER_INFO);
        bundle.putSerializable(KEY_USER_INFO, userInfoEntity);
        return bundle;
    }

    /**
     * Keys shared by the factories and initView; if one side changes without the other, initView
     * silently reads defaults.
     */
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_USER_INFO = "USER_INFO";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_SHOW_TITLE = "SHOW_TITLE";
    private static final String KEY_SHOW_USER_ENTRY_IN_TITLE = "SHOW_USER_ENTRY_IN_TITLE";
    private static final String KEY_SHOW_BACK_IN_TITLE = "SHOW_BACK_IN_TITLE";
    private static final String KEY_HINT_SUBJECT = "HINT_SUBJECT";
    private static final String KEY_SHOW_CREATE_BTN = "SHOW_CREATE_BTN";
    private static final String KEY_CREATE_WITH_SUBJECT = "CREATE_WITH_SUBJECT";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_SHOW_SUBJECT = "SHOW_SUBJECT";

    /**
     * Last page number requested; it starts at 0, so the first loadMore asks for page 1.
     */
    private int mPage = 0;
    /** FAVORITE / MY_TOPICS /LIKE */
    private int mType = ALL;
    /**
     * Set only for USER_INFO, otherwise null.
     */
    private UserInfoEntity mUserInfoEntity;
    /**
     * Options from getBundle. Most take effect only when mType is ALL, but bindView checks
     * mShowSubject for every type, and loadMore also sends mHintSubject for USER_INFO.
     */
    String mTitle;
    boolean mShowTitle;
    boolean mShowUserEntryInTitle;
    boolean mShowBackInTitle;
    String mHintSubject;
    boolean mShowCreateBtn;
    boolean mCreateWithSubject;
    String mUserId;
    boolean mShowSubject;

    /**
     * New-message badge in the title bar, updated by mTimer.
     */
    private View mViewNotity;

    // 获取全部topic
    public static Bundle getBundle(
            String title,
            boolean showTitle,
            boolean showUserEntryInTitle,
            boolean showBackInTitle,
            String hintSubject,
            boolean showCreateBtn,
            boolean createWithSubject,
            String userId,
            boolean showSubject
    ) {
        // Stores no KEY_TYPE, so initView falls back to ALL.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_SHOW_TITLE, showTitle);
        bundle.putBoolean(KEY_SHOW_USER_ENTRY_IN_TITLE, showUserEntryInTitle);
        bundle.putBoolean(KEY_SHOW_BACK_IN_TITLE, showBackInTitle);
        bundle.putString(KEY_HINT_SUBJECT, hintSubject);
        bundle.putBoolean(KEY_SHOW_CREATE_BTN, showCreateBtn);
        bundle.putBoolean(KEY_CREATE_WITH_SUBJECT, createWithSubject);
        bundle.putString(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_SHOW_SUBJECT, showSubject);
        return bundle;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.wsq_topic_list;
    }

    @Override
    public void initView(View v) {
        mViewNotity = v.findViewById(R.id.view_notity_new);
        // Arguments must have been set from one of the factories before the view is built.
        Bundle bundle =  getArguments();
        mType = bundle.getInt(KEY_TYPE, ALL);
        mUserInfoEntity = (UserInfoEntity) bundle.getSerializable(KEY_USER_INFO);

        // 支持配置项
        mTitle = bundle.getString(KEY_TITLE);
        mShowTitle = bundle.getBoolean(KEY_SHOW_TITLE);
        mShowUserEntryInTitle = bundle.getBoolean(KEY_SHOW_USER_ENTRY_IN_TITLE);
        mShowBackInTitle = bundle.getBoolean(KEY_SHOW_BACK_IN_TITLE);
        mHintSubject = bundle.getString(KEY_HINT_SUBJECT);
        mShowCreateBtn = bundle.getBoolean(KEY_SHOW_CREATE_BTN);
        mCreateWithSubject = bundle.getBoolean(KEY_CREATE_WITH_SUBJECT);
        mUserId = bundle.getString(KEY_USER_ID);
        mShowSubject = bundle.getBoolean(KEY_SHOW_SUBJECT);

        // Every type other than ALL hides the title bar and the create button, whatever the
        // display options say.
        if (mType != ALL) {
            v.findViewById(R.id.do_new_post).setVisibility(View.GONE);
            v.findViewById(R.id.rl_titlebar).setVisibility(View.GONE);
        } else {
            if (!mShowTitle) {
                v.findViewById(R.id.rl_titlebar).setVisibility(View.GONE);
            }
            if (mShowUserEntryInTitle) {
                // The badge is polled only while the user entry is shown; onDestroy cancels the
                // timer in either case.
                mTimer.start();
            } else {
                // INVISIBLE keeps the space these views take in the title bar, where GONE would
                // free it.
                v.findViewById(R.id.go_user_main).setVisibility(View.INVISIBLE);
                mViewNotity.setVisibility(View.INVISIBLE);
            }
            if (!mShowCreateBtn) {
                v.findViewById(R.id.do_new_post).setVisibility(View.GONE);
            }
            if (mShowBackInTitle) {
                v.findViewById(R.id.titlebar_do_finish).setVisibility(View.VISIBLE);
                v.findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            }
        }

        // 发新贴子
        v.findViewById(R.id.do_new_post).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Posting needs a login; without one the login screen opens instead.
                if(LoginInfo.getLoginInfo(getActivity()) == null) {
                    LoginRegister.start(getActivity());
                } else {
                    // With mCreateWithSubject set, mHintSubject is passed on to the post screen.
                    if (mCreateWithSubject) {
                        PostTopic.start(getActivity(), mHintSubject, true);
                    } else {
                        PostTopic.start(getActivity());
                    }
                }

            }
        });

        // 进入个人主页看所的回复
        v.findViewById(R.id.go_user_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginInfo.getLoginInfo(getActivity()) == null) {
                    LoginRegister.start(getActivity());
                } else {
                    UserMain.start(getActivity());
                }
            }
        });
        ((TextView) v.findViewById(R.id.tv_title)).setText(mTitle);
        // The header takes list position 0 and moves every topic down by one, which onItemClick
        // reverses.
        if (mType == USER_INFO && mUserInfoEntity != null) {
            View head = inflate(R.layout.wsq_user_page_head, null, false);
            ImageView  ivBigAvatar = (ImageView) head.findViewById(R.id.iv_big_avatar);
            ImageView ivAvatar = (ImageView) head.findViewById(R.id.iv_avatar);
            ImageView ivGendar = (ImageView) head.findViewById(R.id.lv_gendar);
            TextView tvNickname = (TextView) head.findViewById(R.id.tv_nickname);
            ImgLoader.displayRound(ivAvatar, mUserInfoEntity.getAvatar(), R.drawable.wsq_default_avatar);
            ImgLoader.display(ivBigAvatar, mUserInfoEntity.getAvatar());
            tvNickname.setText(mUserInfoEntity.getNickname());
            // Gender 0 shows the male icon and any other value the female one.
            ivGendar.setImageResource(mUserInfoEntity.getGendar() == 0 ? R.drawable.wsq_male :R.drawable.wsq_female );
            mListView.addHeaderView(head);
        }

        // 新用户填写个人信息做标记
        if (LoginInfo.isLogined(getActivity())) {
            // A logged-in user with no nickname or no avatar is sent to the profile form each time
            // this view is built.
            LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
            if (loginInfo.getData() != null) {
                if (loginInfo.getData().getNickname() == null
                        || loginInfo.getData().getNickname().isEmpty()
                        || loginInfo.getData().getAvatar() == null
                        || loginInfo.getData().getAvatar().isEmpty()) {
                    UserInfo.start(getActivity());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer, which would otherwise keep ticking after the fragment is gone.
        mTimer.cancel();
        super.onDestroy();
    }

    /**
     * With Long.MAX_VALUE as its length, this ticks every 2000 ms until it is cancelled, and in
     * practice onFinish is never reached.
     */
    CountDownTimer mTimer =  new CountDownTimer(Long.MAX_VALUE, 2000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Copies Configs.hasMsg into the badge, using INVISIBLE so that the title bar layout
            // does not move.
            if (mViewNotity != null) {
                mViewNotity.setVisibility(Configs.hasMsg() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected BaseListAdapter<Topics> initAdapter() {
        return new BaseListAdapter<Topics>(getActivity()) {
            @Override
            protected int getLayoutRes() {
                return R.layout.wsq_topic_item;
            }

            // Rows are recycled, so each branch below sets the visibility of the views it relies
            // on.
            @Override
            public void bindView(int position, @NonNull View convertView) {
                ImageView iv_avatar = findViewById(convertView, R.id.iv_avatar);
                TextView tv_author = findViewById(convertView, R.id.tv_author);
                TextView tv_gendar_age = findViewById(convertView, R.id.tv_gendar_age);
                TextView tv_content = findViewById(convertView, R.id.tv_content);
                LinearLayout layout_iv_3 = findViewById(convertView, R.id.layout_iv_3);
                ImageView iv_l3_0 = findViewById(convertView, R.id.iv_l3_0);
                ImageView iv_l3_1 = findViewById(convertView, R.id.iv_l3_1);
                SquareLayout sl_3 = findViewById(convertView, R.id.sl_3);
                ImageView iv_l3_3 = findViewById(convertView, R.id.iv_l3_3);
                TextView tv_left_img_count = findViewById(convertView, R.id.tv_left_img_count);
                ImageView iv_l1_0 = findViewById(convertView, R.id.iv_l1_0);
                TextView tv_like = findViewById(convertView, R.id.tv_like);
                TextView tv_favorite = findViewById(convertView, R.id.tv_favorite);
                TextView tv_reply_count = findViewById(convertView, R.id.tv_reply_count);
                TextView tv_tag = findViewById(convertView, R.id.tv_tag);

                final Topics item = getItem(position);
                ImgLoader.displayRound(iv_avatar, item.getUserInfo().getAvatar(), R.drawable.wsq_default_avatar);
                tv_author.setText(item.getUserInfo().getNickname());
                // Adding an empty string passes text, so setText does not treat the age as a
                // resource id.
                tv_gendar_age.setText(item.getUserInfo().getAge() + "");
                tv_gendar_age.setBackgroundResource(item.getUserInfo().getGendar() == 0 ? R.drawable.wsq_nearby_gender_male : R.drawable.wsq_nearby_gender_female);
                tv_content.setText(item.getContent());
                tv_content.setVisibility(!TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);
                tv_like.setText(item.getLikeCount() + "");
                tv_reply_count.setText(item.getReplyCount() + "");
                // The liked and favorite highlights come from the local WsqUtils store, keyed by
                // topic id, not from the item.
                tv_like.setActivated(WsqUtils.isLiked(item.getIdInt()));
                tv_favorite.setActivated(WsqUtils.isFavorite(item.getIdInt()));
                // The subject tag shows only when mShowSubject is on and the subject is not empty.
                if (mShowSubject && !TextUtils.isEmpty(item.getSubject())) {
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(item.getSubject());
                } else {
                    tv_tag.setVisibility(View.GONE);
                }

                // Tapping the avatar or the author name opens that author's page.
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPage.start(getActivity(), item.getUserInfo());
                    }
                });

                tv_author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPage.start(getActivity(), item.getUserInfo());
                    }
                });

                // Images is one string of names separated by ';'. For example "a;b;c;d;e" splits
                // into 5 parts, so the last branch shows the first three and "+2".
                if(item.getImages() != null && item.getImages().length() != 0) {
                    String[] images = item.getImages().split(";");
                    // A single image uses the large view and hides the three-cell row.
                    if (images.length == 1) {
                        layout_iv_3.setVisibility(View.GONE);
                        iv_l1_0.setVisibility(View.VISIBLE);
                        ImgLoader.display(iv_l1_0, Api.getImageUrl(images[0]));
                    } else  if (images.length == 2) {
                        layout_iv_3.setVisibility(View.VISIBLE);
                        iv_l1_0.setVisibility(View.GONE);
                        // INVISIBLE keeps the third cell's space in the row while leaving it
                        // empty.
                        sl_3.setVisibility(View.INVISIBLE);
                        ImgLoader.display(iv_l3_0, Api.getImageUrl(images[0]));
                        ImgLoader.display(iv_l3_1, Api.getImageUrl(images[1]));
                    } else  if (images.length == 3) {
                        layout_iv_3.setVisibility(View.VISIBLE);
                        iv_l1_0.setVisibility(View.GONE);
                        sl_3.setVisibility(View.VISIBLE);
                        tv_left_img_count.setVisibility(View.GONE);
                        ImgLoader.display(iv_l3_0, Api.getImageUrl(images[0]));
                        ImgLoader.display(iv_l3_1, Api.getImageUrl(images[1]));
                        ImgLoader.display(iv_l3_3, Api.getImageUrl(images[2]));
                    } else {
                        layout_iv_3.setVisibility(View.VISIBLE);
                        iv_l1_0.setVisibility(View.GONE);
                        sl_3.setVisibility(View.VISIBLE);
                        tv_left_img_count.setVisibility(View.VISIBLE);
                        // Number of images not shown: the length minus the three cells.
                        int leftCount = images.length - 3;
                        tv_left_img_count.setText("+" + leftCount);
                        ImgLoader.display(iv_l3_0, Api.getImageUrl(images[0]));
                        ImgLoader.display(iv_l3_1, Api.getImageUrl(images[1]));
                        ImgLoader.display(iv_l3_3, Api.getImageUrl(images[2]));
                    }
                } else {
                    // With no images, both image areas are hidden.
                    layout_iv_3.setVisibility(View.GONE);
                    iv_l1_0.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Registers the click handlers for views inside rows, may start push setup, then starts the
     * first load.
     */
    @Override
    protected void initData() {

        // 点赞事件
        mAdapter.setOnInsideClickListener(R.id.tv_like, new BaseListAdapter.OnInsideClickListener() {
            @Override
            public void onClick(View parentV, View v, int position, Object values) {
                if(LoginInfo.getLoginInfo(getActivity()) == null) {
                    LoginRegister.start(getActivity());
                } else {
                    final Topics item = getItem(position);
                    int count = item.getLikeCount();
                    // The count changes before the flag flips, since an active view means the user
                    // is taking back a like. For example 5 likes with the view active gives 4, and
                    // inactive gives 6. The change is made only on this item.
                    item.setLikeCount(v.isActivated() ? --count : ++count);
                    v.setActivated(!v.isActivated());
                    // Redraws the rows so the new count shows.
                    notifyDataSetChanged();
                    if (v.isActivated()) {
                        WsqUtils.like(item.getIdInt());
                        // Api.like also sends the current user's nickname and the author's id; a
                        // null callback means no reply is awaited, so the local change stands
                        // whatever the server does.
                        Api.like(item.getId(), LoginInfo.getLoginInfo(getActivity()).getData().getNickname(), item.getUserInfo().getId(), LoginInfo.getToken(getActivity()), null);
                    } else {
                        WsqUtils.unlike(item.getIdInt());
                        Api.unlike(item.getId(), LoginInfo.getToken(getActivity()), null);
                    }
                }
            }
        });

        // 收藏事件
        mAdapter.setOnInsideClickListener(R.id.tv_favorite, new BaseListAdapter.OnInsideClickListener() {
            @Override
            public void onClick(View parentV, View v, int position, Object values) {
                if(LoginInfo.getLoginInfo(getActivity()) == null) {
                    LoginRegister.start(getActivity());
                } else {
                    final Topics item = getItem(position);
                    // Favorites keep no count, so only the flag and the local store change.
                    v.setActivated(!v.isActivated());
                    notifyDataSetChanged();
                    if (v.isActivated()) {
                        WsqUtils.favorite(item.getIdInt());
                        Api.favorite(item.getId(), LoginInfo.getToken(getActivity()), null);
                    } else {
                        WsqUtils.unFavorite(item.getIdInt());
                        Api.unfavorite(item.getId(), LoginInfo.getToken(getActivity()), null);
                    }
                }
            }
        });

        // 初始化信鸽
        if (mType == ALL && LoginInfo.isLogined(getActivity()) && WsqConfig.sXingeEnable) {
            // Runs only for the main list, for a logged-in user, with the feature turned on in
            // WsqConfig.
            WsqUtils.initXinge(getActivity().getApplicationContext());
        }

        // Starts the first load only after the handlers are in place.
        onRefresh();
    }

    @Override
    protected void refresh() {
        // Set back to 0 so that loadMore's increment asks for page 1, which handle treats as
        // replacing the list.
        mPage = 0;
        loadMore();
    }

    @Override
    protected void loadMore() {
        // Incremented for every type, though the message types send no page number.
        ++mPage;
        switch (mType) {
            case FAVORITE:
                Api.viewFavorites(mPage, LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case MY_TOPICS:
                Api.viewMyTopics(mPage, LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case LIKED:
                Api.viewMyLikes(mPage, LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case REPLY:
                Api.viewMyReplys(mPage, LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case MSG_LIKED:
                Api.viewMsgLiked(LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case MSG_REPLY:
                Api.viewMsgReplied(LoginInfo.getToken(getActivity()), mCCallBack);
                break;
            case USER_INFO:
                // Same endpoint as ALL, but filtered by the header user's id instead of mUserId.
                Api.listTopic(mPage, mUserInfoEntity.getId(), mHintSubject, mCCallBack);
                break;
            case ALL:
            default:
                // Any type code not listed falls through to the full list.
                Api.listTopic(mPage, mUserId, mHintSubject, mCCallBack);
                break;
        }
    }

    /**
     * One callback serves every request type and hands the reply to one of the two handle
     * overloads.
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

    private void handle(TopicInfo topicInfo) {
        // An answer without a topics list counts as an empty page.
        List<Topics> topicsList = topicInfo.getData().getTopics() == null ? new ArrayList<Topics>() : topicInfo.getData().getTopics();
        // These lists come from the server, so their ids are written to the local store to keep
        // row highlights in step.
        if (mType == LIKED) {
            for(Topics topics : topicsList) {
                WsqUtils.like(topics.getIdInt());
            }
        } else if (mType == FAVORITE) {
            for(Topics topics : topicsList) {
                WsqUtils.favorite(topics.getIdInt());
            }
        } else if (mType == MSG_LIKED) {
            // A non-empty reply for a message list is cached; an empty one is replaced by the last
            // cached reply, if there is one.
            if (topicInfo.getData().getTopics() != null && topicInfo.getData().getTopics().size() > 0) {
                WsqUtils.saveMsgLiked(getActivity(), topicInfo);
            } else {
                // If there is no cache, topicInfo becomes null but topicsList keeps the empty list
                // from above.
                topicInfo = WsqUtils.getMsgLiked(getActivity());
                if (topicInfo != null) {
                    topicsList = topicInfo.getData().getTopics();
                }
            }
        } else if (mType == MSG_REPLY) {
            if (topicInfo.getData().getTopics() != null && topicInfo.getData().getTopics().size() > 0) {
                WsqUtils.saveMsgReply(getActivity(), topicInfo);
            } else {
                topicInfo = WsqUtils.getMsgReply(getActivity());
                if (topicInfo != null) {
                    topicsList = topicInfo.getData().getTopics();
                }
            }
        }
        // Page 1 replaces the adapter data and later pages add to it.
        if (mPage == 1) {
            mAdapter.setData(topicsList);
        } else {
            mAdapter.addAll(topicsList);
        }
        // A full page of Api.PAGE_SIZE (20) means more may follow. For example, 20 items keeps
        // paging and 19 stops.
        onLoadFinishHasMore(topicsList.size() == Api.PAGE_SIZE);
    }

    /**
     * Any failure shows the message and ends paging; the code is not checked.
     */
    private void handle(int code, String msg) {
        UIHelper.toast(getActivity(), msg);
        onLoadFinishNoMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(LoginInfo.getLoginInfo(getActivity()) == null) {
            LoginRegister.start(getActivity());
        } else {
            // For USER_INFO, position 0 is the header.
            if (mType == USER_INFO) {
                --position; // 去掉header
            }
            // A tap on the header becomes -1 after the offset and is ignored.
            if (position >= 0) {
                TopicDetail.start(getActivity(), getItem(position));
            }
        }
    }
}
