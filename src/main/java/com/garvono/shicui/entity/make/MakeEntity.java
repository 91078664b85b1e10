/*
 * Extends BaseEntity with a result list of MakeResult items; the list is stored and returned by
 * reference, not copied.
 */
package com.garvono.shicui.entity.make;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class MakeEntity extends BaseEntity {

    /**
     * Stays null until setResult is called, so callers should check before iterating.
     */
    private List<MakeResult> result;

    public List<MakeResult> getResult() {
        return result;
    }

    public void setResult(List<MakeResult> result) {
        this.result = result;
    }
}
