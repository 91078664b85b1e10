/*
 * Wraps the receiving-address list answer: the common code and message plus a list of addresses.
 */
package com.garvono.shicui.entity.address;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Receiving addresses (Customer/receiveGoodsAddrList).
 */
public class AddressEntity extends BaseEntity {
    private List<AddressResult> result;

    public List<AddressResult> getResult() {
        return result;
    }
}
