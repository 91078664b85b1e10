/*
 * Adds to BaseEntity a single EditGoodsResult as its result, which is null until setResult is
 * called.
 */
package com.garvono.shicui.entity.design;

import com.garvono.shicui.entity.base.BaseEntity;

public class EditGoodsEntity extends BaseEntity {
    private EditGoodsResult result;

    public EditGoodsResult getResult() {
        return result;
    }

    public void setResult(EditGoodsResult result) {
        this.result = result;
    }
}
