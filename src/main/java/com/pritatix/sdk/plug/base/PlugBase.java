/*
 * Plugin base class: an overridable type label and an empty init hook that receives the Activity.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 插件基类
 */
public abstract class PlugBase {

    public String getPlugType() {
        return "PlugBase";
    }

    /**
     * 初始化接口，SDK会在插件初始化时调用
     */
    public void init(Activity activity) {
    }

}
