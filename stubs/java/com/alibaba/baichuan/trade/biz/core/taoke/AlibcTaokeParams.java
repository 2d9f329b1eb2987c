package com.alibaba.baichuan.trade.biz.core.taoke;

/** Stand-in (see AlibcTrade): the affiliate ids a page is opened with. */
public class AlibcTaokeParams {
    public final String pid;
    public final String unionId;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
    }
}
