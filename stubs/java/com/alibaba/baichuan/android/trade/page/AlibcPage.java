package com.alibaba.baichuan.android.trade.page;

/** Stand-in (see AlibcTrade): a page by its address. */
public class AlibcPage extends AlibcBasePage {
    private final String mUrl;

    public AlibcPage(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
