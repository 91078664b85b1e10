/*
 * Wraps an order list answer: the common code and message envelope plus a list of orders.
 */
package com.garvono.shicui.entity.order;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Orders (orders/ls, orders/shopls).
 */
public class OrderEntity extends BaseEntity {
    private List<OrderResult> result;

    public List<OrderResult> getResult() {
        return result;
    }
}
