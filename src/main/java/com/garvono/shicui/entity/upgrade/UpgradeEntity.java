/*
 * Wraps one UpgradeResult payload alongside whatever BaseEntity supplies, exposed only through a
 * plain getter and setter.
 */
package com.garvono.shicui.entity.upgrade;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * UpgradeEntity实体类
 * 更新实体类
 */
public class UpgradeEntity extends BaseEntity {

    private UpgradeResult result;

    public UpgradeResult getResult() {
        return result;
    }

    public void setResult(UpgradeResult result) {
        this.result = result;
    }
}
