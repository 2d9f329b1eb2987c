package com.alibaba.baichuan.trade.biz.context;

import java.util.List;

/** Stand-in (see AlibcTrade): the stand-in never makes one; a caller's own code may. */
public class AlibcTradeResult {
    public AlibcResultType resultType;
    public PayResult payResult;

    public static class PayResult {
        public List<String> paySuccessOrders;
    }
}
