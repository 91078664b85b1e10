/*
 * Adds to BaseEntity one CountAnalyzeResult as its result, held as the given reference and null
 * until set.
 */
package com.garvono.shicui.entity.count;

import com.garvono.shicui.entity.base.BaseEntity;

public class CountAnalyzeEntity extends BaseEntity {

    private CountAnalyzeResult result;

    public CountAnalyzeResult getResult() {
        return result;
    }

    public void setResult(CountAnalyzeResult result) {
        this.result = result;
    }
}
