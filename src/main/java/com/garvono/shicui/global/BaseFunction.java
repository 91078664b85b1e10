/*
 * Declares four setup hooks an implementer supplies; their order is left to the caller.
 */
package com.garvono.shicui.global;

/**
 * BaseFunction接口类
 * 基本功能集
 */
public interface BaseFunction {

    void initView();

    void initListener();

    void initLoad();

    void initData();
}
