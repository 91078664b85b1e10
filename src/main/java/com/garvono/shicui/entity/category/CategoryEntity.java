/*
 * Wraps the goods category answer: the common envelope plus a list of parcelable categories.
 */
package com.garvono.shicui.entity.category;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Goods categories (Shop/getAllCate).
 */
public class CategoryEntity extends BaseEntity {
    private List<CategoryResult> result;

    public List<CategoryResult> getResult() {
        return result;
    }
}
