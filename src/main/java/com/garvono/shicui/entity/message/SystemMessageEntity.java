/*
 * Extends BaseEntity with a list of SystemMessageResult entries held by reference; getResult
 * returns null if no list was ever set.
 */
package com.garvono.shicui.entity.message;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class SystemMessageEntity extends BaseEntity {

    private List<SystemMessageResult> result;

    public List<SystemMessageResult> getResult() {
        return result;
    }

    public void setResult(List<SystemMessageResult> result) {
        this.result = result;
    }
}
