/*
 * Wraps the shopping cart answer: the common envelope plus a list of cart lines.
 */
package com.garvono.shicui.entity.car;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * The shopping cart (customer/getShopcar).
 */
public class CarEntity extends BaseEntity {
    private List<CarResult> result;

    public List<CarResult> getResult() {
        return result;
    }
}
