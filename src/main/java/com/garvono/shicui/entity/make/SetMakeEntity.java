/*
 * Extends BaseEntity with a single MakeResult as its result, not a list; the result stays null
 * until it is assigned.
 */
package com.garvono.shicui.entity.make;

import com.garvono.shicui.entity.base.BaseEntity;

public class SetMakeEntity extends BaseEntity {
    private MakeResult result;

    public MakeResult getResult() {
        return result;
    }

    public void setResult(MakeResult result) {
        this.result = result;
    }
}
