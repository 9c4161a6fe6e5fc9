package com.pritatix.sdk.callback;

/**
 * SDK-side handling of the results the channels send to the game (e.g. reporting them to the plugs).
 */
public interface CallBackService {

    /** 注册结果 */
    void registerCallBack(String data, IPritaTixCallback callback);

    /** 登录结果 */
    void loginCallBack(String data, IPritaTixCallback callback);

    /** 取消结果 */
    void cancelCallBack(String data, IPritaTixCallback callback);

    /** 支付结果 */
    void payCallBack(String data, IPritaTixCallback callback);

    /** 登出结果 */
    void logoutCallBack(String data, IPritaTixCallback callback);

    /** 退出游戏结果 */
    void quitCallBack(String data, IPritaTixCallback callback);
}
