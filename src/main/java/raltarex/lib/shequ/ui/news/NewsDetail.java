package raltarex.lib.shequ.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import raltarex.lib.shequ.ui.base.BaseAct;

/**
 * Shows one web page under the shared title bar. Links inside it keep loading in the same view.
 */
public class NewsDetail extends BaseAct {

    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_URL = "URL";

    WebView mWebview;

    /**
     * A null title leaves the title text empty; the back button still closes the page.
     */
    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, NewsDetail.class);
        starter.putExtra(KEY_TITLE, title);
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(getIntent().getStringExtra(KEY_TITLE));
        mWebview = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient());
        addContentView(mWebview);
        mWebview.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
