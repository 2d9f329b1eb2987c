package com.alibaba.baichuan.android.trade.page;

/** Stand-in (see AlibcTrade): a page and the address it shows. */
public abstract class AlibcBasePage {
    public abstract String getUrl();
}
