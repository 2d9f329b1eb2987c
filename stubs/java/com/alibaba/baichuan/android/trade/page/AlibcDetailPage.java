package com.alibaba.baichuan.android.trade.page;

/** Stand-in (see AlibcTrade): an item's public detail page. */
public class AlibcDetailPage extends AlibcPage {
    public AlibcDetailPage(String itemId) {
        super("https://item.taobao.com/item.htm?id=" + itemId);
    }
}
