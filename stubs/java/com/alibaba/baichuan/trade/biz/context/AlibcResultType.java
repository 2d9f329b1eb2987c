package com.alibaba.baichuan.trade.biz.context;

/** Stand-in (see AlibcTrade): what a trade result reports. */
public enum AlibcResultType {
    TYPECART, TYPEPAY
}
