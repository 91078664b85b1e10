package com.garvono.shicui.event;

/**
 * LogoutEvent退出事件类
 */
public class LogoutEvent extends MessageEvent{

}
