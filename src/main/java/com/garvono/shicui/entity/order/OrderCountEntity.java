/*
 * Extends BaseEntity with one OrderCountResult; unlike the list wrappers, result is a single
 * object that is null until set.
 */
package com.garvono.shicui.entity.order;

import com.garvono.shicui.entity.base.BaseEntity;

public class OrderCountEntity extends BaseEntity {

    private OrderCountResult result;

    public OrderCountResult getResult() {
        return result;
    }

    public void setResult(OrderCountResult result) {
        this.result = result;
    }
}
