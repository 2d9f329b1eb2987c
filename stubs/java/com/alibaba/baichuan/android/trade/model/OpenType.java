package com.alibaba.baichuan.android.trade.model;

/** Stand-in (see AlibcTrade). */
public enum OpenType {
    H5
}
