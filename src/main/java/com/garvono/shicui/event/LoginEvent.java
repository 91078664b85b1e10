package com.garvono.shicui.event;

/**
 * LoginEvent登录事件类，继承自MessageEvent
 */
public class LoginEvent extends MessageEvent{

}
