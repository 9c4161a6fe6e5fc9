package com.pritatix.sdk.plug.base;

/**
 * 监控插件，用于监控用户如注册、登录、支付等行为
 * 
 * 
 */
public abstract class MonitorPlug extends PlugBase {

    /**
     * Identifies this plugin as a monitor. The event hooks below do nothing by default, so
     * subclasses override only the events they report.
     */
    @Override
    public String getPlugType() {
        return "MonitorPlug";
    }

    /**
     * 登录监控
     * 
     * @param message
     */
    public void login(String message) {
    }

    /**
     * 注册监控
     * 
     * @param message
     */
    public void register(String message) {
    }

    /**
     * 支付监控
     * 
     * @param message
     */
    public void pay(String message) {
    }

    /**
     * 自定义事件监控
     * 
     * @param type
     * @param message
     */
    public void eventReport(String type, String message) {
    }

    /**
     * 退出登录监控
     * 
     * @param message
     */
    public void logout(String message) {
    }

    /**
     * 退出游戏监控
     * 
     * @param message
     */
    public void quit(String message) {
    }

}
