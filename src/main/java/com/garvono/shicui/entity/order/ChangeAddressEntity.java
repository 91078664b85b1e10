/*
 * Extends BaseEntity with a list of ChangeAddressResult items; getResult hands back the stored
 * list itself, or null if none was set.
 */
package com.garvono.shicui.entity.order;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class ChangeAddressEntity extends BaseEntity {

    private List<ChangeAddressResult> result;

    public List<ChangeAddressResult> getResult() {
        return result;
    }

    public void setResult(List<ChangeAddressResult> result) {
        this.result = result;
    }
}
