/*
 * Extends BaseEntity with a list of OfflineDetailResult rows; the list is neither copied nor
 * checked, so it may be null or empty.
 */
package com.garvono.shicui.entity.offline;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class OfflineDetailEntity extends BaseEntity {
    private List<OfflineDetailResult> result;

    public List<OfflineDetailResult> getResult() {
        return result;
    }

    public void setResult(List<OfflineDetailResult> result) {
        this.result = result;
    }
}
