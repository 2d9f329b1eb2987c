/*
 * Lets a signed-in user edit their profile. The form is filled from the stored LoginInfo, and
 * saving sends nickname, gender and age to the server. Tapping the avatar opens an image picker
 * whose result is compressed, uploaded and then set as the avatar. Both paths call onLoading
 * before the network work and onLoaded on each outcome, and on success they rewrite the cached
 * LoginInfo and notify WsqConfig.sOnChangeUserInfoListener. The picker request code 999 links
 * onClick to onActivityResult.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 修改个人信息界面
 */
public class UserInfo extends BaseAct implements View.OnClickListener {

    private Logger logger = Logger.getLogger();

    private ImageView mIvAvatar;
    private EditText mEtNickname;
    private EditText mEtAge;
    private RadioButton mRbMale;
    private RadioButton mRbFemale;
    private Button mDoSave;

    /**
     * Launches the screen with no extras; all data comes from the stored login, so the caller
     * passes only a Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserInfo.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init View
        setContentView(R.layout.wsq_user_modify);

        //init titlebar
        ((TextView) findViewById(R.id.titlebar_tv_title)).setText("资料");
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initView();
        // The prompt appears only when a login exists and its data lacks a nickname or an avatar,
        // with null and empty treated alike.
        if (LoginInfo.isLogined(getActivity())) {
            LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
            if (loginInfo.getData() != null && (loginInfo.getData().getNickname() == null || loginInfo.getData().getNickname().isEmpty()
                    || loginInfo.getData().getAvatar() == null || loginInfo.getData().getAvatar().isEmpty())) {
                UIHelper.toast(getActivity(), "请设置头像和昵称");
            }
        }
    }

    /**
     * Binds the views, routes avatar and save taps to onClick, and fills the form from the cached
     * login. Gender 0 checks male and any other value checks female, and age is shown as its
     * decimal text.
     */
    private void initView() {
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEtAge = (EditText) findViewById(R.id.et_age);
        mRbMale = (RadioButton) findViewById(R.id.rb_male);
        mRbFemale = (RadioButton) findViewById(R.id.rb_female);
        mDoSave = (Button) findViewById(R.id.do_save);

        mDoSave.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);

        LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
        ImgLoader.displayRound(mIvAvatar, loginInfo.getData().getAvatar());
        mEtNickname.setText(loginInfo.getData().getNickname());
        mRbMale.setChecked(loginInfo.getData().getGendar() == 0);
        mRbFemale.setChecked(loginInfo.getData().getGendar() != 0);
        mEtAge.setText("" + loginInfo.getData().getAge());
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        // The avatar tap opens a single-choice picker with two columns and a camera option; the
        // pick comes back through onActivityResult under request code 999.
        if (vid == mIvAvatar.getId()) {
            //修改头像
            Album.album(this)
                    .requestCode(999)
                    .title("Album")
                    .selectCount(1)
                    .columnCount(2)
                    .camera(true)
                    .start();
        } else if (vid == mDoSave.getId()) {
            //修改提交
            final String nickname = mEtNickname.getText().toString().trim();
            // Gender is encoded as 0 for male and 1 otherwise, the same encoding initView reads
            // back.
            final int gendar = mRbMale.isChecked() ? 0 : 1;
            int vage = 0;
            // Empty or unparseable age text, such as "" or "abc", leaves age at 0 instead of
            // aborting the save.
            try {
                vage = Integer.valueOf(mEtAge.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            final int age = vage;
            onLoading();
            // Avatar is passed as null, so this request carries only nickname, gender and age. The
            // numbers are sent as strings: gender 1 and age 25 become "1" and "25".
            Api.modifyUserInfo(nickname, null, "" + gendar, "" + age, LoginInfo.getToken(this), new CCallBack<BaseEntity>() {
                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    onLoaded();
                    UIHelper.toast(UserInfo.this, "修改成功");
                    // The login is read again and patched with the values that were sent, then
                    // saved, so the cache holds them without another fetch; the listener receives
                    // the patched entity.
                    LoginInfo newLoginInfo = LoginInfo.getLoginInfo(getActivity());
                    UserInfoEntity newUserInfo = newLoginInfo.getData();
                    newUserInfo.setGendar(gendar);
                    newUserInfo.setNickname(nickname);
                    newUserInfo.setAge(age);
                    LoginInfo.saveLoginInfo(getActivity(), newLoginInfo);
                    if (WsqConfig.sOnChangeUserInfoListener != null) {
                        WsqConfig.sOnChangeUserInfoListener.onChangeUserInfo(newUserInfo);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    onLoaded();
                    UIHelper.toast(UserInfo.this, msg);
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the picker started in onClick are handled. A cancelled pick or an
        // empty list does nothing and never starts the loading state.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            ArrayList<String> imageList = Album.parseResult(data);
            if (imageList.size() > 0) {
                onLoading();
                // Only the first picked image is used. Compression, upload and profile update run
                // in sequence, each started from the previous step's success callback.
                Luban.with(this)
                        .load(new File(imageList.get(0)))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                Api.upload(file.getPath(), "avatar", new CCallBack<UploadInfo>() {
                                    @Override
                                    public void onSuccess(final UploadInfo uploadInfo) {
                                        // The returned value is shown after expansion by
                                        // Api.getImageUrl, while the profile request and the
                                        // cached avatar store it exactly as returned.
                                        final String url = uploadInfo.getData();
                                        ImgLoader.displayRound(mIvAvatar, Api.getImageUrl(url));
                                        // The new image is already displayed before this request
                                        // ends, so on failure the view keeps the new picture while
                                        // the cache keeps the old avatar.
                                        Api.modifyUserInfo(null, uploadInfo.getData(), null, null, LoginInfo.getToken(UserInfo.this), new CCallBack<BaseEntity>() {
                                            @Override
                                            public void onSuccess(BaseEntity baseEntity) {
                                                onLoaded();
                                                LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
                                                UserInfoEntity userInfoEntity = loginInfo.getData();
                                                userInfoEntity.setAvatar(url);
                                                LoginInfo.saveLoginInfo(getActivity(), loginInfo);
                                                if (WsqConfig.sOnChangeUserInfoListener != null) {
                                                    WsqConfig.sOnChangeUserInfoListener.onChangeUserInfo(userInfoEntity);
                                                }
                                                UIHelper.toast(UserInfo.this, "修改头像成功");
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                onLoaded();
                                                UIHelper.toast(UserInfo.this, msg);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        onLoaded();
                                        UIHelper.toast(UserInfo.this, msg);
                                    }
                                });

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Compression failure also ends the loading state, so each
                                // terminal branch of the chain calls onLoaded once.
                                onLoaded();
                                UIHelper.toast(getActivity(), "压缩过程出现问题");
                            }
                        }).launch();

            }
        }
    }
}
