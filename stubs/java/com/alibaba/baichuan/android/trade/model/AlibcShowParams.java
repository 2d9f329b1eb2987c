package com.alibaba.baichuan.android.trade.model;

/** Stand-in (see AlibcTrade): how a page is shown; the stand-in always opens it as a web page. */
public class AlibcShowParams {

    public AlibcShowParams(OpenType openType, boolean backToClient) {
    }
}
