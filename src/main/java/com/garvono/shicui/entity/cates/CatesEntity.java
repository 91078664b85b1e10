/*
 * Adds to BaseEntity a result list of CatesResult, which is stored and returned as the same
 * reference with no copy.
 */
package com.garvono.shicui.entity.cates;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class CatesEntity extends BaseEntity {

    private List<CatesResult> result;

    public List<CatesResult> getResult() {
        return result;
    }

    public void setResult(List<CatesResult> result) {
        this.result = result;
    }

}
