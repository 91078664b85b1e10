package com.garvono.shicui.entity.login;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * The answer of Customer/login, customer/platformLog and customer/refresh.
 */
public class LoginEntity extends BaseEntity {
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }
}
