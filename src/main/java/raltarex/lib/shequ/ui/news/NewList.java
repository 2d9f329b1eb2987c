/*
 * Fragment whose entire view is a WebView that loads the URL given in its arguments. The arguments
 * are built with getBundle. JavaScript is enabled. Any link the page tries to navigate to is
 * passed to NewsDetail.start instead of loading in this view, so this view keeps the page it first
 * loaded.
 */
package raltarex.lib.shequ.ui.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import raltarex.lib.shequ.ui.base.BaseFrag;
import raltarex.lib.shequ.utils.Logger;

public class NewList extends BaseFrag {

    WebView mWebview;
    String mUrl;
    int mRetry = 0;
    static Logger logger = Logger.getLogger();

    /**
     * Stores url and index under the keys that onViewCreated reads back; the fragment needs these
     * arguments, since getArguments() is dereferenced directly.
     */
    public static Bundle getBundle(int index, String url) {
        Logger.getLogger().d("getBundle() called with: url = [" + url
                + "]");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("index", index);

        return bundle;
    }

    public NewList() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The WebView is created in code with the activity context and returned as the whole view.
        mWebview = new WebView(getActivity());
        return mWebview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings webSettings = mWebview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        int index = getArguments().getInt("index");
        // The load is posted to the decor view, so it runs later on the UI thread. The delay
        // multiplies index by zero, so every page posts with no delay.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUrl = getArguments().getString("url");
                mWebview.loadUrl(mUrl);
            }
        }, index * 0);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                    errorResponse) {
                // HTTP errors are only logged; nothing retries or replaces the page.
                super.onReceivedHttpError(view, request, errorResponse);
                logger.e("onReceivedHttpError() called with: request = [" + request + "], errorResponse = [" +
                        errorResponse + "]");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NewsDetail.start(getActivity(), null, url);
                return true;
            }
        });
    }
}
