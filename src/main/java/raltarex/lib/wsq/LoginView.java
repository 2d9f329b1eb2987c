/*
 * Compound login form. It inflates its layout, validates the trimmed phone number and password,
 * and signals loading before calling Api.login. On success it saves the session, ends loading and
 * reports onLogined, in that order. On failure it ends loading and shows the server's message.
 * Both listeners are optional, and every call to them is null-checked.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class LoginView extends LinearLayout {
    private Context mContext;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private View mGoForgetPwd;
    private View mDoLogin;
    private OnLoadingListener mOnLoadingListener;
    private OnPageActionListener mOnPageActionListener;
    private View mGoReg;

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.mOnLoadingListener = onLoadingListener;
    }

    public void setOnPageActionListener(OnPageActionListener onPageActionListener) {
        this.mOnPageActionListener = onPageActionListener;
    }

    public LoginView(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this constructor for views declared in XML; it is the one that
     * inflates the form and attaches the click handlers.
     */
    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wsq_login_layout, this, true);
        mEtPhone = (EditText) findViewById(R.id.et_login_phone);
        mEtPwd = (EditText) findViewById(R.id.et_login_pwd);
        mGoForgetPwd = findViewById(R.id.go_forget_pwd);
        mDoLogin = findViewById(R.id.do_login);
        mGoReg = findViewById(R.id.go_reg);
        mGoForgetPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password control only shows a long toast; it performs no request.
                UIHelper.toast(mContext, "请联系客服 help@service.example", Toast.LENGTH_LONG);
            }
        });
        mDoLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mGoReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPageActionListener != null) {
                    mOnPageActionListener.goRegister();
                }
            }
        });
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called after registration to fill both fields.
     */
    public void setAccount(String phone, String pwd) {
        mEtPhone.setText(phone);
        mEtPwd.setText(pwd);
    }

    private void login() {
        // Trimming means input made only of spaces counts as empty and is rejected below.
        String phone = mEtPhone.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.toast(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            UIHelper.toast(mContext, "请输入密码");
            return;
        }
        if (this.mOnLoadingListener != null) {
            this.mOnLoadingListener.onLoading();
        }
        Api.login(phone, pwd, new CCallBack<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Saving comes before onLogined, because the listener reads the session back from
                // storage.
                LoginInfo.saveLoginInfo(mContext, loginInfo);
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoaded();
                }
                if (mOnPageActionListener != null) {
                    mOnPageActionListener.onLogined();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Loading is ended on the failure path as well, so the indicator never stays up
                // after an error.
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoaded();
                }
                UIHelper.toast(mContext, msg);
            }
        });
    }

    /**
     * Lets the hosting screen switch to registration and react to a successful login.
     */
    public interface OnPageActionListener {
        void goRegister();

        void onLogined();
    }


}
