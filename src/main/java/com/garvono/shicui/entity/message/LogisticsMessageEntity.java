/*
 * Extends BaseEntity with a list of LogisticsMessageResult entries; the setter keeps the caller's
 * list itself, so later changes to it show through getResult.
 */
package com.garvono.shicui.entity.message;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class LogisticsMessageEntity extends BaseEntity {
    private List<LogisticsMessageResult> result;

    public List<LogisticsMessageResult> getResult() {
        return result;
    }

    public void setResult(List<LogisticsMessageResult> result) {
        this.result = result;
    }
}
