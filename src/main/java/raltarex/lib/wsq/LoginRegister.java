/*
 * Login and registration screen. LoginView and RegisterView share one layout, and the register
 * view starts hidden. Their listeners swap which one is visible. After a successful login the code
 * sets up push messages when enabled, notifies the global login listener, opens UserInfo when the
 * profile is incomplete, and then finishes. After registration it switches back to login with the
 * fields prefilled.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class LoginRegister extends BaseAct {
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginRegister.class);
        context.startActivity(starter);
    }

    LoginView mLoginView;
    RegisterView mRegisterView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsq_login_register);
        mLoginView = (LoginView) findViewById(R.id.login_view);
        mRegisterView = (RegisterView) findViewById(R.id.register_view);
        mRegisterView.setVisibility(View.GONE);
        findViewById(R.id.do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoginView.setOnPageActionListener(new LoginView.OnPageActionListener() {
            @Override
            public void goRegister() {
                mLoginView.setVisibility(View.GONE);
                mRegisterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLogined() {

                /**
                 * 初始化消息推送
                 */
                if (WsqConfig.sXingeEnable) {
                    // Push setup uses the application context, so it does not keep a reference to
                    // this activity after it finishes.
                    WsqUtils.initXinge(getActivity().getApplicationContext());
                }

                // LoginView saves the login response just before calling onLogined, so this read
                // returns the new session.
                LoginInfo loginInfo = LoginInfo.getLoginInfo(getActivity());
                UserInfoEntity user = loginInfo.getData();
                if (user != null) {
                    if (WsqConfig.sOnLoginListener != null) {
                        WsqConfig.sOnLoginListener.onLogin(user);
                    }
                    // An empty or missing nickname or avatar opens UserInfo; for example, a
                    // nickname "a" with an empty avatar still opens it.
                    if (user.getNickname() == null || user.getNickname().isEmpty() || user.getAvatar() == null || user.getAvatar().isEmpty()) {
                        UserInfo.start(getActivity());
                    }
                }
                // Runs whether or not UserInfo was started, so the login screen does not stay on
                // the back stack.
                finish();
            }
        });
        mRegisterView.setOnPageActionListener(new RegisterView.OnPageActionListener() {
            @Override
            public void goLogin() {
                mLoginView.setVisibility(View.VISIBLE);
                mRegisterView.setVisibility(View.GONE);
            }

            @Override
            public void onRegistered(String phone, String pwd) {
                mLoginView.setVisibility(View.VISIBLE);
                mRegisterView.setVisibility(View.GONE);
                // Prefills the login form with the credentials just registered, so the user can
                // log in with one tap.
                mLoginView.setAccount(phone, pwd);
            }
        });
        // Passing this compiles only because the activity, through BaseAct, implements
        // OnLoadingListener, so it receives the loading start and end signals.
        mLoginView.setOnLoadingListener(this);
    }

}
