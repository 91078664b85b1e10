/*
 * Holds the shop statistics answer: totals kept as strings, plus a map from day to amount.
 */
package com.garvono.shicui.entity.count;

import java.util.Map;

/**
 * Shop statistics (shop/chat); map is day -> amount in day order.
 */
public class CountAnalyzeResult {
    private String total;
    private String ordernums;
    private String share;
    private String collection;
    /**
     * Amounts are boxed Floats, so unboxing a null value throws NullPointerException.
     */
    private Map<String, Float> map;

    public String getTotal() {
        return total;
    }

    public String getOrdernums() {
        return ordernums;
    }

    public String getShare() {
        return share;
    }

    public String getCollection() {
        return collection;
    }

    public Map<String, Float> getMap() {
        return map;
    }
}
