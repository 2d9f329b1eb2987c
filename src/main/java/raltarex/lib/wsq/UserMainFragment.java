/*
 * Shows the signed-in user's avatar, nickname, gender and unread-message mark, and sends taps on
 * its rows to the matching screens. Views are bound in onViewCreated, but their content is filled
 * only by onActivityResume, which the hosting UserMain calls on each resume. Every tap first
 * checks the login, and without one any tap opens the login screen instead.
 */
package raltarex.lib.wsq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 我的主界面
 */

public class UserMainFragment extends Fragment implements View.OnClickListener {
    /**
     * These references stay null until onViewCreated runs, which is why onActivityResume checks
     * mIvAvatar before touching them.
     */
    private ImageView mIvAvatar;
    private ImageView mLvGendar;
    private TextView mTvNickname;
    private LinearLayout mViewMyPost;
    private LinearLayout mViewMyFavorite;
    private LinearLayout mViewComment;
    private LinearLayout mViewLike;
    private LinearLayout mViewNotity;
    private Button mDoLogout;
    private RelativeLayout mViewUserInfo;
    private View mViewNotityNew;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wsq_user_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mLvGendar = (ImageView) view.findViewById(R.id.lv_gendar);
        mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        mViewMyPost = (LinearLayout) view.findViewById(R.id.view_my_post);
        mViewMyFavorite = (LinearLayout) view.findViewById(R.id.view_my_favorite);
        mViewComment = (LinearLayout) view.findViewById(R.id.view_comment);
        mViewLike = (LinearLayout) view.findViewById(R.id.view_like);
        mViewNotity = (LinearLayout) view.findViewById(R.id.view_notity);
        mViewNotityNew = view.findViewById(R.id.view_notity_new);
        mDoLogout = (Button) view.findViewById(R.id.do_logout);
        mViewUserInfo = (RelativeLayout) view.findViewById(R.id.view_user_info);

        // All clickable rows share this fragment's onClick, which tells them apart by view id.
        mViewUserInfo.setOnClickListener(this);
        mViewMyPost.setOnClickListener(this);
        mViewMyFavorite.setOnClickListener(this);
        mViewComment.setOnClickListener(this);
        mViewLike.setOnClickListener(this);
        mViewNotity.setOnClickListener(this);
        mDoLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!LoginInfo.isLogined(getActivity())) {
            LoginRegister.start(getActivity());
        } else {
            final int vid = view.getId();
            if (vid == mViewUserInfo.getId()) {
                UserInfo.start(getActivity());
            } else if (vid == mDoLogout.getId()) {
                // Logout clears the stored login by saving null, then closes the hosting activity
                // rather than redrawing this fragment.
                LoginInfo.saveLoginInfo(getActivity(), null);
                getActivity().finish();
            } else if (vid == mViewMyFavorite.getId()) {
                Favorite.start(getActivity());
            } else if (vid == mViewLike.getId()) {
                Like.start(getActivity());
            } else if (vid == mViewMyPost.getId()) {
                MyTopics.start(getActivity());
            } else if (vid == mViewNotity.getId()) {
                Msg.start(getActivity());
            } else if (vid == mViewComment.getId()) {
                MyReplies.start(getActivity());
            }
        }
    }

    /**
     * UserMain calls this on every resume, possibly before this fragment's view exists; in that
     * case the mIvAvatar check skips all view updates.
     */
    public void onActivityResume() {
        if (LoginInfo.isLogined(getActivity()) && mIvAvatar != null) {
            // The logout button is shown only when WsqConfig.SHOW_LOGOUT is set; otherwise its
            // visibility is left as the layout or an earlier call set it.
            if (mDoLogout != null && WsqConfig.SHOW_LOGOUT) {
                mDoLogout.setVisibility(View.VISIBLE);
            }
            LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
            ImgLoader.displayRound(mIvAvatar, loginInfo.getData().getAvatar());
            mTvNickname.setText(loginInfo.getData().getNickname());
            // Gender 0 picks the male icon and any other value the female one, matching what
            // UserInfo saves.
            mLvGendar.setImageResource(loginInfo.getData().getGendar() == 0 ? R.drawable.wsq_male : R.drawable.wsq_female);
            // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift as
            // messages arrive.
            mViewNotityNew.setVisibility(Configs.hasMsg() ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (mDoLogout != null) {
                mDoLogout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
