package com.alibaba.baichuan.android.trade.page;

/** Stand-in (see AlibcTrade): a shop's public page. */
public class AlibcShopPage extends AlibcPage {
    public AlibcShopPage(String shopId) {
        super("https://shop" + shopId + ".taobao.com");
    }
}
