/*
 * Base activity that places each subclass screen inside layout_base, a title bar above a content
 * frame. Subclasses fill the frame through the addContentView and addFragment helpers and set up
 * the title bar through the initTitle variants. It also keeps a single shared loading dialog for
 * the OnLoadingListener callbacks. Screen size is cached in static fields the first time any
 * subclass is created. Resume and pause are reported to the Umeng analytics agent.
 */
package raltarex.lib.shequ.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import raltarex.lib.shequ.R;
import raltarex.lib.shequ.utils.Logger;
import raltarex.lib.shequ.utils.OnLoadingListener;
import raltarex.lib.shequ.utils.UIHelper;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

public class BaseAct extends AppCompatActivity implements OnLoadingListener {

    protected Logger logger = Logger.getLogger();
    protected FrameLayout mContentView;
    protected View mTitleView;
    protected View mBackView;
    protected TextView mTitleTextView;
    protected TextView mRightView;//右上角文字
    protected ImageView mRightImageView;//右上角图片
    protected Context mContext;
    /**
     * These are static, so the size measured by the first BaseAct created is shared by all later
     * instances; -1 means not yet measured.
     */
    protected static int mScreenWidth = -1;
    protected static int mScreenHeight = -1;

    protected Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Null whenever no dialog exists, because onLoaded clears it after dismissing and the next
     * onLoading then creates a new one.
     */
    ProgressDialog mProgressDialog;

    @Override
    public void onLoading() {

        // An existing but hidden dialog is shown again rather than replaced, so repeated onLoading
        // calls never leave this field holding more than one dialog.
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            mProgressDialog = ProgressDialog.show(getActivity(), null, null);
        }

    }

    @Override
    public void onLoaded() {

        // Does nothing when no dialog exists, which lets onDestroy call it unconditionally.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base);
        mContext = this;
        // Only the first instance created measures the display; later ones keep the cached values.
        if (mScreenWidth == -1) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();

        }

        // Must follow setContentView, because initView looks up the title bar and content frame
        // inside layout_base.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unbinds ButterKnife and closes a loading dialog still showing, before the activity
        // tears down.
        ButterKnife.unbind(this);
        onLoaded();
        super.onDestroy();
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.base_content);
        mTitleView = findViewById(R.id.title_view);
        mBackView = findViewById(R.id.title_back);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mRightView = (TextView) findViewById(R.id.title_text_right);
        mRightImageView = (ImageView) findViewById(R.id.title_iv_right);
    }

    /**
     * ButterKnife binds only after the subclass layout is inflated into the frame, so its injected
     * fields are usable only once this call returns.
     */
    protected void addContentView(@LayoutRes int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, mContentView, true);
        ButterKnife.bind(this);
    }

    protected void addContentView(View view) {
        mContentView.addView(view);
        ButterKnife.bind(this);
    }

    /**
     * Fragment.instantiate creates the fragment by class name, which needs a public no-argument
     * constructor; the fragment gets no arguments and goes into the outer content frame.
     */
    protected void addFragment(String fragmentName) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }

    protected void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(mContentView.getId(), fragment).commit();
    }

    /**
     * 子类刷新界面
     */
    public void refresh() {

    }

    protected void hideBack() {
        mBackView.setVisibility(View.INVISIBLE);
    }

    protected void hideTitle() {
        mTitleView.setVisibility(View.GONE);
    }

    /**
     * Shows the title text alone, hiding the back button and both right-side widgets.
     */
    public void initTitleOnly(String title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        mBackView.setVisibility(View.GONE);
        mRightImageView.setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * The back button finishes this activity. The right-side widgets are not touched here, so they
     * keep their current visibility.
     */
    public void initTitle(String title) {
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(View.VISIBLE);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseAct.this.finish();
            }
        });
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * The text variant of the right-side action. The overload taking an int drawable id fills the
     * image slot instead.
     */
    public void initTitleAll(String title, String right, View.OnClickListener rightTextOnClickListener) {
        initTitle(title);
        mRightView.setText(right);
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setOnClickListener(rightTextOnClickListener);
    }

    public void initTitleAll(String title, int drawableId, View.OnClickListener rightTextOnClickListener) {
        initTitle(title);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(rightTextOnClickListener);
        mRightImageView.setImageResource(drawableId);
    }

    /**
     * Returns the text without surrounding whitespace, so "  abc " gives "abc".
     */
    public String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void toast(String msg) {
        UIHelper.toast(getActivity(), msg);
    }

    /**
     * Each resume and pause is forwarded to MobclickAgent so analytics can time this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
