/*
 * Carries a UserData payload and a login flag; setters return this for chaining, but typed as
 * MessageEvent, so chaining on a LoginEvent or LogoutEvent yields the base type.
 */
package com.garvono.shicui.event;

import com.garvono.shicui.entity.base.UserData;

/**
 * MessageEvent事件消息类
 * 是事件传输并处理的消息集
 */
public class MessageEvent {

    //data用户信息数据类
    private UserData data;
    //isLogin判断是否登录
    private boolean isLogin;

    public boolean isLogin() {
        return isLogin;
    }

    public MessageEvent setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
        return this;
    }

    public UserData getData() {
        return data;
    }

    public MessageEvent setData(UserData data) {
        this.data = data;
        return this;
    }
}
