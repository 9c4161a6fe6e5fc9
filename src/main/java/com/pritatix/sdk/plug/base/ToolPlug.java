/*
 * Tool plugin type: overrides the type label with "ToolPlug" and adds empty start and close hooks
 * for subclasses to override.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 工具插件，支持登录插件、支付插件以及论坛等直接与用户交互的插件的接口
 * 
 * 
 */
public abstract class ToolPlug extends PlugBase {

    @Override
    public String getPlugType() {
        return "ToolPlug";
    }

    /**
     * 论坛、反馈等依靠用户行为直接触发的功能，可以通过扩展此接口实现相应功能
     */
    public void start(Activity activity, Callable<Object> listener) {
    }

    public void close() {
    }
}
