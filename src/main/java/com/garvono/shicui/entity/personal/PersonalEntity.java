/*
 * Wraps one PersonalResult payload alongside whatever BaseEntity supplies, exposed only through a
 * plain getter and setter.
 */
package com.garvono.shicui.entity.personal;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * PersonalEntity实体类
 * 个人信息实体类
 */
public class PersonalEntity extends BaseEntity {

    private PersonalResult result;

    public PersonalResult getResult() {
        return result;
    }

    public void setResult(PersonalResult result) {
        this.result = result;
    }
}
