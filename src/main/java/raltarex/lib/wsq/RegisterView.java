/*
 * Registration form that inflates its layout into itself and reports outcomes to an
 * OnPageActionListener. The register button checks the trimmed phone and password, then calls
 * Api.register. On success the listener receives that same phone and password. The go-login link
 * asks the listener to switch pages. Both callbacks are skipped while no listener is set.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Register form as a compound view, the other page of LoginRegister. Like LoginView it must come
 * from XML, whose constructor inflates the form.
 */
public class RegisterView extends LinearLayout {
    private Context mContext;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private OnPageActionListener mOnPageActionListener;

    public void setOnPageActionListener(OnPageActionListener onPageActionListener) {
        this.mOnPageActionListener = onPageActionListener;
    }

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // With attachToRoot true the form's views become children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.wsq_register_layout, this, true);
        mEtPhone = (EditText) findViewById(R.id.et_reg_phone);
        mEtPwd = (EditText) findViewById(R.id.et_reg_pwd);
        findViewById(R.id.do_register).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(R.id.go_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the link does nothing.
                if (mOnPageActionListener != null) {
                    mOnPageActionListener.goLogin();
                }
            }
        });
    }

    /**
     * Nothing is sent unless the phone is a mobile number and a password is given.
     */
    private void register() {
        // The trimmed values are both the ones checked and the ones sent, so leading or trailing
        // spaces never reach the server or onRegistered.
        final String phone = mEtPhone.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        // The phone is checked first, so when both fields are wrong only the phone error is shown.
        if (!WsqUtils.isMobile(phone)) {
            UIHelper.toast(mContext, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            UIHelper.toast(mContext, "请输入密码");
            return;
        }
        Api.register(phone, pwd, new CCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                UIHelper.toast(mContext, "注册成功");
                if (mOnPageActionListener != null) {
                    // Passes on the credentials the server has just accepted.
                    mOnPageActionListener.onRegistered(phone, pwd);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                UIHelper.toast(mContext, msg);
            }
        });
    }

    /**
     * Implemented by LoginRegister to switch back to the login page.
     */
    public interface OnPageActionListener {
        void goLogin();

        /**
         * Called after a successful registration with the trimmed phone and password that were
         * sent.
         */
        void onRegistered(String phone, String pwd);
    }
}
