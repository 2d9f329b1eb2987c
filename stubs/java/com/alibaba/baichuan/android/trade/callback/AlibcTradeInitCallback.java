package com.alibaba.baichuan.android.trade.callback;

/** Stand-in (see AlibcTradeSDK). */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
